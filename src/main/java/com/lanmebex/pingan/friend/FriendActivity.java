package com.lanmebex.pingan.friend;

import android.app.Activity;

public class FriendActivity extends Activity {

}
