/*
 * Static checklist screen: a title bar with a back button and a list built from the fixed items
 * table, with no network use or saved state. MyAdapter maps each table row to one list row,
 * showing column 0 as the label and column 1 as the detail text.
 */
package com.lanmebex.pingan.carinsurance.carcheck;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

/**
 * 车辆检测：检测项目及内容
 *
 */
public class CarCheckAct extends Activity {

	/**
	 * Each entry pairs an item with what to inspect; adding a pair adds a list row, and every
	 * entry needs at least two strings for getView to read.
	 */
	private final static String[][] items = {
			{ "发动机", "机油、冷却液、传动皮带，各部位有无渗漏" },
			{ "制动系统", "刹车片厚度、制动液、手刹" },
			{ "轮胎", "胎压、磨损、有无鼓包，备胎" },
			{ "灯光", "大灯、转向灯、刹车灯、雾灯" },
			{ "蓄电池", "电压、接线柱有无氧化" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_check);
		TextView tv = (TextView) findViewById(R.id.topTitile);
		tv.setText("车辆检测");

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new MyAdapter(this));
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only new rows are inflated, with their two text views cached in a ViewHolder;
			// recycled rows take the holder from their tag and skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.car_check_detail, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items[position][0]);
			holder.data.setText(items[position][1]);
			return convertView;
		}

		class ViewHolder {
			TextView label;
			TextView data;
		}
	}
}
