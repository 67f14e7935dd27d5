package com.lanmebex.pingan.phoneservice;

import android.app.Activity;

public class PhoneCallListAct extends Activity {
}
