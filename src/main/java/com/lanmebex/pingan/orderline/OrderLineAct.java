/*
 * Declares an activity with no behaviour beyond the Activity base class.
 */
package com.lanmebex.pingan.orderline;

import android.app.Activity;

public class OrderLineAct extends Activity {
}
