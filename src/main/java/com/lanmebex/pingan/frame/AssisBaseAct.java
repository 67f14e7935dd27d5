/*
 * Adds an initSettings hook that runs at the end of onCreate; BaseActivity's onCreate has already
 * called initContext by then, so settings apply to a built screen.
 */
package com.lanmebex.pingan.frame;

import android.os.Bundle;

/**
 * 车主助手界面基类
 */
public abstract class AssisBaseAct extends BaseActivity {

	/** 当前是否为查询页面 */
	protected boolean isSearchPage = false;

	/** 界面设置，在initContext()之后调用 */
	public void initSettings() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSettings();
	}
}
