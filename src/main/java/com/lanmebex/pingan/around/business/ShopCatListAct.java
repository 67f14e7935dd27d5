/*
 * Shows a two-level browser: a category list loaded when the screen opens, and a paged list of
 * nearby businesses fetched when a category is tapped or a keyword is searched. Network requests
 * run on background threads (TaskWork1 for the initial category feed, TaskWork for searches) and
 * report back through messageListener, which swaps the ListView between the category adapter, the
 * business adapter and an empty-message adapter. The search position comes from intent extras, the
 * device's location providers, or a point picked on a map screen, and every query builder reads it
 * from my_latitude and my_longitude. Flinging at the end of the business list requests the next
 * page and appends it, and the back key steps from businesses back to categories before leaving.
 */
package com.lanmebex.pingan.around.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.lanmebex.pingan.around.business.bean.ShopCatBean;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.frame.AroundBaseAct;
import com.lanmebex.pingan.telecom.bean.Business;
import com.lanmebex.pingan.telecom.bean.CateBean;
import com.lanmebex.pingan.telecom.searchbiz.parser.SearchBizHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.Storage;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements both touch and gesture listeners so the list's raw touch events can be fed to a
 * GestureDetector, which detects the flings used for paging.
 */
public class ShopCatListAct extends AroundBaseAct implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Set from the "isFromHome" extra; when true the back button is hidden whenever the category
	 * list is shown.
	 */
	private boolean isHome = false;
	/**
	 * True once the user has picked a position on the map; while true, provider updates are
	 * ignored so they don't overwrite that choice.
	 */
	private boolean is_set_loc = false;
	/**
	 * Paging mode flag: set to "2" when a business result arrives, which lets onFling load more
	 * pages, and to "1" when backing out to categories, which stops paging.
	 */
	private String cart = "";
	/**
	 * Static, so it is shared by every instance of this screen; reset to the first constant each
	 * time a category list is shown.
	 */
	private static int data_cur_list_show_cat = 0;
	public static final int DATA_CUR_LIST_SHOW_CAT_0 = 0;
	public static final int DATA_CUR_LIST_SHOW_CAT_1 = 1;
	public static final int DATA_CUR_LIST_SHOW_CAT_2 = 2;
	/**
	 * Categories the category adapter actually renders; each category result replaces the whole
	 * list rather than editing it in place.
	 */
	private ArrayList<ShopCatBean> catListShow = new ArrayList<ShopCatBean>();
	private ArrayList<ShopCatBean> catList = new ArrayList<ShopCatBean>();
	private ArrayList<ShopCatBean> smallCatList = new ArrayList<ShopCatBean>();

	EmptyAdapter emptyAdapter;
	EfficientAdapter adapter;
	EfficientAdapter1 adapter1;

	private Context context;

	String appId = "";// 父类别
	String cateid = "";// 子类别
	String ServiceId = "";

	String keyword1 = "";
	String keyword2 = "";

	SharedPreferences settings;
	AutoCompleteTextView keywordEdt;
	ArrayAdapter<String> keywordHisAdapter;
	SharedPreferences.Editor editor;

	private ProgressBar wbjxProgressBar;

	/**
	 * 1-based page number of the business search; work resets it to 1 for fresh queries and
	 * onFling pre-increments it for the next page.
	 */
	private int page = 1;
	public static final int SIZE = 10;
	/**
	 * Sent as the third value of every "sll" parameter, after latitude and longitude.
	 */
	public static final double my_range = 100000000;
	/**
	 * Starts at 0 and stays 0 when no extras, provider reading or map choice supplies a position.
	 */
	private double my_latitude = 0;// 纬度
	private double my_longitude = 0;// 经度
	ListView listView;
	private GestureDetector mGestureDetector;
	/**
	 * Result type reported by the last search parse: "1" means categories came back, "2" means
	 * businesses; the item click handler uses it to decide what a tap opens.
	 */
	private String ct = "";

	private List<CateBean> cateBeanList = new ArrayList<CateBean>();
	/**
	 * Businesses behind the business adapter; a fresh search replaces the list and a further page
	 * is appended, both on the main thread.
	 */
	private List<Business> businessList = new ArrayList<Business>();
	/**
	 * 参数设置
	 */
	public static final String MAP_SETTING = "DISCOUNT_SEARCH_WORD";
	/**
	 * Request code for the map picker started by the edit button; onActivityResult matches on it.
	 */
	public static final int SET_LOCATION = 20101003;

	/**
	 * 消息处理
	 */
	public static final int TASK2_COMPLETE = 20100928;
	/**
	 * Success codes sent by the worker threads: TASK1_COMPLETE shows categories, TASK2_COMPLETE
	 * shows businesses.
	 */
	public static final int TASK1_COMPLETE = 20101015;
	/**
	 * Negative codes report failure: TASK1_UNCOMPLETE when the response type is neither "1" nor
	 * "2", TASK2_UNCOMPLETE when a request or parse throws.
	 */
	public static final int TASK1_UNCOMPLETE = -1;
	public static final int TASK2_UNCOMPLETE = -2;

	/**
	 * 地址定位相关变量
	 */
	TextView locationTxt;// 地址栏
	ImageButton mapBtn;
	ImageButton changeBtn;
	ImageButton searchImgBtn;
	ImageButton resetBtn;
	private ImageButton backBtn;//返回按钮
	private Location mLocation01;
	private LocationManager mLocationManager01;

	@Override
	public void initContext() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set and initView run before the extras are read, because the KEYWORD
		// extra is written straight into keywordEdt.
		this.setContentView(R.layout.shop_cat_list);
		isHome = getIntent().getBooleanExtra("isFromHome", false);
		context = this;

		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		wbjxProgressBar = (ProgressBar) findViewById(R.id.myProgress);
		wbjxProgressBar.setIndeterminate(false);
		initView();

		Intent i = this.getIntent();
		if (!TextUtils.isEmpty(i.getStringExtra("PARENT_ID"))) {
			appId = i.getStringExtra("PARENT_ID");
		}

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

		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Coordinates passed as extras take precedence and no location updates are requested; a
		// parse error is swallowed, leaving the fields as far as parsing got.
		if (!TextUtils.isEmpty(i.getStringExtra("LATITUDE"))
				&& !TextUtils.isEmpty(i.getStringExtra("LONGITUDE"))) {
			try {
				my_latitude = Double.valueOf(i.getStringExtra("LATITUDE"));
				my_longitude = Double.valueOf(i.getStringExtra("LONGITUDE"));
				setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude,
						my_longitude, this));
			} catch (Exception e) {

			}
		} else {
			// Seeds the position from the last known location, then asks both providers for
			// updates at most every 2000 ms or 10 m; onDestroy removes the listener again.
			mLocation01 = getLocationPrivider(mLocationManager01);
			getLocation(mLocation01);

			mLocationManager01.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 2000, 10,
					mLocationListener01);
			mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					2000, 10, mLocationListener01);
		}

		// The first load asks for one layer of categories with an empty cateid; flag 0 routes it
		// to TaskWork1 rather than the search parser.
		String url = getUrl("<il><i n='biz_categories' v='2.1'>"
				+ "<cateid></cateid>" + "<layers>1</layers>"
				+ "<expansions></expansions>" + "</i></il>");
		work(url, false, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result carrying data is handled; a cancelled map pick leaves the
		// position and the list untouched.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case SET_LOCATION: {
				// 从地图选择的位置
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						is_set_loc = true;
						// The map screen returns lat and lng as String extras; any exception from
						// the cast or parse is swallowed after is_set_loc has already been set.
						my_latitude = Double.valueOf((String) extras.get("lat"));
						my_longitude = Double.valueOf((String) extras.get("lng"));
						setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude,
								my_longitude, this));
						// Reruns the current category and keyword search around the chosen point;
						// isAdd is false, so the result replaces the list rather than extending
						// it.
						work(Configuration.SEARCH_BIZ + "&cateid=" + cateid
								+ "&q=" + URLEncoder.encode(keyword1) + "&sec_q="
								+ URLEncoder.encode(keyword2) + "&sll="
								+ my_latitude + "," + my_longitude + ","
								+ my_range + "&page=" + page + "&size=" + SIZE,
								false);
					}
				} catch (Exception e) {

				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 初始化API2的URL
	 * 
	 * @param xmlStr
	 * @return
	 */
	private String getUrl(String xmlStr) {
		// Builds an API2 request from the XML argument; it takes the position from LanmebexUtil,
		// not from this screen's my_latitude and my_longitude.
		return Configuration.API2_URL + "&lat="
				+ LanmebexUtil.myLatitude + "&lng="
				+ LanmebexUtil.myLongitude + "&args="
				+ URLEncoder.encode(xmlStr);
	}

	/**
	 * 从本地保存中获取关键字历史列表
	 * 
	 * @return
	 */
	private String[] getKeyWordHis() {
		// History is one string of keywords separated by semicolons, newest first. Java's split
		// drops trailing empty pieces, so a stored "coffee;" yields just ["coffee"], and no stored
		// value yields an empty array.
		String keyword = settings.getString("keywordHis", null);
		String[] keywordHis = null;
		if (keyword != null) {
			keywordHis = keyword.split(";");
		} else {
			keywordHis = new String[0];
		}
		return keywordHis;
	}

	private String getKeyWord() {
		// Returns the trimmed field text, or "" when the field has no text.
		return keywordEdt.getText() == null ? "" : keywordEdt.getText()
				.toString().trim();
	}

	/**
	 * 放key到搜索历史中
	 */
	private void saveKeyWord() {
		try {
			boolean flag = false;// 是否已有此关键字的存在
			String keyword = getKeyWord();
			String[] keywordHis = getKeyWordHis();
			// Exact, case-sensitive comparison; a keyword already in history is not stored again.
			for (int i = 0; i < keywordHis.length; i++) {
				if (keyword.equals(keywordHis[i])) {
					flag = true;
					break;
				}
			}
			// 保存时需要判断是否有相同的关键字存在
			if (!flag && editor != null && !TextUtils.isEmpty(keyword)) {
				// Prepends the new keyword. With no history yet the concatenation gives
				// "coffee;null", and replaceAll strips the "null" to leave "coffee;".
				editor.putString("keywordHis", (keyword + ";"
						+ settings.getString("keywordHis", null)).replaceAll("null", ""));
				editor.commit();
				// 在关键字适配器中也加入当前的关键字
				keywordHisAdapter.add(keyword);
				keywordHisAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 捕获返回按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled here; auto-repeats fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try {
				// When the business list is on screen, back returns to the category list instead
				// of leaving, and cateid is cleared so later keyword searches no longer carry the
				// old category.
				if (listView != null && listView.getAdapter() != null
						&& listView.getAdapter().equals(adapter)) {// 如果当前在商户列表;
					// "1" stops onFling from requesting more pages.
					cart = "1";
					mapBtn.setVisibility(View.INVISIBLE);
					if (isHome) {
						backBtn.setVisibility(View.INVISIBLE);
					} else {
						backBtn.setVisibility(View.VISIBLE);
					}
					cateid = "";
					// 当它按返回的时候，我需要显示一级的类别列表
					if (adapter1 != null) {
						listView.setAdapter(adapter1);
					} else {
						// No category adapter exists yet, so there is no list to return to.
						finish(); // 退出Activity
					}

				} else {// 如果在大类列表
					finish(); // 退出Activity
				}
			} catch (Exception e) {
				finish(); // 退出Activity
			}
			// Returns false even when the press was handled here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回或者结束Activity
	 */
	private void getBack(){
		// Same decision as onKeyDown, used by the on-screen back button. Where onKeyDown would
		// finish, this sends a synthetic back press (down, then up), so the exit goes through
		// onKeyDown.
		try {
			if (listView != null && listView.getAdapter() != null
					&& listView.getAdapter().equals(adapter)) {// 如果当前在商户列表;
				cart = "1";
				mapBtn.setVisibility(View.INVISIBLE);
				if (isHome) {
					backBtn.setVisibility(View.INVISIBLE);
				} else {
					backBtn.setVisibility(View.VISIBLE);
				}
				cateid = "";
				// 当它按返回的时候，我需要显示一级的类别列表
				if (adapter1 != null) {
					listView.setAdapter(adapter1);
				} else {
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_BACK));

				}

			} else {// 如果在大类列表
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
			}
		} catch (Exception e) {
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_BACK));
		}
		
	}

	/**
	 * One click listener serves every button set up in initView, chosen by view id.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.homeBtn: {
				try {
					// Forwards this screen's own extras plus the current businesses and position
					// to the map view; a coordinate that fails to parse in getPlacemark makes the
					// catch skip starting it.
					i.putExtras(getIntent());
					i.setAction("com.lanmebex.pingan.map.View.New");
					i.putExtra("storeList", getPlacemark());
					i.putExtra("LATITUDE", my_latitude);
					i.putExtra("LONGITUDE", my_longitude);
					startActivity(i);
				} catch (Exception e) {

				}

				break;
			}
			case R.id.backBtn: {
				getBack();
				break;
			}
			case R.id.btnEdit: {
				// Opens the map as a location picker; its answer arrives in onActivityResult under
				// SET_LOCATION.
				i.setAction("com.lanmebex.pingan.map.View");
				startActivityForResult(i, SET_LOCATION);
				break;
			}
			case R.id.btnSearch: {
				// History is saved before keyword1 is read from the field, so both use the same
				// text, though history stores it trimmed and the query does not.
				saveKeyWord();
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = ShopCatListAct.this.getCurrentFocus();
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				keyword1 = keywordEdt.getText().toString();
				// Uses the current cateid, which is empty after backing out to categories,
				// together with both keywords and the position.
				work(Configuration.SEARCH_BIZ + "&cateid=" + cateid
						+ "&q=" + URLEncoder.encode(keyword1) + "&sec_q="
						+ URLEncoder.encode(keyword2) + "&sll="
						+ my_latitude + "," + my_longitude + ","
						+ my_range + "&page=" + page + "&size=" + SIZE,
						false);
				break;
			}
			case R.id.btnReset:
				// Clearing is_set_loc lets provider updates move the position again, and the last
				// known location is applied at once.
				is_set_loc = false;
				mLocation01 = getLocationPrivider(mLocationManager01);
				getLocation(mLocation01);
				break;
			}
		}
	};

	public final LocationListener mLocationListener01 = new LocationListener() {
		// 地址信息变化时执行
		public void onLocationChanged(Location location) {
			// A point picked on the map takes priority over live readings until the reset button
			// is pressed.
			if (!is_set_loc) {
				getLocation(location);
			}
		}

		// DISABLED时执行
		public void onProviderDisabled(String provider) {
		}

		// ENABLED时执行
		public void onProviderEnabled(String provider) {
		}

		// 状态变化时执行
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private void getLocation(Location location) {
		try {
			if (location != null) {
				// Subtracts the offsets from GPSCorrect to get the corrected coordinates. With a
				// null location the previous coordinates are kept, but the address text is still
				// refreshed.
				GPSData gpsData = GPSCorrect.getGPSData(ShopCatListAct.this,
						location.getLatitude(), location.getLongitude());
				my_latitude = location.getLatitude() - gpsData.getDeltalat();
				my_longitude = location.getLongitude() - gpsData.getDeltalong();
			}
			// 显示当前地址名称
			setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude,
					ShopCatListAct.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLocationTxt(String txt) {
		// txt must be non-null, since trim is called on it. An empty name shows a placeholder and
		// a toast asking the user to change the position or enable location services; a real name
		// is also stored under SEARCH_SETTING/SEARCH_LOCATION.
		if (TextUtils.isEmpty(txt.trim())) {
			locationTxt.setText("当前位置无");
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
			Toast.makeText(ShopCatListAct.this, "您可以更改位置或在手机\'设置\'中开启所有定位服务",
					Toast.LENGTH_LONG).show();
		} else {
			locationTxt.setText(txt);
			Storage.saveString(this, "SEARCH_SETTING", "SEARCH_LOCATION", txt + "");
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
		}
	}

	/**
	 * 获取手机当前使用的工具提供者
	 * 
	 * @return
	 */
	public Location getLocationPrivider(LocationManager lm) {
		// Prefers the GPS last known location, falls back to the network provider, and returns
		// null if neither has one or the lookup throws.
		Location retLocation = null;
		try {
			retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// 如果GPS不能用的话，使用网络
			if (retLocation == null) {
				retLocation = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retLocation;
	}

	private void initView() {
		// Same preferences file that MAP_SETTING names; it holds the keyword history.
		settings = this.getSharedPreferences("DISCOUNT_SEARCH_WORD", 0);
		if (settings != null) {
			editor = settings.edit();
		}
		keywordHisAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, getKeyWordHis());
		keywordEdt = (AutoCompleteTextView) findViewById(R.id.keywordEdt);
		keywordEdt.setAdapter(keywordHisAdapter);
		keywordEdt.clearFocus();

		locationTxt = (TextView) findViewById(R.id.myLocation);

		changeBtn = (ImageButton) findViewById(R.id.btnEdit);
		changeBtn.setOnClickListener(ocl);

		searchImgBtn = (ImageButton) findViewById(R.id.btnSearch);
		searchImgBtn.setOnClickListener(ocl);

		resetBtn = (ImageButton) findViewById(R.id.btnReset);
		resetBtn.setOnClickListener(ocl);
		backBtn = (ImageButton) findViewById(R.id.backBtn);//返回按钮
		// Hidden until a category or business result decides whether it should show.
		backBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(ocl);
		mapBtn = (ImageButton) findViewById(R.id.homeBtn);
		mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_map));
		mapBtn.setOnClickListener(ocl);

		listView = (ListView) this.findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Touches are routed to onTouch, which feeds the gesture detector used for fling paging.
		listView.setOnTouchListener(ShopCatListAct.this);
		listView.setLongClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = ShopCatListAct.this.getCurrentFocus();
					if (view != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

					// 当ct为非2的时候，也需要进这里面就得到类别ID
					if (listView.getAdapter() == adapter1) {
						cateid = catListShow.get(position).id;
						// A category search carries only cateid and the position, not the
						// keywords.
						work(Configuration.SEARCH_BIZ + "&cateid=" + cateid
								+ "&sll=" + my_latitude + "," + my_longitude
								+ "," + my_range + "&page=" + page + "&size="
								+ SIZE, false);
					} else if ("2".equals(ct)) {
						Intent intent = new Intent();
						intent.setClass(ShopCatListAct.this,
								LanmebexBusinessActivity.class);
						// Opens the business detail screen with the tapped business's id as "bid".
						intent.putExtra("bid", businessList.get(position).getId());
						startActivity(intent);
					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * Converts businesses into StoreLocationBean for the map; lat and lon are strings parsed as
	 * doubles, so a non-numeric value throws NumberFormatException to the caller.
	 */
	private ArrayList<StoreLocationBean> getPlacemark() {
		ArrayList<StoreLocationBean> returnPlace = new ArrayList<StoreLocationBean>();
		for (Business place : businessList) {
			StoreLocationBean store = new StoreLocationBean();
			store.setId(place.getId());
			store.setName(place.getName());
			store.setDLat(Double.parseDouble(place.getLat()));
			store.setDLng(Double.parseDouble(place.getLon()));
			store.setAddress(place.getAddress());
			returnPlace.add(store);
		}
		return returnPlace;
	}

	/**
	 * isAdd false resets page to 1 before the request, and ServiceId is appended to the URL when
	 * set. flag 0 runs TaskWork1 (category feed through Dispatcher), flag 1 runs TaskWork (XML
	 * search); any other flag shows the bar but starts nothing.
	 */
	private void work(String url, boolean isAdd, int flag) {
		if (!isAdd) {// 刷新
			page = 1;
		}

		if (!TextUtils.isEmpty(ServiceId)) {
			url = url + "&ty_service_id=" + ServiceId;
		}

		// The visible bar also marks a request in flight: onFling won't page while it shows, and
		// the handler hides it after every message.
		wbjxProgressBar.setVisibility(View.VISIBLE);
		wbjxProgressBar.setMax(100);
		wbjxProgressBar.setProgress(0);

		if (flag == 0) {
			Thread work = new Thread(new TaskWork1(url, isAdd, flag));
			work.start();

		} else if (flag == 1) {
			Thread work = new Thread(new TaskWork(url, isAdd));
			work.start();
		}

	}

	private void work(String url, boolean isAdd) {
		// Default route for search URLs: flag 1, handled by TaskWork.
		work(url, isAdd, 1);
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onTouch(View v, MotionEvent event) {
		// onDown returns false, so the detector reports down events as unhandled.
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int lvp;
		int cnt;

		// Pages only in business mode, only when the last row is visible and no request is
		// running. Example: with 10 rows loaded and the last visible position 9, cnt 10 equals 9 +
		// 1, so page goes from 1 to 2 and the next 10 are requested with isAdd true, which appends
		// them.
		if ("2".equals(cart)) {
			lvp = listView.getLastVisiblePosition();
			cnt = listView.getCount();

			if (cnt == lvp + 1 && wbjxProgressBar.getVisibility() != View.VISIBLE) {
				work(Configuration.SEARCH_BIZ + "&cateid=" + cateid + "&q="
						+ URLEncoder.encode(keyword1) + "&sec_q="
						+ URLEncoder.encode(keyword2) + "&sll=" + my_latitude
						+ "," + my_longitude + "," + my_range + "&page=" + (++page)
						+ "&size=" + SIZE, true);
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the provider updates registered in onCreate so the listener does not outlive the
		// screen.
		if (mLocationManager01 != null) {
			mLocationManager01.removeUpdates(mLocationListener01);

		}
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and makes all list and button changes for the worker threads; each
	 * case picks an adapter, and the progress bar is hidden afterwards in every case.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK2_COMPLETE:
				// Marks business mode, so onFling can page and back returns to categories.
				cart = "2";
				mapBtn.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.VISIBLE);
				
				if (businessList.size() == 0) {
					emptyAdapter = new EmptyAdapter(ShopCatListAct.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				} else {
					// If the business adapter is already showing it is refreshed in place, which
					// is how appended pages appear; otherwise a new adapter is created and set.
					if (adapter == null
							|| !(listView.getAdapter().equals(adapter))) {
						adapter = new EfficientAdapter(ShopCatListAct.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				}
				break;
			case TASK1_COMPLETE:
				mapBtn.setVisibility(View.INVISIBLE);
				if (isHome) {
					backBtn.setVisibility(View.INVISIBLE);
				} else {
					backBtn.setVisibility(View.VISIBLE);
				}
				// An empty result shows the no-results message through EmptyAdapter.
				if (catListShow.size() == 0) {
					emptyAdapter = new EmptyAdapter(ShopCatListAct.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				} else {
					if (adapter1 == null
							|| !(listView.getAdapter().equals(adapter1))) {
						adapter1 = new EfficientAdapter1(ShopCatListAct.this);
						listView.setAdapter(adapter1);
					} else {
						adapter1.notifyDataSetChanged();
					}
				}
				data_cur_list_show_cat = DATA_CUR_LIST_SHOW_CAT_0;
				break;
			case TASK1_UNCOMPLETE:
				
				emptyAdapter = new EmptyAdapter(ShopCatListAct.this,
						getString(R.string.load_data_empty_for_search));
				listView.setAdapter(emptyAdapter);
				break;
			// Reached when a request or parse throws, in either task.
			case TASK2_UNCOMPLETE:
				
				emptyAdapter = new EmptyAdapter(ShopCatListAct.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}

			wbjxProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Performs a search: downloads the URL, SAX-parses it with SearchBizHandler, and hands the
	 * results to the main thread.
	 */
	public class TaskWork implements Runnable {
		private String path;
		private boolean isAdd;

		public TaskWork(String url, boolean add) {
			this.path = url;
			this.isAdd = add;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				SearchBizHandler sHandler = new SearchBizHandler();
				xr.setContentHandler(sHandler);
				xr.parse(new InputSource(url.openStream()));
				ct = sHandler.getCt();
				if ("1".equals(ct)) {
					cateBeanList = sHandler.getCateList();
					final ArrayList<ShopCatBean> found = new ArrayList<ShopCatBean>();
					for (CateBean cate : cateBeanList) {
						ShopCatBean cat = new ShopCatBean();
						cat.id = cate.getCateId();
						cat.name = cate.getCateName();
						cat.img = cate.getCateImage();
						cat.cc = cate.getChCateCount();
						found.add(cat);
					}
					// The list swap is posted before the message is sent to the same handler, so
					// the main thread runs it first and the handler sees the new list.
					messageListener.post(new Runnable() {
						public void run() {
							catListShow = found;
						}
					});
					messageListener
							.sendEmptyMessage(ShopCatListAct.TASK1_COMPLETE);
				} else if ("2".equals(ct)) {
					// Copied into finals because the posted Runnable runs later on the main
					// thread.
					final boolean add = this.isAdd;
					final List<Business> result = sHandler.getBusList();
					messageListener.post(new Runnable() {
						public void run() {
							// A further page is appended to the current list; a fresh search
							// replaces it with the parsed list.
							if (add) {
								businessList.addAll(result);
							} else {
								businessList = result;
							}
						}
					});

					messageListener
							.sendEmptyMessage(ShopCatListAct.TASK2_COMPLETE);
				} else {
					messageListener
							.sendEmptyMessage(ShopCatListAct.TASK1_UNCOMPLETE);
				}
			} catch (Exception e) {
				messageListener
						.sendEmptyMessage(ShopCatListAct.TASK2_UNCOMPLETE);
			}
		}
	}

	/**
	 * Loads the initial category feed: the response text is handed to Dispatcher, and the
	 * categories are then read from Dispatcher.shopCatHandler.
	 */
	public class TaskWork1 implements Runnable {
		private String path;
		private boolean isAdd;
		private int flag = 0;

		public TaskWork1(String url, boolean add, int flag) {
			this.path = url;
			this.isAdd = add;
			this.flag = flag;
		}

		public void run() {

			try {
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path),
						context);
				catList = Dispatcher.shopCatHandler.catlist;
				// catListShow points at the same list as catList, so the category adapter shows
				// this feed directly.
				catListShow = catList;
				messageListener
						.sendEmptyMessage(ShopCatListAct.TASK1_COMPLETE);
			} catch (Exception e) {
				messageListener
						.sendEmptyMessage(ShopCatListAct.TASK2_UNCOMPLETE);
			}
		}
	}

	/**
	 * Business rows backed by businessList; every call reads the field afresh, so replacing or
	 * appending to it and notifying is enough.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of businesses.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return businessList.size();
		}

		/**
		 * Since the data comes from a list, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself; callers index businessList directly.
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_list, null);
				// Creates a ViewHolder and stores references to the child
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.favore = (ImageView) convertView
						.findViewById(R.id.favore);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.location = (TextView) convertView
						.findViewById(R.id.location);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(businessList.get(position).getName());

			// INVISIBLE rather than GONE, so the row keeps the icon's space either way.
			if (businessList.get(position).isPromotion()) {
				holder.favore.setVisibility(View.VISIBLE);
			} else {
				holder.favore.setVisibility(View.INVISIBLE);
			}

			holder.address.setText(businessList.get(position).getAddress());
			String dist = businessList.get(position).getDist();
			// Distance is shown in whole meters by cutting at the first dot, without rounding:
			// "152.7" shows as 152 with the meter suffix, and a value without a dot is shown
			// unchanged.
			if (dist.indexOf(".") != -1) {
				dist = dist.substring(0, dist.indexOf("."));
			}
			holder.location.setText(dist + "米");

			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView favore;
			TextView address;
			TextView location;
		}
	}

	/**
	 * Category rows backed by catListShow, showing only each category's name.
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter1(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of categories shown.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return catListShow.size();
		}

		/**
		 * Since the data comes from a list, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.biz_cat_list_item,
						null);
				// Creates a ViewHolder and stores a reference to the child
				// view we want to bind data to.
				holder = new ViewHolder();
				holder.catename = (TextView) convertView
						.findViewById(R.id.label);
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads catListShow at bind time, so a new category result shows after
			// notifyDataSetChanged or a new adapter.
			holder.catename.setText(catListShow.get(position).name);

			return convertView;
		}

		class ViewHolder {
			TextView catename;
		}
	}

}
