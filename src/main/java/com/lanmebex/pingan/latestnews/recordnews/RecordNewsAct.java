package com.lanmebex.pingan.latestnews.recordnews;

import android.app.Activity;

public class RecordNewsAct extends Activity  {

}
