/*
 * An Activity subclass that adds no fields, methods or behaviour.
 */
package com.lanmebex.pingan.game.tiger;

import android.app.Activity;

public class TigerUI extends Activity {

}
