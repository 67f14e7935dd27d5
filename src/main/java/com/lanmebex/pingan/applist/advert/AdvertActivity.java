/*
 * Shows the detail of one announcement passed in the launching intent as a serialized "Bean", plus
 * an optional "AdvertList" of other announcements. onCreate reads both extras, then initView binds
 * the views and initData fills them. initData loads the image on a background thread and posts the
 * result back to the UI thread. When the list is non-empty, the home button becomes a "more"
 * button that opens AdvertOtherActivity with that list and closes this screen.
 */
package com.lanmebex.pingan.applist.advert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.advert.bean.Advertisement;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.UserConst;

import java.util.ArrayList;

/**
 * 
 * 描述：公告详情页面
 * java文件名 AdvertActivity.java
 */

public class AdvertActivity extends Activity{
	private Advertisement bean = new Advertisement();
	private TextView adv_title;
	private TextView adv_time;
	private ImageView adv_image;
	private TextView adv_ad;
	private ArrayList<Advertisement> adList = new ArrayList<Advertisement>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_advert);
		
		TextView titleTV = (TextView) findViewById(R.id.topTitile);
		titleTV.setText("公告详情");
		try {
			// If this read throws, adList keeps its empty initial list; a missing key gives null.
			// The check in initView handles both cases.
			adList = (ArrayList<Advertisement>) getIntent().getExtras().getSerializable("AdvertList");
		} catch (Exception e) {
		}
		
		bean = (Advertisement) getIntent().getExtras().getSerializable("Bean");
		// initView must run first, because it assigns the view fields that initData writes into.
		initView();
		initData();
	}
	
	/**
	 * 描述：初始化数据
	 */
	private void initData() {
		// Each field is set only when its value is non-empty; otherwise the layout's own text
		// stays.
		if (!TextUtils.isEmpty(bean.getT())) {
			adv_title.setText(bean.getT());
		}
		if (!TextUtils.isEmpty(bean.getPt())) {
			adv_time.setText(bean.getPt());
		}
		if (!TextUtils.isEmpty(bean.getUrl())) {
			new Thread() {
				public void run() {
			// The download runs off the main thread, using the bean's path appended to
			// Configuration.ruby_domain.
			final Bitmap mIcon = UserConst.returnBitMap(
					Configuration.ruby_domain + bean.getUrl(),
					"");
			// Views may only be changed on the UI thread, so the bitmap is handed back there.
			runOnUiThread(new Runnable() {
				public void run() {
			// A null bitmap hides the image view instead of leaving an empty slot.
			if (mIcon == null) {
				adv_image.setVisibility(View.GONE);
			} else {
				adv_image.setVisibility(View.VISIBLE);
				adv_image.setImageBitmap(mIcon);
			}
				}
			});
				}
			}.start();
		}
		if (!TextUtils.isEmpty(bean.getAd())) {
			adv_ad.setText(bean.getAd());
		}	
	}
	/** 描述：初始化界面*/
	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back press, down then up, through this activity, then finishes it.
				AdvertActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				AdvertActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				AdvertActivity.this.finish();
			}
		});

		// The home button turns into a "more" button only when other announcements exist.
		if (adList != null && adList.size() != 0) {
			ImageButton otherBtn = (ImageButton) findViewById(R.id.homeBtn);
			otherBtn.setVisibility(View.VISIBLE);
			otherBtn.setImageResource(R.drawable.btn_more2);
			otherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
							Intent i = new Intent();
							i.setClass(AdvertActivity.this,
									AdvertOtherActivity.class);
							i.putExtra("AdvertList", adList);
							startActivity(i);
							AdvertActivity.this.finish();
					} catch (Exception e) {

					}
				}
			});
		} else {
			ImageButton otherBtn = (ImageButton) findViewById(R.id.homeBtn);
			otherBtn.setVisibility(View.INVISIBLE);
		}

		adv_title = (TextView) findViewById(R.id.adv_title);
		adv_time = (TextView) findViewById(R.id.adv_time);
		adv_image = (ImageView) findViewById(R.id.adv_image);
		adv_ad = (TextView) findViewById(R.id.adv_ad);
	}
}
