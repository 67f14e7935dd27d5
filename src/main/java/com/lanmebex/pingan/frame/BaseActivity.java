/*
 * Gives subclasses a fixed creation order: mContext is set to the activity, then initContext
 * builds the screen, then initTitle's result becomes the window title if it is not null.
 */
package com.lanmebex.pingan.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 界面基类：子类在initContext()中设置界面，initTitle()给出标题
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;

	public String initTitle() {
		return null;
	}

	public abstract void initContext();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initContext so subclasses can use mContext while building their layout.
		mContext = this;
		initContext();
		String title = initTitle();
		if (title != null) {
			setTitle(title);
		}
	}
}
