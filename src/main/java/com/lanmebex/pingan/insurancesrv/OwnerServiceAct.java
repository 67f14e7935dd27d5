/*
 * Shows a four-entry menu of owner services and swaps a detail page into the list's place when an
 * entry is tapped. onCreate fills the list from a string array plus the imgIds icons. onItemClick
 * empties the container, inflates the tapped row's page and retitles the screen with its label.
 * The back button reverses this by restoring the list, or closes the activity once the list is
 * already showing.
 */
package com.lanmebex.pingan.insurancesrv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

public class OwnerServiceAct extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Icons are matched to rows by index, so the label array must have no more entries than these
	 * four, since getView reads imgIds[position].
	 */
	private int[] imgIds ={R.drawable.local_sp_m1,R.drawable.owner_service_sandaiban,R.drawable.owner_service_jiuhouanxin,R.drawable.local_sp_m2};
	private ListView mListView;
	private String[] labels;
	private ViewGroup parentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_list);
		findViewById(R.id.backBtn).setOnClickListener(this);
		labels = getResources().getStringArray(R.array.owner_service_menus);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(new MyAdapter(this));
		mListView.setOnItemClickListener(this);
		parentView = (ViewGroup) findViewById(R.id.list_all);
		((TextView)findViewById(R.id.topTitile)).setText("车主服务介绍");;
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean flag = false;
		// Clicking the back button instead of using the default handler makes back return from a
		// detail page to the list first; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.backBtn).performClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (R.id.backBtn == v.getId()) {
			// onItemClick removed the list from parentView, leaving it detached, so isShown
			// reports false and the list is put back instead of finishing.
			if(!mListView.isShown()){
				parentView.removeAllViews();
				parentView.addView(mListView);
				((TextView)findViewById(R.id.topTitile)).setText("车主服务介绍");
			}else
				finish();
		}
	}

	private class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public MyAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A row is inflated only when no recycled view is given; its views are cached in a
			// ViewHolder tag so findViewById runs once per row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.settings_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.label = (TextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setBackgroundResource(imgIds[position]);
			holder.label.setText(labels[position]);
			return convertView;
		}
		
		class ViewHolder{
			ImageView icon;
			TextView label;
		}

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		parentView.removeAllViews();
		View child = null;
		
		// Positions 0 to 3 each map to their own detail layout, in the same order as imgIds.
		switch(position){
		case 0://代步车
			child = LayoutInflater.from(this).inflate(R.layout.owner_service_daibuche, null);
			break;
		case 1://三代办
			child = LayoutInflater.from(this).inflate(R.layout.owner_service_sandaiban, null);
			break;
		case 2:
			child = LayoutInflater.from(this).inflate(R.layout.owner_service_jiuhouanxin, null);
			break;
		case 3:
			child = LayoutInflater.from(this).inflate(R.layout.local_sp_item2, null);
			break;
		}
		
		parentView.addView(child);
		((TextView)findViewById(R.id.topTitile)).setText(labels[position]);
	}
}
