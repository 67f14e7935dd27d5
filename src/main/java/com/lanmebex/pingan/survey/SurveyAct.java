/*
 * An Android activity with no behaviour of its own.
 */
package com.lanmebex.pingan.survey;

import android.app.Activity;

public class SurveyAct extends Activity{
}
