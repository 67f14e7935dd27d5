/*
 * Shows nearby merchants in two levels inside one ListView: a category list loaded from a local
 * store, and a paged list of businesses fetched from a remote search API for the chosen category
 * or typed keyword. The field cart tracks which level is shown ("1" for categories, "2" for
 * businesses), and every click, back press, location pick and fling reads or switches it before
 * calling work. work starts a TaskWork thread that loads data and posts a message to mHandler,
 * which swaps adapters on the UI thread. A shared counter, currentTaskId, lets the handler drop
 * replies from requests that were superseded or cancelled by going back. The search position comes
 * from intent extras, from the last GPS or network fix corrected by GPSCorrect, or from a point
 * picked on a map screen, and further pages load when the user flings at the end of the list.
 */
package com.lanmebex.pingan.around.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.StoreLocationBean;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.bean.BizBeanV2;
import com.lanmebex.pingan.around.business.bean.ShopCatBean;
import com.lanmebex.pingan.around.business.bean.ShopCateListStore;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.Storage;
import com.lanmebex.util.LanmebexUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so the list's touches can be fed into a GestureDetector, and
 * OnGestureListener so the detector reports flings back here for paging.
 */
public class BizCatList extends Activity implements OnTouchListener, OnGestureListener {
	private ProgressBar myProgress;
	private ImageButton backBtn;

	private Context context;
	/**
	 * Message codes for mHandler, matched by msg.what: the TASK1 pair covers the category list and
	 * the TASK2 pair covers the business list.
	 */
	public static final int TASK1_UNCOMPLETE = -1;
	public static final int TASK1_COMPLETE = 20101015;

	public static final int TASK2_UNCOMPLETE = -2;
	public static final int TASK2_COMPLETE = 20100928;

	/**
	 * Page size for business searches; the start element of a request is the page index times
	 * SIZE, so page index 1 asks for results from offset 10.
	 */
	public static final int SIZE = 10;
	/**
	 * Serial number of the newest request; each TaskWork takes the next value when constructed and
	 * back handling bumps it, so only a reply carrying the latest value is shown.
	 */
	private int currentTaskId;

	/**
	 * Request code passed to startActivityForResult for the map picker and matched again in
	 * onActivityResult.
	 */
	public static final int SET_LOCATION = 20101003;

	private boolean isHome = false;

	/**
	 * True once a point was picked on the map; while set, live location updates no longer
	 * overwrite my_latitude and my_longitude, and the map button passes the point on.
	 */
	private boolean is_set_loc = false;
	private String cart = "1"; // 1为商家分类列表 2为商家列表
	private List<ShopCatBean> shopCatList = new ArrayList<ShopCatBean>();
	private List<BizBeanV2> bizList = new ArrayList<BizBeanV2>();

	EfficientAdapter adapter;

	EfficientAdapter1 adapter1;

	AutoCompleteTextView keywordEdt;
	TextView locationTxt;// 当前位置
	/**
	 * Name of the SharedPreferences file that holds the keyword history under the key
	 * "keywordHis".
	 */
	public static final String MAP_SETTING = "DISCOUNT_SEARCH_WORD";
	SharedPreferences settings;
	Editor editor;
	View changeBtn;
	ImageButton searchImgBtn;
	ImageButton resetBtn;
	ListView listView;
	EmptyAdapter emptyAdapter;
	String appId = "";
	String cateid = "";
	String ServiceId = "";
	String keyword1 = "";
	String keyword2 = "";

	public static final double my_range = 100000000;
	private int page = 1;
	private GestureDetector mGestureDetector;
	/**
	 * Page index for business searches; it is reset to 0 for every new search and pre-incremented
	 * by onFling before each further page.
	 */
	private int start = 0;

	/**
	 * Coordinates sent in every pa_search_biz request; they stay 0 until a location is known.
	 */
	private double my_latitude = 0;// 用户当前经纬度
	private double my_longitude = 0;

	ImageButton mapBtn;
	ArrayAdapter<String> keywordHisAdapter;

	private LocationManager mLocationManager01 = null;
	private Location mLocation01 = null;

