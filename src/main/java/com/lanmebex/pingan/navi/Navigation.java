/*
 * Lists past destinations from the history table and opens a route for the one tapped, while
 * keeping a corrected current position from GPS and network fixes. The call-customer button
 * uploads that position on a worker thread. If the server answers state "0" and a phone number is
 * known, the user is offered a phone call. After a call is placed, isCall makes onResume fetch the
 * last uncompleted route, and a non-empty result is offered to the user and passed to
 * NaviRouteList as a StepsBean. Worker threads only write fields and post a message; the two
 * Handlers read those fields, show dialogs and dismiss the progress dialog on the main thread.
 */
package com.lanmebex.pingan.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.navi.bean.CLocation;
import com.lanmebex.pingan.navi.bean.Distance;
import com.lanmebex.pingan.navi.bean.Duration;
import com.lanmebex.pingan.navi.bean.HistoryStep;
import com.lanmebex.pingan.navi.bean.Step;
import com.lanmebex.pingan.navi.bean.StepHandler;
import com.lanmebex.pingan.navi.bean.StepsBean;
import com.lanmebex.pingan.navigation.NaviSettings;
import com.lanmebex.pingan.update.bean.UpdateHandler;
import com.lanmebex.util.CommonDBAdapter;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.StateBean;
import com.lanmebex.util.StateHandler;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Navigation extends Activity {

	private Button callCustomerBtn,naviSettingBtn; 
	private ListView listView;
	/**
	 * Set when the user confirms a call in showDailog; onResume then fetches the route once and
	 * clears the flag.
	 */
	boolean isCall;
	/**
	 * 
	 * 位置对象
	 */
	private Location mLocation01;
	
	/**
	 * 
	 * 定位服务对象
	 */
	
	private LocationManager mLocationManager01;
	
	
	
	private Cursor hCursor;
	
	/**
	 * 
	 * 数据库操作
	 */
	private CommonDBAdapter dbAdapter;
	
	private StateBean stateBean=new StateBean();
	
	
	
	private ProgressDialog pDialog;
	
	/**
	 * These route fields are written by TaskWork on its own thread and read by messageListener
	 * once TASK_COMPLETE arrives.
	 */
	private List<Step> steps= new ArrayList<Step>();
	
	private Duration c_duration=new Duration();
	
	private Distance c_distance=new Distance();
	
	private String start_address="";
	
	private String end_address="";
	
	private CLocation end_location=new CLocation();
	
	
	/**
	 * Destinations loaded by initData; list rows appear in the same order as this list, so a row
	 * position indexes it directly.
	 */
	private List<HistoryStep> historyStep= new ArrayList<HistoryStep>();
	
	/**
	 * Corrected position in degrees, sent in both request URLs; it stays 0 until a fix has been
	 * corrected.
	 */
	private double my_latitude=0;
	private double my_longitude=0;
	
	/**
	 * TASK_ codes go to messageListener and TASK1_ codes to messageListener1; the values only need
	 * to differ within each handler.
	 */
	public final static int TASK_COMPLETE = 20110125;
	public final static int TASK_UNCOMPLETE = -1;
	
	public final static int TASK1_COMPLETE = 20110126;
	public final static int TASK1_UNCOMPLETE = -2;
	
	/**
	 * 
	 * 位置监听器
	 */
    public final LocationListener mLocationListener01 = new LocationListener() 
    { 
            public void onLocationChanged(Location location) 
            {
            	getLocation(location);
            } 
            public void onProviderDisabled(String provider) 
            {
            } 
            public void onProviderEnabled(String provider) 
            { 
            } 
            public void onStatusChanged(String provider, int status, Bundle extras) 
            { 

            } 
    }; 

	
	/**
	 * Null fixes are ignored, and if the correction throws, the previous corrected position is
	 * kept.
	 */
	private void getLocation(Location location){
		if (null!=location) {
			GPSData gpsData;
			try {
				gpsData=GPSCorrect.getGPSData(Navigation.this, location.getLatitude() , location.getLongitude());
				my_latitude=location.getLatitude() - gpsData.getDeltalat();
				my_longitude=location.getLongitude() - gpsData.getDeltalong();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Returns the last known GPS fix, falling back to network, or null when neither has one or the
	 * lookup throws.
	 */
	public Location getLocationPrivider(LocationManager lm) { 
		Location retLocation = null; 
		try { 
			retLocation = lm.getLastKnownLocation( "gps"); 
			if ( null==retLocation){
				retLocation = lm.getLastKnownLocation( "network"); 
			} 
		} catch (Exception e) { 
		e.printStackTrace(); 
		} 
		return retLocation; 
	} 
	
	@Override
	protected void onResume() {
		// Runs once after returning from the call started in showDailog and asks the server for
		// the last uncompleted route near the corrected position.
		if (isCall) {
			work(Configuration.LAST_UNCOMPLETE_LINE + "&userid="
					+ LanmebexUtil.getUserID(Navigation.this) + "&phone="
					+ LanmebexUtil.getPhoneNumber(Navigation.this) + "&lat="
					+ my_latitude + "&lon=" + my_longitude);
			isCall = false;
		}
		super.onResume();
	}
	private void work(String url){
		// pDialog is shared with work1, and the matching handler dismisses it when the worker
		// reports back. Making it cancelable after show lets the back key close it.
		pDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title),
				"正在获取语音导航线路...", true, false);
		pDialog.setCancelable(true);
		Thread work = new Thread(new TaskWork(url));
		work.start();
	}
	/**
	 * Downloads and parses the route XML from path on its own thread. It stores steps, totals,
	 * addresses and end location into the activity's fields before posting TASK_COMPLETE; a
	 * failure while downloading or parsing posts TASK_UNCOMPLETE instead.
	 */
	public class TaskWork implements Runnable {

		private String path;
		
		public TaskWork(String url){
			this.path=url;
		}
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				StepHandler myExampleHandler = new StepHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				// The fields are written before the message is sent, so the handler sees the new
				// values when it runs.
				steps = myExampleHandler.getParsedData();
				c_duration=myExampleHandler.getDuration();
				c_distance=myExampleHandler.getDistance();
				start_address=myExampleHandler.getStart_address();
				end_address=myExampleHandler.getEnd_address();
				end_location=myExampleHandler.getEndLocation();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	
	
	
	private void work1(String url) {
		pDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title),
				"正在上传位置数据...", true, false);
		pDialog.setCancelable(true);
		Thread work = new Thread(new TaskWork1(url));
		work.start();
	}

	/**
	 * Sends the position in the query string of path and parses the reply into stateBean; success
	 * posts TASK1_COMPLETE, and any exception posts TASK1_UNCOMPLETE.
	 */
	public class TaskWork1 implements Runnable {

		private String path;

		public TaskWork1(String url) {
			this.path = url;
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				StateHandler myExampleHandler = new StateHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				stateBean = myExampleHandler.getParsedData();
				messageListener1.sendEmptyMessage(TASK1_COMPLETE);
			} catch (Exception e) {
				messageListener1.sendEmptyMessage(TASK1_UNCOMPLETE);
			}
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_navigation);
		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Seeds the corrected position from the last known fix so that a request does not have to
		// wait for a fresh update.
		mLocation01=getLocationPrivider(mLocationManager01);
		getLocation(mLocation01);
		mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10,
                mLocationListener01);
		mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10,
                mLocationListener01);
		initView();
		// When UpdateHandler.voiceService is null, the phone number, prompt and button visibility
		// keep their defaults.
		if(UpdateHandler.voiceService!=null){
			String flg=UpdateHandler.voiceService.getFlg();
			String phone=UpdateHandler.voiceService.getPhone();
			String prompt=UpdateHandler.voiceService.getPrompt();
			if(!TextUtils.isEmpty(phone)){
				teleNaviPhone=phone;
			}
			if(!TextUtils.isEmpty(prompt)){
				teleNaviMes=prompt;
			}
			// The button is shown only when flg is "1" and a phone number exists, because the call
			// dialog needs that number.
			if(!TextUtils.isEmpty(flg)&&flg.equals("1")&&!TextUtils.isEmpty(phone)){
				callCustomerBtn.setVisibility(View.VISIBLE);
			}else{
				callCustomerBtn.setVisibility(View.GONE);
			}
		}
		// Called after initView; EfficientAdapter reads historyStep on each call, so rows loaded
		// here during onCreate still appear.
		setAdapter();
	}
	
	@Override
	protected void onDestroy() {
		if(mLocationManager01!=null){
			mLocationManager01.removeUpdates(mLocationListener01);
		}
		super.onDestroy();
	}
	
	private void initData(){

		// The activity manages the cursor's lifecycle, and the list is cleared first so that a
		// reload does not duplicate rows.
		hCursor=dbAdapter.getall_his();
		startManagingCursor(hCursor);
		historyStep.clear();
		while (hCursor.moveToNext()) {
			HistoryStep h = new HistoryStep();
			h.setEnd_address(hCursor.getString(hCursor.getColumnIndex("END_NAME")));
			h.setLat_lon(hCursor.getString(hCursor.getColumnIndex("LAT_LON")));
			historyStep.add(h);
		}
	
	}

	/**
	 * The database adapter must be open before initData queries it, and it stays open in dbAdapter
	 * afterwards.
	 */
	private void setAdapter() {
		dbAdapter = new CommonDBAdapter(this);
		dbAdapter.open();
		initData();
	}

	private void initView() {
		ImageButton backBtn=(ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a full back key press, down then up, through the window before finishing.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
		callCustomerBtn=(Button) findViewById(R.id.callCustomerBtn);
		callCustomerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The corrected position goes into the query string; until a fix arrives it is
				// sent as 0 and 0.
				work1(Configuration.SAVE_LINE+ "&userid="
						+ LanmebexUtil.getUserID(Navigation.this) + "&phone="
						+ LanmebexUtil.getPhoneNumber(Navigation.this) + "&lat="
						+ my_latitude + "&lon=" + my_longitude);
			}
		});
		
		naviSettingBtn=(Button) findViewById(R.id.naviSettingBtn);
		naviSettingBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(Navigation.this, NaviSettings.class);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	
		listView=(ListView)findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent i = new Intent();
					i.setClass(Navigation.this, NaviRouteList.class);
					// arg2 is the tapped row and indexes historyStep directly; the stored
					// "lat,lon" becomes the destination NaviRouteList plans to, since no STEPS
					// extra is passed.
					i.putExtra("destination_sll", historyStep.get(arg2).getLat_lon());
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		listView.setAdapter(new EfficientAdapter(this));
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return historyStep.size();
		}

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
			ViewHolder holder;
			// A new row caches its TextView in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.history_step_list, null);
				holder = new ViewHolder();
				holder.end_address = (TextView) convertView
						.findViewById(R.id.end_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.end_address.setText("目的地："
					+ historyStep.get(position).getEnd_address());
			return convertView;
		}

		class ViewHolder {
			TextView end_address;
		}
	}

	private Handler messageListener = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				// An empty parse result means there is no route to offer, so only the progress
				// dialog is closed.
				if (steps.size() != 0) {
					new AlertDialog.Builder(Navigation.this)
							.setTitle("提示消息").setMessage("您已拨打过语音导航，现在要获取导航线路吗？")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The bean carries everything NaviRouteList needs to skip its
									// own planning, and destination_sll lets it record the
									// destination in history.
									StepsBean bean = new StepsBean();
									bean.setC_distance(c_distance);
									bean.setC_duration(c_duration);
									bean.setEnd_address(end_address);
									bean.setStart_address(start_address);
									bean.setSteps(steps);
									try {
										Intent intent = new Intent();
										intent.setClass(Navigation.this, NaviRouteList.class);
										intent.putExtra("STEPS", bean);
										intent.putExtra("destination_sll", end_location.getLat()+","+end_location.getLng());
										startActivity(intent);
									} catch (Exception e) {
									}
								}
							}).setNegativeButton("取 消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create().show();
				}
				break;
			case TASK_UNCOMPLETE:
				break;
			}
			// Runs for success and failure alike, so the progress dialog does not stay open after
			// a worker reports.
			pDialog.dismiss();
		}
	};
	/**
	 * Defaults for the call prompt; onCreate replaces them with values from voiceService when
	 * those are non-empty.
	 */
	String teleNaviMes="现在要获取导航线路吗？";
	String teleNaviPhone="";
	
	private Handler messageListener1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK1_COMPLETE:
				// State "0" from the server counts as success, and the call dialog also needs a
				// phone number.
				if (stateBean != null&&"0".equals(stateBean.getS())) {
					if(!TextUtils.isEmpty(teleNaviPhone)){
						showDailog(teleNaviPhone, teleNaviMes);
					}
				}
				break;
			case TASK1_UNCOMPLETE:
				break;
			}
			pDialog.dismiss();
		}
	};
	
	private void showDailog(final String phone,String message) {
		new AlertDialog.Builder(this).setTitle("提示消息").setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Set before the call starts so that onResume, on returning, fetches the
						// route.
						isCall = true;
						try {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and any exception it raises is ignored.
							Uri uri = Uri.parse("tel:" + phone);
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();

	}
}
