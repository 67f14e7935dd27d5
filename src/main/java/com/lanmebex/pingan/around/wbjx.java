/*
 * Searches a remote service for categories or businesses around a location and shows the results
 * in one list whose adapter is swapped as results arrive. onCreate reads the search terms and the
 * location from the intent, or from the location providers, and calls work. work starts a TaskWork
 * thread that parses the XML reply with SearchBizHandler and stores either cateBeanList or
 * businessList. The thread then signals messageListener, which runs on the main thread and picks
 * the adapter. Shared state (cart, page, cateid, the coordinates and both lists) drives the item
 * clicks, the back handling, the map button and fling paging.
 */
package com.lanmebex.pingan.around;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.lanmebex.pingan.around.business.ShopDetailAct;
import com.lanmebex.pingan.telecom.bean.Business;
import com.lanmebex.pingan.telecom.bean.CateBean;
import com.lanmebex.pingan.telecom.searchbiz.parser.SearchBizHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.Storage;
import com.lanmebex.util.UserConst;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class wbjx extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{
	private GestureDetector mGestureDetector;
	private ProgressBar wbjxProgressBar;
	/**
	 * Set from the "isFromHome" extra; when true, the back button stays hidden while categories
	 * are shown.
	 */
	private boolean  isHome = false;
	/** 是否已手动设置位置 */
	private boolean  is_set_loc = false;
	/** 1 表示 category, 2 表示 business */
	private String cart = "";
	private List<CateBean> cateBeanList = new ArrayList<CateBean>();
	private List<Business> businessList = new ArrayList<Business>();
	TextView locationTxt,changeTxt;
	/**关键字*/
	AutoCompleteTextView keywordEdt;
	ArrayAdapter<String> keywordHisAdapter;
	String appId = "",
	/** 分类id */
	cateid = "",
	/** 车辆服务类型id */
	ServiceId = "",
	/** 第一个关键字 */
	keyword1 = "",
	/** 第二个关键字 */
	keyword2 = "";
	
	/**
	 * One-based page number sent as "&page"; work resets it to 1 for a new search, and onFling
	 * pre-increments it before requesting the next page.
	 */
	private int page = 1;
	/**
	 * Starts at 0.0 and is replaced by intent extras, a corrected provider fix or a point picked
	 * on the map, in that order of precedence as onCreate and onActivityResult apply them.
	 */
	private double my_latitude = 0.0;
	private double my_longitude = 0.0;
	
	private LocationManager mLocationManager01;
	private Location mLocation01;
	ListView listView;
	EfficientAdapter adapter;
	EfficientAdapter1 adapter1;
	EmptyAdapter emptyAdapter;
	ImageButton backBtn;
	ImageButton mapBtn;//homeBtn
	ImageButton searchImgBtn;
	ImageButton resetBtn;
	/**
	 * Page size sent as "&size" on every search request.
	 */
	public static final int SIZE = 10;
	public static final double my_range = 100000000;
	/**
	 * Request code for the location picker started from changeTxt; onActivityResult matches on it.
	 */
	public static final int SET_LOCATION = 20101003;
	/**
	 * What codes for messageListener: TASK1 means a category reply, TASK2 a business reply, and
	 * TASK2_UNCOMPLETE is also used for any network or parse exception.
	 */
	public static final int TASK2_COMPLETE = 20100928;
	public static final int TASK2_UNCOMPLETE = -2;
	public static final int TASK1_COMPLETE = 20101015;
	public static final int TASK1_UNCOMPLETE = -1;
	/**最近关键字搜索*/
	public static final String  MAP_SETTING="DISCOUNT_SEARCH_WORD";//搜索历史记录
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	/**
	 * Runs one search request off the main thread; isAdd tells whether the businesses found are
	 * appended (next page) or replace the current list.
	 */
	public class TaskWork implements Runnable{
		private String path;
		private boolean isAdd;

		public TaskWork(String path,boolean isAdd){
			super();
			this.path = path;
			this.isAdd = isAdd;
		}

		public void run() {
			try
	          {
				URL url = new URL(path);
				    /* 取得SAX剖析工厂 */
		            SAXParserFactory spf = SAXParserFactory.newInstance();
		            /* 取得SAX Parser */
		            SAXParser sp = spf.newSAXParser();
		            /* 取得SAX Reader */
		            XMLReader xr = sp.getXMLReader();
		            /* 禁止解析外部实体 */
		            try {
		            	// Features a reader does not support raise an exception, which is ignored
		            	// so parsing still goes ahead.
		            	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		            } catch (Exception ignored) {
		            }
		            try {
		            	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		            } catch (Exception ignored) {
		            }
		            /* 设置解析器 */
		            SearchBizHandler sHandler = new SearchBizHandler();
		            /* 设置config为读取的配置档,并开始解析 */
		            xr.setContentHandler(sHandler);
		            
		        	xr.parse(new InputSource(url.openStream()));//直接读取Internet的档案并且进行剖析动作!
		        	
		          // The handler's ct value decides the reply type: "1" for a category list, "2"
		          // for a business list, anything else counts as an empty result.
		          cart = sHandler.getCt();
		          if("1".equals(cart)){
		        	  cateBeanList = sHandler.getCateList();
		        	  messageListener.sendEmptyMessage(TASK1_COMPLETE);
		          }else if("2".equals(cart)){
		        	  // The business list is swapped on the main thread because the adapter reads
		        	  // businessList there. The post is queued before TASK2_COMPLETE on the same
		        	  // handler, so the list is already updated when that message is handled.
		        	  final List<Business> found = sHandler.getBusList();
		        	  messageListener.post(new Runnable() { public void run() {
		        	  if(isAdd)
		        		  businessList.addAll(found);
		        	  else
		        		  businessList = found;
		        	  } });
		        	  messageListener.sendEmptyMessage(TASK2_COMPLETE);
		          }else{
		        	  messageListener.sendEmptyMessage(TASK1_UNCOMPLETE);
		          }
	          } catch (Exception e) {
	        	  // Covers a malformed URL, I/O and parse failures alike, so the list shows the
	        	  // load-error text instead of the empty-result text.
	        	  messageListener.sendEmptyMessage(TASK2_UNCOMPLETE);
	          } 
		}
	}

	 /**
	  * Created as a field while the Activity is constructed on the main thread, so its messages
	  * run on the UI thread and may touch views. The progress bar is hidden after every case,
	  * which also clears the busy flag onFling checks.
	  */
	 private Handler messageListener = new Handler() {
       public void handleMessage(Message msg) {
           switch (msg.what) {
               case TASK2_COMPLETE:
            	   backBtn.setVisibility(View.VISIBLE);
            	   mapBtn.setVisibility(View.VISIBLE);
            	   if (businessList.size() == 0) {
            		   emptyAdapter = new EmptyAdapter(wbjx.this,getString(R.string.load_data_empty_for_search));
            		   listView.setAdapter(emptyAdapter);
            			break;
            		}
            		
            		// When the business adapter is already on screen, a refresh is enough: it
            		// reads businessList directly, so appended pages appear without a new adapter.
            		if (adapter != null
            				&& listView.getAdapter().equals(adapter)) {
								adapter.notifyDataSetChanged();
            			break;
            		}
            		adapter = new EfficientAdapter(
            				wbjx.this);
            		listView.setAdapter(adapter);
               	break;
               case TASK2_UNCOMPLETE:
            	   emptyAdapter = new EmptyAdapter(
							wbjx.this,
							getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);
            	   break;
               case TASK1_COMPLETE:
            	   // Categories have no positions to map, so the map button is hidden here.
            	   mapBtn.setVisibility(View.INVISIBLE);
            	   if(isHome) backBtn.setVisibility(View.INVISIBLE);
				else backBtn.setVisibility(View.VISIBLE);
            	   if (cateBeanList.size() == 0) {
            		   emptyAdapter = new EmptyAdapter(wbjx.this,getString(R.string.load_data_empty_for_search));
            		   listView.setAdapter(emptyAdapter);
            			break;
            		}
            		
            		if (adapter1 != null
            				&& listView.getAdapter().equals(adapter1)) {
								adapter1.notifyDataSetChanged();
            			break;
            		}
            		adapter1 = new EfficientAdapter1(
            				wbjx.this);
            		listView.setAdapter(adapter1);
               	break;
               case TASK1_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(
							wbjx.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
            	   break;
           }
         //清除加载时滚动条的显示
           wbjxProgressBar.setVisibility(View.GONE);
       }
   };

	
   /**
    * Provider updates only refresh the location text and coordinates; they start no new search.
    * Once a point has been picked on the map (is_set_loc), the updates are ignored so the picked
    * point is kept.
    */
   public final LocationListener mLocationListener01 = new LocationListener(){
		public void onLocationChanged(Location location) {
			if (!is_set_loc) {
				getLocation(location);
				
			}
		}
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

   /**
    * 经度 纬度
    * @param location
    */
			private void getLocation(Location location){
				try{
					if (location != null) {
						GPSData data = GPSCorrect.getGPSData(this,
								location.getLatitude(), location.getLongitude());
						my_latitude = location.getLatitude()- data.getDeltalat();
						my_longitude = location.getLongitude()- data.getDeltalong();
					}
						setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude,this));
					}catch (Exception e){
						e.printStackTrace();
					}
				}
	/**
	 * A blank name shows a placeholder and a toast suggesting the user change the location or
	 * enable location services. A real name is shown and saved under
	 * "SEARCH_SETTING"/"SEARCH_LOCATION" in Storage.
	 */
	private void setLocationTxt(String location){
		if(TextUtils.isEmpty(location.trim())){
			locationTxt.setText("当前位置无");
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
			Toast.makeText(
					wbjx.this,
					"您可以更改位置或在手机'设置'中开启所有定位服务",
					Toast.LENGTH_LONG).show();
		}else{
			locationTxt.setText(location);
			//保存输入地址
			Storage.saveString(this,"SEARCH_SETTING", "SEARCH_LOCATION",
					String.valueOf(location));
			locationTxt.requestFocus();
			locationTxt.setFocusableInTouchMode(true);
		}
	}
	/**
	 * Prefers the last GPS fix and falls back to the last network fix. Returns null when neither
	 * exists or a provider lookup throws.
	 */
	public Location getLocationPrivider(LocationManager lm) {
		Location retLocation = null;
		try {
			// Current location.
			// GPS provider.
			retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Current location.
			// Network provider.
			if (retLocation == null) {
				retLocation = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retLocation;
	}
	/**
	 * 更新我的位置
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker returns "lat" and "lng" as strings. Setting is_set_loc first keeps later
		// provider updates from overwriting the picked point, and the search is then rerun from
		// page 1 around it. Parse failures are swallowed, leaving the search unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case SET_LOCATION:
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						is_set_loc = true;
						my_latitude = Double.valueOf((String) bundle.get("lat"));
						my_longitude = Double.valueOf((String) bundle.get("lng"));
						setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude,this));
						work(Configuration.SEARCH_BIZ +  
								"&cateid=" + cateid +
								"&q="+  URLEncoder.encode(keyword1)+
								"&sec_q="+  URLEncoder.encode(keyword2) +
								"&sll="+  my_latitude +  "," + my_longitude +  "," + my_range +
								"&page=" + page +
								"&size=" + SIZE 
								,false);
					}
				} catch (Exception e) {
				}
			default:
				break;
			}
		}
	}
	
	//设置搜索条件
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.biz_baobi_list);
		isHome = getIntent().getBooleanExtra("isFromHome", false);
		//手势识别
        mGestureDetector = new GestureDetector(this);
        mGestureDetector.setIsLongpressEnabled(false);

		wbjxProgressBar = (ProgressBar)findViewById(R.id.wbjxProgressBar);
		wbjxProgressBar.setIndeterminate(false);
		
		initView();
				Intent i = getIntent();
				// Each extra replaces its default only when non-empty. KEYWORD also prefills the
				// search box.
				if (!TextUtils.isEmpty(i.getStringExtra("PARENT_ID")))
					appId = i.getStringExtra("PARENT_ID");
				if (!TextUtils.isEmpty(i.getStringExtra("UID")))
					cateid = i.getStringExtra("UID");
				if (!TextUtils.isEmpty(i.getStringExtra("KEYWORD"))) {
					keyword1 = i.getStringExtra("KEYWORD");
					keywordEdt.setText(keyword1);
				}
				if (!TextUtils.isEmpty(i.getStringExtra("KEYWORD2")))
					keyword2 = i.getStringExtra("KEYWORD2");
				if (!TextUtils.isEmpty(i.getStringExtra("SERID")))
					ServiceId = i.getStringExtra("SERID");
				mLocationManager01 = (LocationManager)getSystemService(LOCATION_SERVICE);
				
				// Both coordinates must be present to skip the providers. If they fail to parse,
				// the exception is swallowed and the coordinates stay at their previous values.
				if (!TextUtils.isEmpty(i.getStringExtra("LATITUDE"))
						&& !TextUtils.isEmpty(i.getStringExtra("LONGITUDE"))) {
					try {
						my_latitude = Double.valueOf(i
								.getStringExtra("LATITUDE"));
						my_longitude = Double.valueOf(i
								.getStringExtra("LONGITUDE"));
						setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude, my_longitude,this));
					} catch (Exception e) {
					}
				} else {
					mLocation01 = getLocationPrivider(mLocationManager01);
					getLocation(mLocation01);
					// Updates arrive at most every 2000 ms and after 10 m of movement from both
					// providers; onDestroy unregisters the listener.
					mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10,mLocationListener01);
					mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10,
							mLocationListener01);
				}
				// The first search runs right away with whatever coordinates are known at this
				// point, even if they are still 0.0; later fixes do not repeat it.
				work(Configuration.SEARCH_BIZ + 
					"&appid=" + appId +
					"&cateid=" + cateid +
					"&q="+  URLEncoder.encode(keyword1)+
					"&sec_q="+  URLEncoder.encode(keyword2) +
					"&sll="+  my_latitude +  "," + my_longitude +  "," + my_range +
					"&page=" + page +
					"&size=" + SIZE 
					,false);
	}
	/**
	 * History is one semicolon-joined string. "cafe;hotel;" splits into ["cafe", "hotel"], because
	 * Java's split drops trailing empty strings; no saved value gives an empty array.
	 */
	private String[] getKeyWordHis()
	{
		String keywordHis[] = new String[0];
		String his=settings.getString("keywordHis", null);
		if(his!=null)keywordHis=his.split(";");
		return keywordHis;
	}
	/** 获取输入的字符串 */ 	
    private  String getKeyWord() { 				
    	// Returns the search box text trimmed; it is "" when the box has no text.
    	return keywordEdt.getText() == null ? "" : keywordEdt.getText().toString().trim(); 		
    	} 
	/** 判断输入字符串是否需要保存 */
	private  void saveKeyWord(){
		try{
			boolean t=false;
			String key=getKeyWord();
		
			String keywordHis[] = getKeyWordHis();
			for(int i=0;i<keywordHis.length;i++)
			{
				if(key.equals(keywordHis[i]))
				{
					t=true;break;
				}
			}
			// Only a non-empty keyword not already in the history is prepended. On the first save
			// the stored value is null, so "cafe;null" becomes "cafe;" after the replace. The
			// dropdown adapter gets the same word so it appears without a restart.
			if(t==false&&editor!=null&&!TextUtils.isEmpty(key))
			{
				editor.putString("keywordHis", (key+";"+settings.getString("keywordHis", null)).replaceAll("null", ""));
			   editor.commit();
			   keywordHisAdapter.add(key);
			   keywordHisAdapter.notifyDataSetChanged();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a business list returns to the cached category list and clears cateid, so the
		// next category tap builds a fresh query. In every other case, including exceptions, the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try{
				if(listView!=null&&listView.getAdapter()!=null&&listView.getAdapter().equals(adapter)){
					cart = "1";
					mapBtn.setVisibility(View.INVISIBLE);
					if (isHome)
						backBtn.setVisibility(View.INVISIBLE);
					else
						backBtn.setVisibility(View.VISIBLE);
					cateid = "";
					if(adapter1!=null){
						listView.setAdapter(adapter1);
					}else{
						finish();
					}
				}else{
					finish();
				}
			}catch(Exception e){
				finish();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		//以SharedPreferences方式实现最近搜索记录,（关键字）
		settings = getSharedPreferences(MAP_SETTING,0);
		if(settings!=null)editor= settings.edit();
		//最近搜索词autocompletetextview
		keywordHisAdapter = new ArrayAdapter<String>(this, 
        		android.R.layout.simple_dropdown_item_1line, 
        		getKeyWordHis());          
		keywordEdt = (AutoCompleteTextView)this.findViewById(R.id.keywordEdt);
		keywordEdt.setAdapter(keywordHisAdapter);
		keywordEdt.clearFocus();
		
		locationTxt = (TextView)findViewById(R.id.myLocation);
		changeTxt = (TextView)findViewById(R.id.changeTxt);
		changeTxt.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("com.lanmebex.pingan.map.View");
						startActivityForResult(intent, SET_LOCATION);
					}
				});
		searchImgBtn = (ImageButton)findViewById(R.id.searchImgBtn);
		searchImgBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						/**保存搜索字符*/
						saveKeyWord();
						// 隐藏软键盘 
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 获取当前获得焦点的View 
						View view = getCurrentFocus(); 
						if(view != null){ 
							// 隐藏软键盘 
							imm.hideSoftInputFromWindow(view.getWindowToken(), 
								0);
							 }
						// Unlike getKeyWord, the raw untrimmed text is used as the query. The
						// search keeps the current cateid and restarts at page 1.
						keyword1 = keywordEdt.getText().toString();
						work(Configuration.SEARCH_BIZ +  
										"&cateid=" + cateid +
										"&q="+  URLEncoder.encode(keyword1)+
										"&sec_q="+  URLEncoder.encode(keyword2) +
										"&sll="+  my_latitude	+  "," + my_longitude +  "," + my_range +
										"&page=" + page +
										"&size=" + SIZE 
										,false);
					}
				});
		resetBtn = (ImageButton)findViewById(R.id.btnReset);
		resetBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Clears the manual choice so provider updates apply again, and redisplays
						// the last known fix. No new search is started.
						is_set_loc = false;
						mLocation01 = getLocationPrivider(mLocationManager01);
						getLocation(mLocation01);
			      }
				});
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						try{
							// Same test as onKeyDown. Leaving is done by dispatching a synthetic
							// BACK down/up pair, which reaches onKeyDown with repeat count 0 and
							// so finishes through it.
							if(listView!=null&&listView.getAdapter()!=null&&listView.getAdapter().equals(adapter)){
								cart = "1";
								mapBtn.setVisibility(View.INVISIBLE);
								if (isHome)
									backBtn.setVisibility(View.INVISIBLE);
								else
									backBtn.setVisibility(View.VISIBLE);
								cateid = "";
								if(adapter1!=null){
									listView.setAdapter(adapter1);
								}else{
									dispatchKeyEvent(new KeyEvent(
											KeyEvent.ACTION_DOWN,
											KeyEvent.KEYCODE_BACK));
									dispatchKeyEvent(new KeyEvent(
											KeyEvent.ACTION_UP,
											KeyEvent.KEYCODE_BACK));
								}
							}else{
								dispatchKeyEvent(new KeyEvent(
										KeyEvent.ACTION_DOWN,
										KeyEvent.KEYCODE_BACK));
								dispatchKeyEvent(new KeyEvent(
										KeyEvent.ACTION_UP,
										KeyEvent.KEYCODE_BACK));
							}
						}catch(Exception e){
							dispatchKeyEvent(new KeyEvent(
									KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_BACK));
							dispatchKeyEvent(new KeyEvent(
									KeyEvent.ACTION_UP,
									KeyEvent.KEYCODE_BACK));
						}
			      }
				});
		mapBtn = (ImageButton)findViewById(R.id.homeBtn);
		mapBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						try {
							Intent i = new Intent();
							// Forwards all of this activity's extras plus the current businesses.
							// The coordinates are added only for a map-picked point, as doubles.
							// Exceptions, such as an unparsable business coordinate in
							// getPlacemark, cancel the launch silently.
							i.putExtras(getIntent());
							i.setAction("com.lanmebex.pingan.map.View.New");
							i.putExtra("storeList", getPlacemark());
							if (is_set_loc) {
								i.putExtra("LATITUDE", my_latitude);
								i.putExtra("LONGITUDE", my_longitude);
							}
							startActivity(i);
						} catch (Exception ex) {
						}
					}
				});
		listView = (ListView)findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Touches go to the gesture detector only to catch flings for paging; because onDown
		// returns false, the list's own scrolling and clicks keep working.
		listView.setOnTouchListener(this);
	    listView.setLongClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,
					final View arg1, final int arg2, final long arg3) {
				try{
					// 隐藏软键盘 
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 获取当前获得焦点的View 
					View view = getCurrentFocus(); 
					if(view != null){ 
						// 隐藏软键盘 
						imm.hideSoftInputFromWindow(view.getWindowToken(), 
							0);
						 }
					// The clicked position indexes the list behind the current mode. A category
					// tap searches that category around the current point with no keywords. A
					// business tap opens its details by id.
					if("1".equals(cart)){
						cateid = cateBeanList.get(arg2).getCateId();
						work(Configuration.SEARCH_BIZ +  
								"&cateid=" + cateid +
								"&sll="+  my_latitude +  "," + my_longitude +  "," + my_range +
								"&page=" + page +
								"&size=" + SIZE 
								,false);
					}else if("2".equals(cart)){
						Intent intent = new Intent();
						intent.setClass(wbjx.this, ShopDetailAct.class);
						intent.putExtra("bid", businessList.get(arg2).getId());
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Converts each business to a StoreLocationBean for the map screen. Latitude and longitude are
	 * parsed with Double.parseDouble, so a non-numeric value throws NumberFormatException to the
	 * caller.
	 */
	private ArrayList<StoreLocationBean> getPlacemark(){
		ArrayList<StoreLocationBean> returnPlace = new ArrayList<StoreLocationBean>();
		for (Business place : businessList) {
			StoreLocationBean store = new StoreLocationBean();
			store.setId(place.getId());
			store.setName(place.getName());
			store.setDLat(Double.parseDouble(place.getLat()));
			store.setDLng(Double.parseDouble(place.getLon()));
			store.setAddress(place.getAddress());
			// 其它的变量没设了
			returnPlace.add(store);
		}
		return returnPlace;
	}
	
	/**
	 * Callers build the URL before calling; this only adds "&ty_service_id" when a service id was
	 * given. The visible progress bar also serves as the busy flag onFling checks. Each call
	 * starts a new thread.
	 */
	private void work(final String str, boolean isAdd){
		if (!isAdd)
			page = 1;
		String url;
			url = str;
		if (!TextUtils.isEmpty(ServiceId))
			url = url + "&ty_service_id="+ ServiceId;
		wbjxProgressBar.setVisibility(View.VISIBLE);
		wbjxProgressBar.setMax(100);
		wbjxProgressBar.setProgress(0);
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the provider updates registered in onCreate so the listener is not kept after the
		// activity ends.
		if(mLocationManager01 != null)
			mLocationManager01.removeUpdates(mLocationListener01);
		super.onDestroy();
	}
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * Rows for businessList, read live at draw time, so a refresh after an appended page needs no
	 * new adapter. Rows are recycled through a ViewHolder stored as the view tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return businessList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.favore = (ImageView) convertView
						.findViewById(R.id.favore);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.location = (TextView) convertView
						.findViewById(R.id.location);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(businessList.get(position).getName());
			//促销标记
			if(businessList.get(position).isPromotion())
				holder.favore.setVisibility(View.VISIBLE);
			else
				holder.favore.setVisibility(View.INVISIBLE);
			holder.address.setText(businessList.get(position).getAddress());
			String dist = businessList.get(position).getDist();
			// Keeps only the integer part of the distance, so "523.87" becomes "523" with the
			// metre suffix appended.
			if(dist.indexOf(".")!=-1)dist = dist.substring(0, dist.indexOf("."));
			holder.location.setText(dist+ "米");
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
	 * Rows for cateBeanList, using the same recycling pattern as the business adapter.
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public EfficientAdapter1(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return cateBeanList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_cate_list, null);
				holder = new ViewHolder();
				holder.catepic = (ImageView) convertView
						.findViewById(R.id.catepic);
				holder.catename = (TextView) convertView
						.findViewById(R.id.catename);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image path is prefixed with Configuration.ruby_domain and loaded synchronously
			// while the row is drawn. When no bitmap comes back, a recycled row keeps its previous
			// image.
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain+cateBeanList.get(position).getCateImage(), "");
			if(mIcon !=null)
				holder.catepic.setImageBitmap(mIcon);
			holder.catename.setText(cateBeanList.get(position).getCateName());
			return convertView;
		}

		class ViewHolder {
			ImageView catepic;
			TextView catename;
		}
	}
	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Paging only applies to business results. cnt == lvp + 1 means the last row is visible:
		// with 10 rows and last visible position 9, page goes from 1 to 2 and the results are
		// appended. A hidden progress bar means no request is still running.
		if("2".equals(cart)){//最靠近LISTVIEW底部时加载下一页
			int lvp = listView.getLastVisiblePosition();
			int cnt = listView.getCount();
			if(cnt == lvp +1 && wbjxProgressBar.getVisibility() != View.VISIBLE){
				work(Configuration.SEARCH_BIZ +  
						"&cateid=" + cateid +
						"&q="+  URLEncoder.encode(keyword1)+
						"&sec_q="+  URLEncoder.encode(keyword2) +
						"&sll="+  my_latitude +  "," + my_longitude +  "," + my_range +
						"&page=" + ++page +
						"&size=" + SIZE 
						,true);
			}
		}
		return true;
	}
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	public void onShowPress(MotionEvent arg0) {
	}
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	/**
	 * Returns the detector's verdict, so the event counts as handled only when a gesture callback
	 * claims it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
