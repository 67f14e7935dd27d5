/*
 * Activity that lists places near the device. onCreate takes the last known GPS or network fix,
 * corrects it through GPSCorrect into my_latitude and my_longitude, and registers both providers
 * for further fixes. If the intent carries a URL extra, it appends the position, range, page and
 * size to it and starts a worker thread. The thread parses the XML with AroundMeHandler, replaces
 * aroundList and posts a result code to messageListener. That handler runs on the UI thread, swaps
 * between EmptyAdapter and EfficientAdapter, and hides the progress bar. Tapping a row opens
 * LanmebexBusinessActivity with that place's id.
 */
package com.lanmebex.pingan.around;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.bean.AroundMe;
import com.lanmebex.pingan.around.bean.AroundMeHandler;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.util.EmptyAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LanmebexAroundMe extends Activity {
	/**
	 * Kept between loads so a later TASK_COMPLETE can refresh it in place instead of building a
	 * new one.
	 */
	private EfficientAdapter  Adapter;
	
	private ListView list;
	private ProgressBar aroundProgressBar;
	//搜索商家的范围
	public static final double my_range = 100000000;
	/**
	 * Sent as the size parameter; page stays 1 here, so only the first 20 results are requested.
	 */
	public static final int SIZE = 20;
	/**
	 * Message codes posted by TaskWork; they only need to differ from each other.
	 */
	public static final int TASK_COMPLETE = 20100607;
	public static final int TASK_UNCOMPLETE = -1;
	/**
	 * Stays 0 until a fix is corrected, so with no last known location the request is sent with
	 * 0,0.
	 */
	private double my_latitude = 0;//当前所在位置的纬度
	private double my_longitude = 0;//当前所在位置的经度
	/* 定位获得当前位置所用 */
	private LocationManager mLocationManager01;
	private Location mLocation01;
	private int page =1;
	private String url="";
	private EmptyAdapter etyAdapter;
	private List<AroundMe> aroundList = new ArrayList<AroundMe>();
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views; the worker thread only posts codes.
	 */
	private Handler messageListener =new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				if(aroundList.size()==0){
					etyAdapter = new EmptyAdapter(LanmebexAroundMe.this,getString(R.string.load_data_empty));
					list.setAdapter(etyAdapter);
				}else{
					// A new EfficientAdapter is set when none exists yet or when the list
					// currently shows an EmptyAdapter from an earlier empty or failed load;
					// otherwise the existing one is told the data changed.
					if(Adapter==null||!list.getAdapter().equals(Adapter)){
						Adapter = new EfficientAdapter(LanmebexAroundMe.this);
						list.setAdapter(Adapter);					
					}else{
						Adapter.notifyDataSetChanged();
					}
				}
				break;
			case TASK_UNCOMPLETE:
				etyAdapter = new EmptyAdapter(LanmebexAroundMe.this,getString(R.string.err_load_rate_data));
				list.setAdapter(etyAdapter);
				break;
			}
			// Runs for both codes, so the bar is hidden after success and failure alike.
			aroundProgressBar.setVisibility(View.GONE);
		};
	};
	
	
	//获得自己所在的经纬度
	public final LocationListener mLocationListener01 = new LocationListener() {
		public void onStatusChanged(String provider, int status,Bundle extras) { }
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) { }
		@Override
		public void onLocationChanged(Location location) {
			getLocation(location);// 更新座标,最终再用
			
		}
	};
	
	//根据GPS偏差校正当前位置的经纬度
	private void getLocation(Location location) {
		// A null location leaves the coordinates as they were. If GPSCorrect throws, the previous
		// values are kept.
		if (location != null) {
			try {
				GPSData gp = GPSCorrect.getGPSData(LanmebexAroundMe.this,location.getLatitude(),location.getLongitude());
				// The correction is subtracted: a raw latitude of 31.230 with a delta of 0.002
				// gives 31.228.
				my_latitude = (double) (location.getLatitude()-gp.getDeltalat());
				my_longitude = (double) (location.getLongitude()-gp.getDeltalong());
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	//获得自己所在的经纬度的变量Location参数
	public Location getLocationPrivider(LocationManager lm) {
		// Prefers the GPS fix and falls back to the network one. It returns null if neither has a
		// fix or the lookup throws, for example a SecurityException when location permission is
		// missing.
		Location location = null;
		try {
			// GPS_PROVIDER 方式
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// NETWORK_PROVIDER 方式
			if (location == null) {
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_aroundme);
			/** 定位获得 当前位置 */
			// 获得 定位服务
			mLocationManager01 = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			
			// 获得最后已知的位置
			mLocation01 = getLocationPrivider(mLocationManager01);

			// Seeds the coordinates from the last fix so the single request below carries a
			// position when one is known.
			getLocation(mLocation01);//更新座标
			
			 // 每2秒获取一次位置信息，或者位置间隔10米更新
			mLocationManager01.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 2000, 10,
							mLocationListener01);
			// Both providers feed the same listener every 2000 ms or 10 m, so whichever reports
			// last wins. Updates are removed in onDestroy.
			mLocationManager01.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 2000, 10,
							mLocationListener01);
			initView();
			Intent i=getIntent();
	    	// Without a non-empty URL extra, no request is made and the list stays empty.
	    	if(!TextUtils.isEmpty(i.getStringExtra("URL"))){
	    		url=i.getStringExtra("URL");
	    	}
			if(!TextUtils.isEmpty(url)){
				work(url+"&sll="+my_latitude+","+my_longitude+","+my_range+"&page="+page+"&size="+SIZE);
			}
	}
	
	private void initView() {
		aroundProgressBar = (ProgressBar)findViewById(R.id.aroundProgressBar);
		aroundProgressBar.setIndeterminate(false);
		list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setLongClickable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 indexes aroundList. Any exception, such as a position no longer in the list, is
			// swallowed and the tap does nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				try {
					Intent intent = new Intent();
					intent.setClass(LanmebexAroundMe.this, LanmebexBusinessActivity.class);
					intent.putExtra("bid", aroundList.get(arg2).getId());
					startActivity(intent);
				} catch (Exception e) {
				}
			}

		});
		
		ImageButton backBtn=(ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends a back press through the activity's own key handling, then finish() makes
				// sure the screen closes either way.
				LanmebexAroundMe.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				LanmebexAroundMe.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
	}

	private void work(String path) {
		aroundProgressBar.setVisibility(View.VISIBLE);
		aroundProgressBar.setMax(100);
		aroundProgressBar.setProgress(0);
		// A new thread per call. Its only channel back to the UI is messageListener.
		Thread work = new Thread(new TaskWork(path));
		work.start();
	}

	public class TaskWork implements Runnable {
		private String path;

		public TaskWork(String url) {
			this.path = url;
		}

		@Override
		public void run() {
			/* 取得SAXParserFactory实例 */
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				/* 从factory获取SAXParser实例 */
				SAXParser sp = spf.newSAXParser();
				/* 从SAXParser实例获取XMLReader */
				XMLReader xr = sp.getXMLReader();
				/* 将自定义的AroundMeHandler和XMLReader联系 */
				AroundMeHandler myHandler = new AroundMeHandler();
				xr.setContentHandler(myHandler);
				xr.parse(new InputSource(url.openStream()));
				/* 取得Parser解析后的结果 */
				aroundList = myHandler.getParsedData();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				// A bad URL, a network error or a parse error all end here as TASK_UNCOMPLETE.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	protected void onDestroy() {
		if (mLocationManager01 != null)
			mLocationManager01.removeUpdates(mLocationListener01);
		super.onDestroy();
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return aroundList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the AroundMe. Callers read aroundList directly, as
			// the click listener does.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.aroundme_list, null);
				holder = new ViewHolder();
				holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
				holder.shopfavorable = (ImageView) convertView.findViewById(R.id.shopfavorable);
				holder.shopValue = (TextView) convertView.findViewById(R.id.shopValue);
				holder.shopjb = (ImageView) convertView.findViewById(R.id.shopjb);
				holder.shopAddress = (TextView) convertView.findViewById(R.id.shopAddress);
				holder.shopLocation = (TextView) convertView.findViewById(R.id.shopLocation);
				holder.shopPhone = (TextView) convertView.findViewById(R.id.shopPhone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.shopName.setText(aroundList.get(position).getName());
			holder.shopName.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
			// place has a promotion.
			if (aroundList.get(position).getOther().isPromotion()) {
				holder.shopfavorable.setVisibility(View.VISIBLE);
			} else {
				holder.shopfavorable.setVisibility(View.INVISIBLE);
			}

			String value = aroundList.get(position).getOther().getDistance();
			// Cuts the distance at the decimal point: "152.73" becomes "152" before the unit
			// suffix is appended.
			if (value.indexOf(".") != -1) {
				value = value.substring(0, value.indexOf("."));
			}

			String shopvalue = aroundList.get(position).getGold_content();
			// Every branch sets both visibility and text, because recycled rows would otherwise
			// show the previous place's values.
			if (TextUtils.isEmpty(shopvalue) || "0".equals(shopvalue)) {
				holder.shopjb.setVisibility(View.INVISIBLE);
				holder.shopValue.setText("");
			} else {
				holder.shopjb.setVisibility(View.VISIBLE);
				holder.shopValue.setText(shopvalue);
			}
			holder.shopAddress.setText(aroundList.get(position).getAddress());
			holder.shopLocation.setText(value+ "\u7c73");
			// Cleared when empty for the same recycling reason.
			if (!TextUtils.isEmpty(aroundList.get(position).getOther().getPhone())) {
				holder.shopPhone.setText(aroundList.get(position).getOther().getPhone());
			} else {
				holder.shopPhone.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView shopName;
			ImageView shopfavorable;
			TextView shopValue;
			ImageView shopjb;
			TextView shopAddress;
			TextView shopLocation;
			TextView shopPhone;
		}
	}
}
