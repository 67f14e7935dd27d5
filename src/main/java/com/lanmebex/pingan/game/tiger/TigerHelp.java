/*
 * An empty Android Activity with no behavior of its own.
 */
package com.lanmebex.pingan.game.tiger;

import android.app.Activity;

public class TigerHelp extends Activity {

}
