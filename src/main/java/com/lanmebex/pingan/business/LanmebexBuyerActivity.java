/*
 * Shows a shop's details, passed in through intent extras, and lets the user buy the shop in a
 * two-step exchange with one server URL. onCreate sets type to "1" and requests the shop's value
 * and the user's score and coin balance; the buy button sets type to "2" and requests the same URL
 * again with that type. Each request runs on a background TaskWork thread, which parses the XML
 * reply into a HomeInformation or BuyShopInfo and posts TASK_COMPLETE or TASK_UNCOMPLETE to
 * messageListener; messageListener then updates the screen or shows a dialog on the main thread.
 * The type field is shared by the click handler, the worker and messageListener, and it decides
 * how each reply is read and shown.
 */
package com.lanmebex.pingan.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.BuyShopInfo;
import com.lanmebex.pingan.business.bean.BuyShopInfoHandler;
import com.lanmebex.pingan.business.bean.HomeInformation;
import com.lanmebex.pingan.business.bean.HomeInformationHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LanmebexBuyerActivity extends Activity {

	public static final String FLAG = "1";// 1 --获取buyer
	public static final String TYPE_FLAG = "&type=";

	public static final String U_SCORE = "我目前积分：";// u_score
	public static final String B_SCORE = "所需宝币：";// b_score
	public static final String VALUE = "该店铺价值：";// b_gold_count
	public static final String U_VALUE = "我目前宝币：";// gold_count
	public static final String UNIT = "点";
	public static final String SURE = "确定";
	/**
	 * Request mode: "1" fetches shop and balance data and "2" performs the purchase; the worker
	 * and messageListener both branch on it.
	 */
	private String type = "";
	private String bid = "";
	private String uid1 = "";
	private ProgressDialog pDialog;
	private HomeInformation info = new HomeInformation();
	private BuyShopInfo info1 = new BuyShopInfo();
	public static final int TASK_COMPLETE = 20100607; // 任务完成
	public static final int TASK_UNCOMPLETE = -1; // 任务未完成
	private ImageView business_image;
	private TextView business_name;
	private TextView business_address;
	private TextView business_telephone;
	private Bitmap defaultMasterIcon;
	private Bitmap defaultBusinessIcon;
	private ImageView userImage;
	private TextView userName;
	private TextView userMessage;
	private TextView value;
	private TextView need;
	private TextView current;
	private TextView mybb;
	private TextView message;
	private Button buyShop;
	private Button notBuyShop;
	private ImageButton backBtn;

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread, where
	 * the views may be touched. It also dismisses the progress dialog that work() opened,
	 * whichever outcome arrives.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				if (FLAG.equals(type)) {
					// Each line is label, value, then unit: a b_gold_count of "50" shows as
					// "该店铺价值：50点".
					value.setText(VALUE + info.getB_gold_count() + UNIT);// 该店铺价值
					need.setText(B_SCORE + info.getB_score() + UNIT);// 所需宝币
					current.setText(U_SCORE + info.getU_score() + UNIT);//  用户当前积分
					mybb.setText(U_VALUE + info.getGold_count() + UNIT);// 我目前宝币
					
					message.setText(info.getDisplay());// 说明信息
				} else if ("2".equals(type)) {// 买断完成
					new AlertDialog.Builder(LanmebexBuyerActivity.this)
					.setMessage(info1.getDisplay()).setPositiveButton(SURE,
							new DialogInterface.OnClickListener() {
								// The activity reports RESULT_OK with the user's id and name only
								// for the two status codes checked here; either way, the button
								// then closes the activity.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 如果购买成功发送返回码
									if ("10082".equals(info1.getStatus())||"10075".equals(info1.getStatus())) {
										Intent proIntent = new Intent();
										proIntent.putExtra("user_id", LanmebexUtil
												.getUserID(LanmebexBuyerActivity.this));
										proIntent.putExtra("user_name", LanmebexUtil
												.getUserName(LanmebexBuyerActivity.this));
										proIntent.putExtra("user_icon", "");
										LanmebexBuyerActivity.this.setResult(Activity.RESULT_OK, proIntent);
									}
									finish();
								}
							}).show();
				}
				break;
			case TASK_UNCOMPLETE:// 代表未获得数据
				new AlertDialog.Builder(LanmebexBuyerActivity.this)
						.setMessage("操作失败!请重试")
						.setPositiveButton("确 定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// 点击确定按钮关闭页面
										LanmebexBuyerActivity.this.finish();
									}
								}).show();
				break;
			}
			pDialog.dismiss();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_buyer);
		bid = getIntent().getStringExtra("bid");// 获取bid
		uid1 = LanmebexUtil.getUserID(this);
		// The first request always fetches data; type changes to "2" only when the buy button is
		// pressed.
		type = FLAG;// 标识 先获取数据
		// initView must run before initData, because initData writes into the views and default
		// bitmaps that initView sets up.
		initView();
		initData();
		// For bid "7" and user id "3" the URL ends in "&bid=7&userid=3&type=1".
		work(Configuration.GET_BUYER_URL + "&bid=" + bid + "&userid=" + uid1
				+ TYPE_FLAG + type);
	}

	private void initView() {
		this.defaultMasterIcon = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.tx2);
		this.defaultBusinessIcon = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.shop_pic);
		this.business_image = (ImageView) this.findViewById(R.id.business_image);
		this.business_name = (TextView) this.findViewById(R.id.business_name);
		this.business_address = (TextView) this.findViewById(R.id.business_address);
		this.business_telephone = (TextView) this.findViewById(R.id.business_telephone);
		this.userImage = (ImageView) this.findViewById(R.id.userImage);
		this.userName = (TextView) this.findViewById(R.id.userName);
		((ImageView)this.findViewById(R.id.at)).setVisibility(View.VISIBLE);
		this.userMessage = (TextView) this.findViewById(R.id.userMessage);
		((TextView)this.findViewById(R.id.userTime)).setText("");
		this.value = (TextView) this.findViewById(R.id.value);
		this.need = (TextView) this.findViewById(R.id.need);
		this.current = (TextView) this.findViewById(R.id.current);
		this.mybb = (TextView) this.findViewById(R.id.mybb);
		this.message = (TextView) this.findViewById(R.id.message);
		this.buyShop = (Button) this.findViewById(R.id.buyShop);
		// Buying reuses the same URL with type "2"; the worker and messageListener then parse and
		// show the reply as a purchase result.
		this.buyShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将type设置成2 标识 买断
				type = "2";
				// 在此处调用买断操作
				work(Configuration.GET_BUYER_URL + "&bid=" + bid + "&userid="
						+ uid1 + TYPE_FLAG + type);
			}
		});
		this.notBuyShop = (Button) this.findViewById(R.id.notBuyShop);
		this.notBuyShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanmebexBuyerActivity.this.finish();
			}
		});
		
		this.backBtn = (ImageButton) findViewById(R.id.backBtn);
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Sends a complete back key press, down then up, so any back-key handling runs,
				// then finishes the activity directly.
				LanmebexBuyerActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				LanmebexBuyerActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
				LanmebexBuyerActivity.this.finish();
			}
		});
	}

	private void initData() {
		Intent intent = this.getIntent();
		
		// When the icon for the business_icon extra at the /80_80 size comes back null, the
		// bundled shop picture is shown instead; the owner icon below works the same way with
		// /45_45.
		Bitmap bIcon = UserConst.returnBitMap((String) intent.getExtras().get("business_icon"),"/80_80");
		if (bIcon == null) {
			business_image.setImageBitmap(defaultBusinessIcon);
		} else {
			business_image.setImageBitmap(bIcon);
		}
		String b_name = (String) intent.getExtras().get("business_name");
		// A null or empty extra leaves the layout's own text in place; the same rule applies to
		// the address, phone, owner name and owner message below.
		if (b_name != null && !"".equals(b_name))
		{
			business_name.setText(b_name);
			business_name.requestFocus();
			business_name.setFocusableInTouchMode(true);
		}
		String b_addr = (String) intent.getExtras().get("business_addr");
		if (b_addr != null && !"".equals(b_addr))
		{
			business_address.setText(b_addr);
		}
		
		String b_tele = (String) intent.getExtras().get("business_tele");
		if (b_tele != null && !"".equals(b_tele))
		{
			business_telephone.setText(b_tele);
		}

		String m_name = (String) intent.getExtras().get("master_name");
		if (m_name != null && !"".equals(m_name))
		{
			userName.setText(m_name);
		}

		String m_message = (String) intent.getExtras().get("master_message");
		if (m_message != null && !"".equals(m_message))
		{
			userMessage.setText(m_message);
		}

		Bitmap mIcon = UserConst.returnBitMap((String) intent.getExtras().get("master_icon"),"/45_45");
		if (mIcon == null) {
			userImage.setImageBitmap(defaultMasterIcon);
		} else {
			userImage.setImageBitmap(mIcon);
		}

	}

	private void work(String url) {
		pDialog = ProgressDialog.show(this,
				getString(R.string.progress_dialog_title),
				getString(R.string.progress_dialog_message), true, false);
		// This turns cancelable back on after show() was called with false, so the user can
		// dismiss the dialog; the worker thread keeps running and its reply is still handled.
		pDialog.setCancelable(true);

		// Network access and parsing run off the main thread, and results come back only through
		// messageListener.
		Thread work = new Thread(new TaskWork(url));
		work.start();
	}

	public class TaskWork implements Runnable {
		private String path;

		public TaskWork(String url) {
			this.path = url;
		}

		/**
		 * Branches on the shared type field as it stands when the thread runs.
		 */
		public void run() {
			URL url;
			try {
				url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				if (FLAG.equals(type)) {
					HomeInformationHandler myExampleHandler = new HomeInformationHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));
					// The parsed object replaces the shared field before the message is sent, so
					// messageListener reads the new data.
					info = myExampleHandler.getParsedData();
					messageListener.sendEmptyMessage(TASK_COMPLETE);
				} else if ("2".equals(type)) {// 买断操作
					BuyShopInfoHandler myExampleHandler = new BuyShopInfoHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));
					info1 = myExampleHandler.getParsedData();
					messageListener.sendEmptyMessage(TASK_COMPLETE);
				}
			} catch (Exception e) {
				// Any failure, from a bad URL to a network or parse error, ends in
				// TASK_UNCOMPLETE, which shows a retry message and closes the activity once it is
				// acknowledged.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
}
