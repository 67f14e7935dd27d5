/*
 * A one-row list adapter: getCount is always 1, the row is disabled so taps on it do nothing, and
 * getView builds a new TextView showing the message each time, ignoring convertView.
 */
package com.lanmebex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表无数据或出错时显示一行提示
 */
public class EmptyAdapter extends BaseAdapter {

	private Context context;
	private String message;

	public EmptyAdapter(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the message whatever position is asked.
		return message;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(message);
		return text;
	}
}
