/*
 * Shows one merchant's details. initContext reads the "bid" extra, packs three requests for that
 * id (description, merchant record, promotions) into one XML argument, and starts a Task thread to
 * fetch it. The thread copies the parsed results out of Dispatcher's handlers into shopBean,
 * promList, desc and shopBitmap, then posts OK to mHandler, which fills the views. The address row
 * opens ShopMapAct with shopBean, and the promotion row opens PromotionListAct with the same bid.
 */
package com.lanmebex.pingan.around.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.bean.PromotionBean;
import com.lanmebex.pingan.around.business.bean.ShopDetailBean;
import com.lanmebex.pingan.frame.AroundBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 商家详情页
 * 
 */
public class ShopDetailAct extends AroundBaseAct {

	private Context context;

	private ProgressBar mProgressBar01;

	/**
	 * Message code the Task posts when fetching or parsing throws; mHandler has no case for it and
	 * only hides the progress bar.
	 */
	protected static final int EXCEPTION = 699041;

	private ShopDetailBean shopBean = new ShopDetailBean();
	private ArrayList<PromotionBean> promList = new ArrayList<PromotionBean>();
	private String desc = "";
	private Bitmap shopBitmap;

	private ImageView shopImg, benefitImg;
	private TextView nameView, tv_addr, tv_tel, tv_detail, tv_benefit;

	private LinearLayout lay_benefit, lay_detail, lay_add;

	@Override
	public String initTitle() {
		return "商家详情";
	}

	@Override
	public void initContext() {
		// Final so that both the promotion click listener and the request string below use the
		// same id.
		final String bid = getIntent().getStringExtra("bid");
		super.setContentView(R.layout.shop_detail);
		context = this;

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);

		shopImg = (ImageView) findViewById(R.id.shop_img);
		nameView = (TextView) findViewById(R.id.shop_name);
		tv_addr = (TextView) findViewById(R.id.text_addr);
		tv_tel = (TextView) findViewById(R.id.text_tel);
		tv_detail = (TextView) findViewById(R.id.text_detail);
		tv_benefit = (TextView) findViewById(R.id.text_benefit);

		lay_benefit = (LinearLayout) findViewById(R.id.lay_benefit);
		lay_detail = (LinearLayout) findViewById(R.id.lay_detail);
		lay_add = (LinearLayout) findViewById(R.id.lay_add);

		lay_benefit.setVisibility(View.GONE);
		benefitImg = (ImageView) findViewById(R.id.benefit_img);

		lay_benefit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, PromotionListAct.class);
				i.putExtra("bid", bid);
				startActivity(i);
			}
		});
		lay_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The map needs an address; without one only an alert whose button does nothing is
				// shown.
				if (TextUtils.isEmpty(shopBean.addr)) {
					new AlertDialog.Builder(ShopDetailAct.this)
							.setTitle("提示消息")
							.setMessage(getString(R.string.no_address))
							.setNegativeButton("确 定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).show();

				} else {
					Intent it = new Intent(ShopDetailAct.this,
							ShopMapAct.class);
					// ShopMapAct reads this back with getSerializable("data") and parses its lat
					// and lng as doubles.
					it.putExtra("data", shopBean);
					startActivity(it);
				}
			}
		});
		// One call carries three items keyed by the same bid; the promotions item asks for up to
		// 100 entries starting at 1.
		String args = "<il><i n='biz_description' v='2.1'><bid>" + bid
				+ "</bid></i><i n='getbiz' v='2.1'><bid>" + bid
				+ "</bid></i><i n='biz_promotions' v='2.1'><bid>" + bid
				+ "</bid><start>1</start><num>100</num></i></il>";
		String url = getUrl(args);
		work(url);

	}

	/**
	 * The XML is URL-encoded so its angle brackets and quotes survive as a query parameter next to
	 * the current latitude and longitude.
	 */
	private String getUrl(String xmlStr) {
		return Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng="
				+ LanmebexUtil.myLongitude + "&args="
				+ URLEncoder.encode(xmlStr);
	}

	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		Task task = new Task(url);
		task.start();
	}

	protected static final int OK = 43680;

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the activity, so
	 * handleMessage can update views that the Task thread must not touch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK: {
				shopImg.setImageBitmap(shopBitmap);
				String shopName = shopBean.name;
				// Each text view is set only when its loaded value is non-empty, otherwise the
				// layout's default text stays.
				if( shopName!=null&& ! "".equals(shopName)){
					nameView.setText((shopName));
				}
				if (!TextUtils.isEmpty(shopBean.addr)) {
					tv_addr.setText(shopBean.addr);
				}
				if (!TextUtils.isEmpty(shopBean.phone)) {
					tv_tel.setText(shopBean.phone);
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					tv_tel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();  
							intent.setAction("android.intent.action.DIAL");  
							intent.setData(Uri.parse("tel:" + shopBean.phone));  
							startActivity(intent);  
						}
					});
				}
				if (!TextUtils.isEmpty(desc)) {
					tv_detail.setText(desc);
				}

				// Only the first promotion is previewed, its image requested with the "/45_45"
				// suffix; the full list is on PromotionListAct.
				if (promList != null && promList.size() != 0) {
					if (!TextUtils.isEmpty(promList.get(0).img)) {
						benefitImg.setImageBitmap(UserConst
								.returnBitMap(Configuration.ruby_domain
										+ promList.get(0).img, "/" + 45 + "_"
										+ 45));
						benefitImg.setVisibility(View.VISIBLE);
					} else {
						benefitImg.setVisibility(View.GONE);
					}
					tv_benefit.setText(promList.get(0).name);
					lay_benefit.setVisibility(View.VISIBLE);
				} else {
					lay_benefit.setVisibility(View.GONE);
				}

				break;
			}
			}
			// Runs for OK and EXCEPTION alike, so a failed load still clears the spinner.
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	private class Task extends Thread {

		private String path = "";

		public Task(String path) {
			this.path = path;
		}

		public void run() {
			try {
				// The lines after read results from Dispatcher's static handler fields, so they
				// must follow this call.
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path), ShopDetailAct.this.context);
				shopBean = Dispatcher.shopDetailHandler.shopBean;
				shopBitmap = UserConst.returnBitMap(Configuration.ruby_domain
						+ shopBean.img, "/" + 80 + "_" + 80);
				promList = Dispatcher.promHandler.list;
				desc = Dispatcher.shopDescHandler.desc;
				// All fields are assigned before this post, so the handler sees the new values.
				mHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				// Any failure, including in the image fetch, skips OK and leaves the views at
				// their defaults.
				mHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}
}
