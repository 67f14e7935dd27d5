/*
 * Lists the titles of the advertisements passed in the "AdvertList" extra and opens the one
 * tapped. An s_t of "2" opens its url, with the device id appended, in WebViewAct; "1" opens
 * AdvertActivity; any other value does nothing. Both targets get the tapped item and the whole
 * list, and this screen finishes after starting them. With no list or an empty one, an
 * EmptyAdapter shows a no-data message instead.
 */
package com.lanmebex.pingan.applist.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.advert.bean.Advertisement;
import com.lanmebex.pingan.webview.WebViewAct;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.util.ArrayList;

/**
 *
 * 描述：公告列表页面
 * java文件名 AdvertOtherActivity.java
 */

public class AdvertOtherActivity extends Activity {

	/**
	 * Replaced by the extra in onCreate; it stays empty when there are no extras and becomes null
	 * when the key is missing.
	 */
	private ArrayList<Advertisement> adList = new ArrayList<Advertisement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advert_list);
		try {
			adList = (ArrayList<Advertisement>) getIntent().getExtras().getSerializable("AdvertList");
		} catch (Exception e) {
		}

		initView();
	}
	/**描述：初始化界面*/
	private void initView() {
		TextView titleTV = (TextView) findViewById(R.id.topTitile);
		titleTV.setText("公告列表");
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdvertOtherActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				AdvertOtherActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				AdvertOtherActivity.this.finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// This check keeps a click from indexing a null or empty list.
				if (adList != null && adList.size() != 0) {
					Advertisement adb = adList.get(position);
					if ("2".equals(adb.getS_t())) {
						if (!TextUtils.isEmpty(adb.getUrl())) {

							try {

								Intent i = new Intent();
								i.setClass(AdvertOtherActivity.this,
										WebViewAct.class);

								// "&deviceid=" is appended as is, so a url ending in "?id=5"
								// becomes "?id=5&deviceid=" followed by the device id.
								i.putExtra("url",
										adb.getUrl()
												+ "&deviceid="
												+ LanmebexUtil
														.getDeviceId(AdvertOtherActivity.this));
								i.putExtra("Bean", adb);
								i.putExtra("AdvertList", adList);
								i.putExtra("title", "公告详情");
								startActivity(i);
								AdvertOtherActivity.this.finish();

							} catch (Exception e) {
							}
						}
					} else if ("1".equals(adb.getS_t())) {
						try {

							Intent intent = new Intent();

							intent.setClass(AdvertOtherActivity.this,
									AdvertActivity.class);

							// The whole list goes along so AdvertActivity can show its button back
							// to this list.
							intent.putExtra("Bean", adb);
							intent.putExtra("AdvertList", adList);
							startActivity(intent);
							AdvertOtherActivity.this.finish();

						} catch (Exception e) {

						}
					}
				}

			}

		});
		if (adList != null && adList.size() != 0) {
			// EfficientAdapter reads adList directly, so it is used only when the list has
			// entries.
			listView.setAdapter(new EfficientAdapter(this));
		} else {
			listView.setAdapter(new EmptyAdapter(this, "暂无数据"));
		}
	}

	/**
	 * Shows one row per advertisement with its title, reusing rows through ViewHolder tags.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context con) {
			mInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		/**
		 * Returns the position itself, not the Advertisement; the click handler reads adList by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// convertView supplied by the ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.advert_detail_list,
						null);

				// Creates a ViewHolder and stores a reference to the
				// child view we want to bind data to.
				holder = new ViewHolder();
				holder.advertName = (TextView) convertView
						.findViewById(R.id.advertName);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}
			// The title comes from the advertisement at the same position the click handler opens.
			Advertisement adb = (Advertisement) adList.get(position);
			holder.advertName.setText(adb.getT());
			return convertView;
		}

		class ViewHolder {
			TextView advertName;
		}

	}
}