	/**
	 * Registered for both network and GPS updates in onCreate and removed in onDestroy.
	 */
	public final LocationListener mLocationListener01 = new LocationListener() { // 经纬度变化监听器
		@Override
		public void onLocationChanged(Location location) {
			// A map-picked point takes priority over live fixes.
			if (is_set_loc == false)
				getLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply whose arg1 differs from the current id belongs to a superseded or cancelled
			// request and is ignored entirely, including the progress bar reset.
			if (msg.arg1 == currentTaskId) {

				switch (msg.what) {
				case BizCatList.TASK2_COMPLETE:
					// arg2 is 1 for a paging request, so the new page is appended; otherwise the
					// result replaces the list outright, and a new keyword search discards earlier
					// pages.
					if (msg.arg2 == 1)
						bizList.addAll((List<BizBeanV2>) msg.obj);
					else
						bizList = (List<BizBeanV2>) msg.obj;
					mapBtn.setVisibility(View.VISIBLE);
					backBtn.setVisibility(View.VISIBLE);
					if (bizList.size() == 0) {
						emptyAdapter = new EmptyAdapter(BizCatList.this,
								getString(R.string.load_data_empty_without_location));
						listView.setAdapter(emptyAdapter);
					} else {
						// The adapter is rebuilt when the list shows a different adapter, such as
						// the empty placeholder or the category adapter; otherwise the same
						// adapter just refreshes, because it reads the bizList field on every
						// call.
						if (adapter == null || !listView.getAdapter().equals(adapter)) {
							adapter = new EfficientAdapter(BizCatList.this);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					break;

				case BizCatList.TASK2_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(BizCatList.this, getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);

					break;

				// The category level hides the map button, and it hides the back button only when
				// the screen was opened with isFromHome.
				case BizCatList.TASK1_COMPLETE:
					mapBtn.setVisibility(View.INVISIBLE); // 设置查看地图按钮不可见
					if (isHome)
						backBtn.setVisibility(View.INVISIBLE); // 设置返回按钮不可见
					else
						backBtn.setVisibility(View.VISIBLE); // 设置返回按钮可见
					if (shopCatList.size() == 0) {
						emptyAdapter = new EmptyAdapter(BizCatList.this,
								getString(R.string.load_data_empty_for_search));
						listView.setAdapter(emptyAdapter);
					} else {
						if (adapter1 == null || !listView.getAdapter().equals(adapter1)) {
							adapter1 = new EfficientAdapter1(BizCatList.this);
							listView.setAdapter(adapter1);
						} else {
							adapter1.notifyDataSetChanged();
						}
					}
					break;

				case BizCatList.TASK1_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(BizCatList.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
					break;
				}
				// The progress bar is hidden only for the matching reply, and that also lets
				// onFling request the next page again.
				myProgress.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Subtracts the GPSCorrect offsets from the raw fix, so a raw latitude of 31.2300 with a delta
	 * of 0.0020 becomes 31.2280, then shows the place name for the result. With a null location
	 * the previous coordinates are kept and only their name is looked up again. It also clears
	 * LanmebexUtil.isPointed, marking the position as live rather than picked.
	 */
	private void getLocation(Location location) {
		try {

			if (location != null) {
				// 经纬度修正
				GPSData gps = GPSCorrect.getGPSData(BizCatList.this, location.getLatitude(), location.getLongitude());
				my_latitude = location.getLatitude() - gps.getDeltalat();
				my_longitude = location.getLongitude() - gps.getDeltalong();

			}

			setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude, BizCatList.this));
			LanmebexUtil.isPointed = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty place name shows a placeholder and a toast asking the user to change location or
	 * turn on location services. A non-empty name is shown and stored under
	 * SEARCH_SETTING/SEARCH_LOCATION through Storage.
	 */
	private void setLocationTxt(String txt) {
		if (TextUtils.isEmpty(txt.trim())) {
			locationTxt.setText("当前位置无");
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
			Toast.makeText(BizCatList.this, "您可以更改位置或在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG).show();
		} else {
			locationTxt.setText(txt);
			Storage.saveString(BizCatList.this, "SEARCH_SETTING", "SEARCH_LOCATION", String.valueOf(txt));
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Prefers the last GPS fix and falls back to the last network fix; it returns null when
	 * neither exists or the call throws, and getLocation accepts that null.
	 */
	public Location getLocationPrivider(LocationManager lm) {
		Location retLocation = null;
		try {
			retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (retLocation == null) {
				retLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retLocation;
	}

	/**
	 * 选择location的Activity回调函数
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result with data is used, so cancelling the picker leaves the location
		// unchanged.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
			case SET_LOCATION:
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Set first so that later location updates cannot overwrite the picked
						// point.
						is_set_loc = true;
						// The picker returns lat and lng as strings; a missing or non-numeric
						// value throws into the empty catch, and no search is started.
						my_latitude = Double.valueOf((String) bundle.get("lat"));
						my_longitude = Double.valueOf((String) bundle.get("lng"));
						// Publishes the picked point in LanmebexUtil's static fields.
						LanmebexUtil.isPointed = true;
						LanmebexUtil.pointedLat = my_latitude;
						LanmebexUtil.pointedLng = my_longitude;
						setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude, BizCatList.this));
						// 重新搜索周边商家
						start = 0;
						// Asks for the current category with an empty keyword from offset 0 at the
						// new coordinates. This runs as a search only when cart is "2"; at the
						// category level TaskWork reloads the categories instead.
						String urlStr = new StringBuilder(Configuration.API2_URL).append("&args=")
								.append(URLEncoder
										.encode("<il><i n='pa_search_biz' v='2.1'><q></q><cateid>" + cateid
												+ "</cateid><lat>" + my_latitude + "</lat><lng>" + my_longitude
												+ "</lng><distance>0</distance><sortid></sortid><start>" + start
												* SIZE + "</start><num>" + SIZE
												+ "</num><filter_type>0</filter_type></i></il>"))
								.toString();
						work(urlStr, false);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.biz_cat_list);
		((TextView) findViewById(R.id.topTitile)).setText("周边商户");
		context = this;

		// isHome decides whether the back button is shown at the category level.
		boolean isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		if (isFromHome) {
			isHome = true;
		} else {
			isHome = false;
		}

		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		myProgress.setIndeterminate(false);
		initView();
		// Starts out treating the position as live, not picked.
		LanmebexUtil.isPointed = false;
		Intent i = getIntent();
		// Each extra is copied only when it is non-empty, so a missing extra keeps the
		// empty-string default; UID becomes the category id and KEYWORD is pre-filled into the
		// search box.
		if (!TextUtils.isEmpty(i.getStringExtra("PARENT_ID")))
			appId = i.getStringExtra("PARENT_ID");

		if (!TextUtils.isEmpty(i.getStringExtra("UID"))) {
			cateid = i.getStringExtra("UID");
		}

		if (!TextUtils.isEmpty(i.getStringExtra("KEYWORD"))) {
			keyword1 = i.getStringExtra("KEYWORD");
			keywordEdt.setText(keyword1);
		}
		if (!TextUtils.isEmpty(i.getStringExtra("KEYWORD2"))) {
			keyword2 = i.getStringExtra("KEYWORD2");
		}

		if (!TextUtils.isEmpty(i.getStringExtra("SERID"))) {
			ServiceId = i.getStringExtra("SERID");
		}

		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 获取系统LocationManager服务
		// When the caller supplies both coordinates, they are used as given, without correction,
		// and no location updates are requested. Otherwise the last known fix seeds the position
		// and updates are requested with a 2000 ms minimum interval and a 10 m minimum distance.
		if (!TextUtils.isEmpty(i.getStringExtra("LATITUDE"))
				&& !TextUtils.isEmpty(i.getStringExtra("LONGITUDE"))) {
			try {
				my_latitude = Double.valueOf(i.getStringExtra("LATITUDE"));
				my_longitude = Double.valueOf(i.getStringExtra("LONGITUDE"));
				setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude, BizCatList.this));
			} catch (Exception e) {
			}
		} else {
			mLocation01 = getLocationPrivider(mLocationManager01);// 获取系统最佳provider
			getLocation(mLocation01);

			mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, mLocationListener01);
			mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, mLocationListener01);
		}

		// cart starts as "1", so this first request makes TaskWork load the category list.
		String urlStr = getUrl("<il><i n='biz_categories' v='2.1'><cateid></cateid><layers>1</layers><expansions></expansions></i></il>");
		work(urlStr, false);
	}

	/**
	 * Wraps an XML request in the API URL, URL-encoded as args, with LanmebexUtil's shared
	 * coordinates rather than this screen's my_latitude and my_longitude.
	 */
	private String getUrl(String xmlStr) {
		String urlStr = new StringBuilder(Configuration.API2_URL).append("&lat=").append(LanmebexUtil.myLatitude)
				.append("&lng=").append(LanmebexUtil.myLongitude).append("&args=").append(URLEncoder.encode(xmlStr))
				.toString();
		return urlStr;
	}

	/**
	 * 用string[]返回历史输入
	 */
	private String[] getKeyWordHis() {
		// The history is one ";"-separated string; String.split drops trailing empty pieces, so
		// "tea;cafe;" yields two entries, and a missing value yields an empty array.
		String keyword = settings.getString("keywordHis", null);
		String[] keywordHis;
		if (keyword != null) {
			keywordHis = keyword.split(";");
		} else {
			keywordHis = new String[0];
		}
		return keywordHis;
	}

	private String getKeyWord() {
		// Trimmed text of the search box, or "" when it has none.
		return keywordEdt.getText() == null ? "" : keywordEdt.getText().toString().trim();
	}

	private void saveKeyWord() {
		try {
			boolean flag = false;

			String keyword = getKeyWord();
			String[] keywordHis = getKeyWordHis();
			for (int i = 0; i < keywordHis.length; i++) {
				if (keyword.equals(keywordHis[i])) {
					flag = true;
					break;
				}
			}
			// A keyword is saved only if it is non-empty and not already in the history, and it is
			// placed at the front. With no history the append writes the text null, which
			// replaceAll strips, so "cafe" stores "cafe;" and a later "tea" stores "tea;cafe;".
			// The word is also added to the dropdown adapter, so it shows up without a reload.
			if (!flag && editor != null && !TextUtils.isEmpty(keyword)) {
				editor.putString("keywordHis", new StringBuilder().append(keyword).append(";")
						.append(settings.getString("keywordHis", null)).toString().replaceAll("null", ""));
				editor.commit();
				keywordHisAdapter.add(keyword);
				keywordHisAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back key event is handled here, and handled stays false on this path;
		// repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// 旧的任务将全部无效
			currentTaskId++;

			if (myProgress.isShown())
				myProgress.setVisibility(View.GONE);
			try {
				// From the business list, back returns to the category list by reattaching
				// adapter1 and clearing cateid. If no category adapter was ever built, or the
				// category level is already showing, the activity finishes, and any exception also
				// finishes it.
				if (listView != null && "2".equals(cart)) {
					cart = "1";
					mapBtn.setVisibility(View.INVISIBLE); // 设置查看地图按钮不可见
					if (isHome)
						backBtn.setVisibility(View.INVISIBLE); // 设置返回按钮不可见
					else
						backBtn.setVisibility(View.VISIBLE); // 设置返回按钮可见
					cateid = "";
					if (adapter1 != null) {
						listView.setAdapter(adapter1);
					} else {
						finish();
					}
				} else {
					finish();
				}
			} catch (Exception e) {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	/**
	 * 构造view，对控件inflate
	 */
	private void initView() {

		// Mode 0 is the private mode; the editor is kept for saveKeyWord.
		settings = getSharedPreferences(MAP_SETTING, 0);
		if (settings != null) {
			editor = settings.edit();
		}
		// 以下3行是设置输入历史提示
		keywordHisAdapter = new ArrayAdapter<String>(BizCatList.this,
				android.R.layout.simple_dropdown_item_1line, getKeyWordHis());
		keywordEdt = (AutoCompleteTextView) findViewById(R.id.keywordEdt);
		keywordEdt.setAdapter(keywordHisAdapter);
		// Keeps the history dropdown from opening as soon as the screen appears.
		keywordEdt.clearFocus(); // 去除自动下拉

		locationTxt = (TextView) findViewById(R.id.myLocation);
		changeBtn = (View) findViewById(R.id.btnEdit);
		// Opens the map picker through an implicit action; its result arrives in onActivityResult
		// under SET_LOCATION.
		changeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.lanmebex.pingan.map.View");
				startActivityForResult(intent, SET_LOCATION);
			}
		});

		searchImgBtn = (ImageButton) findViewById(R.id.btnSearch);
		searchImgBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// 加入到历史输入中
				saveKeyWord();
				// 隐藏输入法键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = getCurrentFocus();
				if (view != null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				// 提交新的查询
				keyword1 = keywordEdt.getText().toString();
				// Setting cart to "2" before work makes TaskWork run a search rather than reload
				// categories, and start returns to 0, so this asks for SIZE results from offset 0.
				cart = "2";
				start = 0;
				String urlStr = new StringBuilder(Configuration.API2_URL)
						.append("&args=")
						.append(URLEncoder
								.encode("<il><i n='pa_search_biz' v='2.1'><q>"
										+ keyword1 + "</q><cateid>" + cateid
										+ "</cateid><lat>" + my_latitude
										+ "</lat><lng>" + my_longitude
										+ "</lng><distance>0</distance><sortid></sortid><start>"
										+ start * SIZE + "</start><num>"
										+ SIZE
										+ "</num><filter_type>0</filter_type></i></il>"))
						.toString();
				work(urlStr, false);
			}
		});

		resetBtn = (ImageButton) findViewById(R.id.btnReset);
		// Drops a picked point and goes back to the last known device fix; it only updates the
		// position and label and does not start a new search.
		resetBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_set_loc = false;
				mLocation01 = getLocationPrivider(mLocationManager01);// 获取系统最佳provider
				getLocation(mLocation01);

			}
		});

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 返回按钮 返回上一层
				try {
					// Invalidates any request in flight so that its reply cannot overwrite the
					// list after going back.
					currentTaskId++;
					if (myProgress.isShown())
						myProgress.setVisibility(View.GONE);
					// Mirrors onKeyDown: from the business list it returns to the categories
					// without a request. Otherwise it sends a synthetic back key press, and
					// onKeyDown then finishes, because cart is "1" by then.
					if (listView != null && "2".equals(cart)) {
						cart = "1";
						mapBtn.setVisibility(View.INVISIBLE); // 设置查看地图按钮不可见
						if (isHome)
							backBtn.setVisibility(View.INVISIBLE); // 设置返回按钮不可见
						else
							backBtn.setVisibility(View.VISIBLE); // 设置返回按钮可见
						cateid = "";
						if (adapter1 != null) {
							listView.setAdapter(adapter1);
						} else {
							BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
							BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						}
					} else {
						BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					}
				} catch (Exception e) {
					BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					BizCatList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			}
		});

		mapBtn = (ImageButton) findViewById(R.id.homeBtn);
		mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_map));
		mapBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The map screen receives all of this screen's intent extras plus the current
				// businesses as StoreLocationBean objects, and the coordinates are added as
				// doubles only for a picked point. Any failure, such as a business coordinate that
				// cannot be parsed, is swallowed and nothing opens.
				try {
					Intent i = new Intent();
					i.putExtras(getIntent());
					i.setAction("com.lanmebex.pingan.map.View.New");
					i.putExtra("storeList", (Serializable) getPlacemark());
					if (is_set_loc) {
						i.putExtra("LATITUDE", my_latitude);
						i.putExtra("LONGITUDE", my_longitude);
					}
					startActivity(i);
				} catch (Exception e) {

				}
			}
		});

		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Touches go through onTouch to the gesture detector so that flings can trigger paging.
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// 隐藏输入法键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = getCurrentFocus();
					if (view != null)
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					// The adapter check matters because cart turns "2" as soon as a category is
					// tapped, while the category list stays on screen until the reply arrives.
					// Taps there still index shopCatList; otherwise the position indexes bizList
					// and opens ShopDetailAct with the business id as "bid".
					if ("1".equals(cart) || listView.getAdapter() == adapter1) {
						cateid = shopCatList.get(arg2).id;
						cart = "2";
						start = 0;
						String urlStr = new StringBuilder(Configuration.API2_URL)
								.append("&args=")
								.append(URLEncoder
										.encode("<il><i n='pa_search_biz' v='2.1'><q></q><cateid>"
												+ cateid + "</cateid><lat>" + my_latitude + "</lat><lng>"
												+ my_longitude
												+ "</lng><distance>0</distance><sortid></sortid><start>" + start
												* SIZE + "</start><num>" + SIZE
												+ "</num><filter_type>0</filter_type></i></il>"))
								.toString();
						work(urlStr, false);
					} else if ("2".equals(cart)) {
						Intent intent = new Intent();
						intent.setClass(BizCatList.this, ShopDetailAct.class);
						intent.putExtra("bid", bizList.get(arg2).getId());
						startActivity(intent);
					}
				} catch (Exception ex) {

				}
			}
		});
	}

	/**
	 * Converts each business into the map screen's StoreLocationBean, parsing its string latitude
	 * and longitude; a value that is not a number throws and stops the conversion.
	 */
	private ArrayList<StoreLocationBean> getPlacemark() {
		ArrayList<StoreLocationBean> returnPlace = new ArrayList<StoreLocationBean>();
		for (BizBeanV2 place : bizList) {
			StoreLocationBean store = new StoreLocationBean();
			store.setId(place.getId());
			store.setName(place.getName());
			store.setDLat(Double.parseDouble(place.getLat()));
			store.setDLng(Double.parseDouble(place.getLng()));
			store.setAddress(place.getAddr());
			returnPlace.add(store);
		}
		return returnPlace;
	}

	/**
	 * Handles one request per instance: the id is taken at construction, then run fetches on a
	 * worker thread and reports through mHandler tagged with that id.
	 */
	public class TaskWork implements Runnable {
		private String path;
		private boolean isAdd;
		private int taskId;

		public TaskWork(String s, boolean isAdd) {
			synchronized (TaskWork.class) {
				taskId = ++currentTaskId;
			}
			this.path = s;
			this.isAdd = isAdd;
		}

		public void run() {
			try {

				// The branch is chosen by cart when run executes, not when the task was created;
				// the category level reads ShopCateListStore and ignores path.
				if ("1".equals(cart)) {
					setTitle("周边商户");
					shopCatList = ShopCateListStore.getList();
					// This reply carries currentTaskId as read at send time, so it is accepted
					// unless another request or a back press moves the counter before the handler
					// runs.
					mHandler.sendMessage(mHandler.obtainMessage(TASK1_COMPLETE,
							currentTaskId, 0));
				} else if ("2".equals(cart)) {// 商家列表界面
					setTitle("商家列表");
					// Dispatcher parses the fetched content into its search handler, whose list
					// becomes the message payload, and the isAdd flag travels in arg2.
					Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path),
							context);
					mHandler.sendMessage(mHandler.obtainMessage(TASK2_COMPLETE,
							taskId, isAdd ? 1 : 0, Dispatcher.searchHandler.getList()));
				} else
					mHandler.sendMessage(mHandler.obtainMessage(TASK1_UNCOMPLETE,
							taskId, 0));
			} catch (Exception e) {
				// A failure in either branch is reported as a business-list load error.
				mHandler.sendMessage(mHandler.obtainMessage(TASK2_UNCOMPLETE,
						taskId, 0));
			}
		}
	}

	/**
	 * Every call shows the progress bar, which onFling checks so that paging waits for the running
	 * load. When a ServiceId was passed in, it is appended to the URL as ty_service_id.
	 */
	private void work(String path, boolean isAdd) {
		if (!isAdd) {
			page = 1;
		}
		if (!TextUtils.isEmpty(ServiceId)) {
			path = new StringBuilder(path).append("&ty_service_id=")
					.append(ServiceId).toString();
		}
		myProgress.setVisibility(View.VISIBLE);
		myProgress.setMax(100);
		myProgress.setProgress(0);
		Thread work = new Thread(new TaskWork(path, isAdd));
		work.start();
	}

	/**
	 * Empty override: TaskWork calls setTitle from its worker thread, and those calls have no
	 * effect here.
	 */
	public void setTitle(CharSequence title) {
	}

	/**
	 * 自定义一个Adapter.
	 * 
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * 构造函数.
		 */
		public EfficientAdapter(Context context) {
			// 初始化 LayoutInflate
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * 获得数组长度
		 */
		public int getCount() {
			// Reads the bizList field on each call, so after the handler replaces or extends the
			// list, notifyDataSetChanged shows the new content.
			return bizList.size();
		}

		/**
		 * Returns the position rather than the business; the click handler indexes bizList
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * by position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 1.convertView判断
			// 2.创建、复用 LinearLayout layout对象
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.biz_cat_list_item2, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.addr);
				holder.location = (TextView) convertView.findViewById(R.id.dist);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate backgrounds by position parity.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.listitem_bk);
			} else {
				convertView.setBackgroundResource(R.drawable.listitem_bk2);
			}

			holder.name.setText(bizList.get(position).getName());
			holder.address.setText(bizList.get(position).getAddr());
			// The distance is cut at the decimal point, not rounded, so "356.8" shows as 356米
			// (metres).
			String dis = bizList.get(position).getDist();
			if (dis.indexOf(".") != -1) {
				dis = dis.substring(0, dis.indexOf("."));
			}
			holder.location.setText(dis + "米");

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			TextView location;
		}
	}

	/**
	 * 自定义一个Adapter.
	 * 
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * 构造函数.
		 */
		public EfficientAdapter1(Context context) {
			// 初始化 LayoutInflate
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * 获得数组长度
		 */
		public int getCount() {
			// Counts shopCatList, which TaskWork replaces wholesale from the worker thread before
			// posting TASK1_COMPLETE.
			return shopCatList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		/**
		 * by position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 1.convertView判断
			// 2.创建、复用 LinearLayout layout对象
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.biz_cat_list_item, null);
				holder = new ViewHolder();
				holder.catepic = (ImageView) convertView.findViewById(R.id.icon);
				holder.catename = (TextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.listitem_bk);
			} else {
				convertView.setBackgroundResource(R.drawable.listitem_bk2);
			}

			Drawable mIcon = LanmebexUtil.getDrawableByR(shopCatList.get(position).res, context);
			if (mIcon != null)
				holder.catepic.setImageDrawable(mIcon);
			holder.catename.setText(shopCatList.get(position).name);

			return convertView;
		}

		class ViewHolder {
			ImageView catepic;
			TextView catename;
		}
	}

	/**
	 * Stops location updates so the listener no longer runs after the screen is gone.
	 */
	protected void onDestroy() {
		// 关闭GPS的监听功能
		if (mLocationManager01 != null) {
			mLocationManager01.removeUpdates(mLocationListener01);
		}
		super.onDestroy();
	}

	// 以下是监听手势动作
	public boolean onDown(MotionEvent arg0) {
		// Returning false keeps the detector's result for a down event false, so the ListView
		// still handles taps and scrolls itself.
		return false;
	}

	/**
	 * Any fling direction counts. In the business list, when the last row is visible and no load
	 * is running, start is pre-incremented, so 0 becomes 1 and the offset becomes 10, and the page
	 * is requested with isAdd true so that it is appended.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if ("2".equals(cart)) {
			int lvp = listView.getLastVisiblePosition();
			int cnt = listView.getCount();
			if (cnt == (lvp + 1) && myProgress.getVisibility() != View.VISIBLE) {
				String urlStr = new StringBuilder(Configuration.API2_URL)
						.append("&args=")
						.append(URLEncoder
								.encode("<il><i n='pa_search_biz' v='2.1'><q>"
										+ keywordEdt.getText().toString() + "</q><cateid>" + cateid
										+ "</cateid><lat>" + my_latitude + "</lat><lng>" + my_longitude
										+ "</lng><distance>0</distance><sortid></sortid><start>" + ++start * SIZE
										+ "</start><num>" + SIZE
										+ "</num><filter_type>0</filter_type></i></il>")).toString();
				work(urlStr, true);
			}
		}
		// Returning true consumes the touch event that ended the fling, so the ListView does not
		// receive it.
		return true;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Feeds every list touch to the detector; its return value decides whether the ListView
		// still gets the event.
		return mGestureDetector.onTouchEvent(event);
	}
}
