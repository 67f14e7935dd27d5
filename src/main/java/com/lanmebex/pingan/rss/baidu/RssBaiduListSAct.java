/*
 * Shows news headlines from RSS feeds in a list, with five tab buttons that pick what appears:
 * local, domestic, international and car feeds (car loads at start), plus a static category list
 * that opens RssBaiduList. work starts a background Task that downloads and SAX-parses a feed into
 * a bean, and myHandler swaps the list adapter on the UI thread, dropping any reply whose sequence
 * number is older than workSeq. The local tab first asks a server for the province at the
 * corrected coordinates through Task1 and myHandler1, then loads that province's feed from
 * ProvinceLink's map or falls back to the 上海 feed. Location fixes keep my_latitude and
 * my_longitude updated until onDestroy removes the listener.
 */
package com.lanmebex.pingan.rss.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.rss.baidu.bean.CityBean;
import com.lanmebex.pingan.rss.baidu.bean.ItemBean;
import com.lanmebex.pingan.rss.baidu.bean.RssbaiduBean;
import com.lanmebex.pingan.rss.baidu.parser.GetCityNameHandler;
import com.lanmebex.pingan.rss.baidu.parser.RssHandler;
import com.lanmebex.pingan.rss.baidu.store.ProvinceLink;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.StateBean;
import com.lanmebex.util.LanmebexUtil;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssBaiduListSAct extends Activity {
	
	/**
	 * Used only as msg.what codes: OK and EXCEPTION are switched on in myHandler, OK1 in
	 * myHandler1.
	 */
	private static final int OK=20101109; 
	private static final int OK1=20101118; 
	private static final int EXCEPTION=-1;
	ImageView backBtn;
	private ListView listView,listView2;
	private ImageButton imageBtn1,imageBtn2,imageBtn3,imageBtn4,imageBtn5;
	private RssbaiduBean baiduBean=new RssbaiduBean();
	/**
	 * Replaced only on the UI thread in myHandler; EfficientAdapter and startNext index into it by
	 * list position.
	 */
	private List<ItemBean> itemList=new ArrayList<ItemBean>();
	ProgressBar mProgressBar01;
	String dituRen = "";
	/**
	 * Both beans are written by the Task1 worker thread before it posts OK1, then read by
	 * myHandler1 on the UI thread.
	 */
	private StateBean stateBean = new StateBean();
	private CityBean cityBean = new CityBean();
	/**
	 * Each value is the feed URL passed to work, looked up by tab name or by a two-character
	 * province prefix; a missing key gives null, which makes Task fail and post EXCEPTION.
	 */
	Map<String, String> map = ProvinceLink.getProvinceMap();
	Button moreNewsText;
	/**
	 * Prefix that startNext prepends to an item's link to build the url extra; the raw link
	 * travels separately as urlNom.
	 */
	String BaiduWap = "http://wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=frontui_1289356812_966/pu=pd%404,sz%40176_208/t=news_top/tc?order=1&pfr=2-11-bdindex-top-6--&m=0&src=";
	/**
	 * Corrected coordinates; 0.0 means no fix has been applied yet, which myHandler1 treats as no
	 * location.
	 */
	private double my_latitude = 0.0;
	private double my_longitude = 0.0;
	private String[] countries = new String[]{};
	private LocationManager mLocationManager01;
	private Location mLocation01;
	/**
	 * Indexed in step with countries: EfficientAdapter2 sizes the category list from countries,
	 * and a click at position i opens cateLinks[i] titled countries[i], so both arrays need the
	 * same order and length.
	 */
	private String[] cateLinks = new String[]{
			"http://news.baidu.com/n?cmd=4&class=mil&tn=rss", 
			"http://news.baidu.com/n?cmd=4&class=finannews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=internet&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=housenews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=sportnews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=enternews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=gamenews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=edunews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=healthnews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=technnews&tn=rss",
			"http://news.baidu.com/n?cmd=4&class=socianews&tn=rss"		
	};
	
	
	private EfficientAdapter effAdapter;
	/**
	 * Incremented by each work call and copied into each Task; myHandler ignores replies whose
	 * arg1 differs. Example: after two quick tab taps, the reply tagged 2 is shown and a late
	 * reply tagged 1 is dropped.
	 */
	private int workSeq = 0;
	
	/**
	 * Registered for both network and GPS updates in onCreate; every fix passes through
	 * getLocation so it is corrected the same way as the initial last-known fix.
	 */
	public final LocationListener mLocationListener01 = new LocationListener() {
		public void onLocationChanged(Location location){
			getLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Subtracts the offsets from GPSCorrect from the raw fix. Example: raw latitude 31.2300 with
	 * deltalat 0.0020 gives 31.2280. A null location or a failed lookup leaves the previous
	 * coordinates, initially 0.0, unchanged.
	 */
	private void getLocation(Location location){
		if (location != null) {
			try{
				GPSData gps = GPSCorrect.getGPSData(RssBaiduListSAct.this, location.getLatitude(),
						location.getLongitude());
				my_latitude = location.getLatitude() - gps.getDeltalat();
				my_longitude = location.getLongitude() - gps.getDeltalong();
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Prefers the last GPS fix and falls back to the network provider; returns null if neither has
	 * one or the query throws.
	 */
	public Location getLocationPrivider(LocationManager lm){
		Location location = null;
		try{
			location = lm.getLastKnownLocation(lm.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(lm.NETWORK_PROVIDER);				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return location;
	}
	
    /** Called when the activity is first created. */	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rss_baidu_s);      
        // Starts on the car tab: its button is highlighted here and its feed is loaded by work
        // further down.
        setTitleText("汽车新闻");
        imageBtn1 = (ImageButton)findViewById(R.id.image1);
        imageBtn2 = (ImageButton)findViewById(R.id.image2);
        imageBtn3 = (ImageButton)findViewById(R.id.image3);
        imageBtn4 = (ImageButton)findViewById(R.id.image4);
        imageBtn5 = (ImageButton) findViewById(R.id.image5);

        imageBtn4.setBackgroundResource(R.drawable.home_select_tt);
        imageBtn1.setOnClickListener(listener);
        imageBtn2.setOnClickListener(listener);
        imageBtn3.setOnClickListener(listener);
        imageBtn4.setOnClickListener(listener);
        imageBtn5.setOnClickListener(listener);
        
        // Must be loaded before the category tab shows EfficientAdapter2, which reads countries
        // for its count and labels.
        countries= getResources().getStringArray(R.array.baidu_news_category_items);
        
        mLocationManager01 = (LocationManager) getSystemService(LOCATION_SERVICE);
		mLocation01 = getLocationPrivider(mLocationManager01);
		// Seeds coordinates from the last known fix so the local tab has values before the first
		// update; updates then arrive at most every 2000 ms or 10 m of movement.
		getLocation(mLocation01);
		mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, mLocationListener01);
		mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, mLocationListener01);

        mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
        mProgressBar01.setIndeterminate(false);
        
        listView = (ListView)findViewById(R.id.listId);
        listView2 = (ListView)findViewById(R.id.listId2);
        listView.setItemsCanFocus(false);
        listView2.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    backBtn =(ImageButton)findViewById(R.id.backBtn);
	    // Simulates a back key press and then finishes the activity explicitly.
	    backBtn.setOnClickListener(new OnClickListener()
	    {
	           public void onClick(View v)
	           {
	        	 //返回上一页
	        	   RssBaiduListSAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
	        	   RssBaiduListSAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
	        	  RssBaiduListSAct.this.finish();
	           }
	    }); 
	    // The result arrives later through myHandler, which fills listView and hides the progress
	    // bar.
	    work(map.get("汽车"));

	    listView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    			
    			startNext(position);			
    		}	    		
    	});
	    // Opens the category feed in RssBaiduList with the URL and title at the clicked position.
	    listView2.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    			
				Intent ii = new Intent();
				ii.putExtra("newsURL", cateLinks[position]);
				ii.putExtra("title", countries[position]);
				ii.setClass(RssBaiduListSAct.this, RssBaiduList.class);
				startActivity(ii);
			}	    		
    	});
    }  
    
       
    /**
     * Clears all five tab highlights so each click branch can then highlight only its own button.
     */
    private void initImageBtn(){
    	imageBtn1.setBackgroundDrawable(null);
        imageBtn2.setBackgroundDrawable(null);
        imageBtn3.setBackgroundDrawable(null);
        imageBtn4.setBackgroundDrawable(null);
        imageBtn5.setBackgroundDrawable(null);
    }
    
    /**
     * Tabs one to four show listView and start a network load; tab five only swaps the static
     * category adapter onto listView2, so no request or progress bar is involved.
     */
    View.OnClickListener listener=new View.OnClickListener()
    {
		public void onClick(View v)
		{
			 if(v==imageBtn1){
				 listView.setVisibility(View.VISIBLE);
				 listView2.setVisibility(View.GONE);
		    	 initImageBtn();
		    	 imageBtn1.setBackgroundResource(R.drawable.home_select_tt);
		    	 String uu = Configuration.GET_CITYNAME_BY_LAT_LON;
		    	 // Sends the user id and current corrected coordinates to the city lookup; with no
		    	 // fix these are 0.0, which myHandler1 detects and answers with the 上海 feed.
		    	 work2(uu+"&userid="+LanmebexUtil.getUserID(RssBaiduListSAct.this)+"&lat="+my_latitude+"&lon="+my_longitude);
		    	 setTitleText("本地新闻");
		     }else if(v==imageBtn2){
		    	 listView.setVisibility(View.VISIBLE);
				 listView2.setVisibility(View.GONE);
		    	 initImageBtn();
		    	 imageBtn2.setBackgroundResource(R.drawable.home_select_tt);
		    	 work(map.get("国内"));
		    	 setTitleText("国内新闻");
		     }else if(v==imageBtn3){
		    	 listView.setVisibility(View.VISIBLE);
				 listView2.setVisibility(View.GONE);
		    	 initImageBtn();
		    	 imageBtn3.setBackgroundResource(R.drawable.home_select_tt);
		    	 work(map.get("国际"));
		    	 setTitleText("国际新闻");
		     }else if(v==imageBtn4){
		    	 listView.setVisibility(View.VISIBLE);
				 listView2.setVisibility(View.GONE);
		    	 initImageBtn();
		    	 imageBtn4.setBackgroundResource(R.drawable.home_select_tt);
		    	 work(map.get("汽车"));
		    	 setTitleText("汽车新闻");
		     }else if(v==imageBtn5){
		    	 initImageBtn();
		    	 imageBtn5.setBackgroundResource(R.drawable.home_select_tt);
		    	 listView.setVisibility(View.GONE);
				 listView2.setVisibility(View.VISIBLE);
		    	 listView2.setAdapter(new EfficientAdapter2(RssBaiduListSAct.this));
		    	 setTitleText("新闻类别");
		     }
		}
    };
    
    @Override
    protected void onDestroy() {
    	
    	// Stops location updates so no fixes are delivered to the listener after destruction.
    	if(mLocationManager01 != null){
			mLocationManager01.removeUpdates(mLocationListener01);
		}
    	
    	super.onDestroy();
    }
    
    /**
     * Resets and shows the progress bar, and bumps workSeq before creating the Task so the Task
     * captures the new number; only the matching myHandler reply hides the bar again.
     */
    private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);

		workSeq++;
		Thread thread = new Thread(new Task(url));
		thread.start();
	}
    
    // Keeps the SAX reader from resolving external entities in downloaded XML
    private static void disableExternalEntities(XMLReader xr) {
		// Failures to set a feature are only printed, so parsing continues with the reader's
		// defaults.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Downloads a feed, decodes it as GBK, parses it with RssHandler and posts the resulting bean
     * as OK, or EXCEPTION on any failure; both messages carry seq in arg1.
     */
    private class Task extends Thread {
		private String path="";
		/**
		 * Read when the Task is constructed on the UI thread, just after work increments workSeq.
		 */
		private final int seq = workSeq;
		public Task(String url){
			path=url;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf=SAXParserFactory.newInstance();
				SAXParser sp=spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);
				RssHandler myExampleHandler = new RssHandler();
				xr.setContentHandler(myExampleHandler);
				// Decodes the stream as GBK explicitly instead of leaving the encoding to the
				// parser.
				InputStreamReader isr = new InputStreamReader(url.openStream(), "GBK");
				xr.parse(new InputSource(isr));
				myHandler.obtainMessage(OK, seq, 0, myExampleHandler.getBaiduBean()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.obtainMessage(EXCEPTION, seq, 0).sendToTarget();
			}
		}
	}
    
    
    
    /**
     * An empty item list shows an empty-result message and a failure shows a load-error message;
     * effAdapter is created once and set again on each success so the list rebinds to the new
     * itemList.
     */
    Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dropping superseded replies here also means only the newest request hides the
			// progress bar.
			if (msg.arg1 != workSeq) {
				return;
			}
			switch (msg.what) {
				case OK:
					baiduBean = (RssbaiduBean) msg.obj;
					itemList = baiduBean.getItemList();
					if(itemList.size()==0){
						emptyAdapter = new EmptyAdapter(RssBaiduListSAct.this, getString(R.string.load_data_empty_for_search));
		                listView.setAdapter(emptyAdapter);
					}else{
						if(effAdapter == null){
							effAdapter =new  EfficientAdapter(RssBaiduListSAct.this);
							listView.setAdapter(effAdapter);
						}else{
							listView.setAdapter(effAdapter);
						}
					}
					break;	
				case EXCEPTION:	
					emptyAdapter = new EmptyAdapter(RssBaiduListSAct.this, getString(R.string.err_load_data));
			        listView.setAdapter(emptyAdapter);	
			        break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	/**
	 * Reads the activity's itemList on every call instead of holding its own copy, so replacing
	 * itemList and setting the adapter again is enough to show new items.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
	
		public EfficientAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}
	
		public int getCount() {
			return itemList.size();
		}
	
		public Object getItem(int position) {
			return position;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Reuses convertView through the ViewHolder tag; odd rows get the gray background and even
		 * rows white, set on every bind because a recycled row keeps the background of its
		 * previous position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.rss_baidu_detail, null);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.relId);
				holder.newsName = (TextView) convertView.findViewById(R.id.newsName);
				holder.newsDetail = (TextView) convertView.findViewById(R.id.newsDetail);
		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			if ((position % 2) == 1) {
				holder.rel.setBackgroundResource(R.drawable.gray_bg);
			} else {
				holder.rel.setBackgroundColor(Color.WHITE);
			}
		
			// Strips &quot; entities from titles; startNext strips them the same way for the title
			// extra.
			holder.newsName.setText(itemList.get(position).getTitle().replace("&quot;", ""));
			// Clicks on the title or description open the same detail screen as a row click.
			holder.newsName.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					startNext(position);
				}
			});
		
			holder.newsDetail.setText(replaceStr(itemList.get(position).getDescription()));
			holder.newsDetail.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					startNext(position);
				}
			});
			
			return convertView;
		}
	
		class ViewHolder {
			RelativeLayout rel;
			TextView newsName;
			TextView newsDetail;
		}
	}
	
	/**
	 * Passes the item's title, date, prefixed link, raw link and trimmed description to
	 * NewsDetailAct; position indexes the current itemList.
	 */
	private void startNext(final int position){
		Intent i = new Intent();
		i.setClass(RssBaiduListSAct.this, NewsDetailAct.class);
		i.putExtra("title", itemList.get(position).getTitle().replace("&quot;", ""));
		i.putExtra("date", itemList.get(position).getPubDate());
		i.putExtra("url", BaiduWap+itemList.get(position).getLink());
		i.putExtra("urlNom", itemList.get(position).getLink());
		i.putExtra("detail", replaceStr(itemList.get(position).getDescription()));
		startActivity(i);
	}
	
	/**
	 * Keeps the text after the first <br /> (or, if none, the first <br>) and removes every such
	 * tag. Example: "src<br />body<br />more" becomes "bodymore". The prefix is removed with
	 * replace, so any later copy of the same prefix text is removed too; des must be non-null.
	 */
	private static String replaceStr(String des){
		if(des.indexOf("<br />")!=-1){
			des = des.replace(des.substring(0, des.indexOf("<br />")), "").replace("<br />", "");
		}else if(des.indexOf("<br>")!=-1){
			des = des.replace(des.substring(0, des.indexOf("<br>")), "").replace("<br>", "");
		}
		return des;
	}
	
	/**
	 * Placeholder adapter showing an empty or error message; a new one is created for each such
	 * result.
	 */
	private EmptyAdapter emptyAdapter;
	
	/**
	 * Starts the city lookup without bumping workSeq, so it does not discard a feed load already
	 * in flight; the feed load that follows it does.
	 */
	private void work2(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);

		Task1 task1 = new Task1(url);
		task1.start();
	}
    
    /**
     * Parses the lookup reply with GetCityNameHandler, stores the status and city beans and posts
     * OK1; on any failure it loads the 上海 feed through runOnUiThread, because work touches views.
     */
    private class Task1 extends Thread {
		private String path="";
		public Task1(String url){
			path=url;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf=SAXParserFactory.newInstance();
				SAXParser sp=spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);
				GetCityNameHandler sHandler = new GetCityNameHandler();
				xr.setContentHandler(sHandler);
				xr.parse(new InputSource(url.openStream()));

				stateBean = sHandler.getStateBean();
				cityBean = sHandler.getCityBean();
				myHandler1.sendEmptyMessage(OK1);
			} catch (Exception e) {
				//失败就默认上海
				runOnUiThread(new Runnable() {
					public void run() {
						work(map.get("上海"));
					}
				});
			}
		}
	}
    
    /**
     * Picks the feed for the local tab: no fix (either coordinate exactly 0.0) or an empty
     * province gives the 上海 feed with a hint toast, a status other than "0" shows the server's
     * message in a dialog and loads nothing, and otherwise the province selects the feed.
     */
    Handler myHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OK1:	
					if(my_latitude==0.0 || my_longitude==0.0){
						Toast.makeText(RssBaiduListSAct.this, "开启所有定位服务能看当地新闻", Toast.LENGTH_LONG).show();
						work(map.get("上海"));
			        }else{
			        	if(!"0".equals(stateBean.getS())){
			        		showDialog("错误提示", stateBean.getD());
			        	}else{
			        		if(!"".equals(cityBean.getProvince())){
			        			// Only the first two characters of the province name serve as the
			        			// map key; an unmatched prefix gives a null URL, which ends in the
			        			// load-error message.
			        			work(map.get(cityBean.getProvince().substring(0,2)));
			        		}else{
			        			Toast.makeText(RssBaiduListSAct.this, "开启所有定位服务能看当地新闻", Toast.LENGTH_LONG).show();
			        			work(map.get("上海"));
			        		}			        		
			        	}
			        }
					break;
			}
		}
    };  
    
    private void setTitleText(String text){
    	TextView titleView = (TextView)findViewById(R.id.topTitile);
    	titleView.setText(text);
    }
    
    /**
     * The button listener is empty because the dialog closes on its own when the button is
     * pressed.
     */
    private void showDialog(final String title, final String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
				}).show();
	}
   
    /**
     * Lists the category titles from countries; a click position maps to cateLinks in listView2's
     * click handler.
     */
    private class EfficientAdapter2 extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public EfficientAdapter2(Context context){
			 mInflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {		
			return countries.length;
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
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.rss_baidu_category_detial, null);
				holder=new ViewHolder();
				holder.name=(TextView)convertView.findViewById(R.id.categoryName);
				convertView.setTag(holder);			
			}else{
				holder=(ViewHolder)convertView.getTag();
			}			
			holder.name.setText(countries[position]);
			return convertView;
		}
	
		class ViewHolder{			
			TextView name;
			ImageView imageView;
		}
	}
}
