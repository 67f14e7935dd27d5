/*
 * Shows a paged list of businesses fetched as XML from a configured URL built from the user id,
 * page number, page size and a corrected location. work shows the progress bar and starts a Task
 * thread that parses the response with BizBaobiHandler. Results land in the list field, and an OK
 * or EXCEPTION message goes to myHandler, which picks the adapter on the main thread and hides the
 * bar. A fling while the last row is visible requests the next page, and tapping a row opens the
 * business screen for that row's id.
 */
package com.lanmebex.pingan.game.wabaobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.game.wabaobi.bean.BizBaobiBean;
import com.lanmebex.pingan.game.wabaobi.parser.BizBaobiHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BizBaobiListAct extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{
    /**
     * Message codes for myHandler; this value only needs to differ from EXCEPTION.
     */
    private final int OK = 20101130;
    private final int EXCEPTION = -1;
    private List<BizBaobiBean> list = new ArrayList<BizBaobiBean>();
    private EmptyAdapter emptyAdapter;
    private EfficAdapter efficAdapter;
    private ListView listView;
    private int page = 1;
    public static final int SIZE = 10;
    
    private ImageButton backBtn;
    
	private Location  mLocation01;
	private LocationManager mLocationManager01;
	private ProgressBar mProgressBar01;
	
	/**
	 * These stay 0.0 when no last known location exists, and are sent as-is in the sll parameter.
	 */
	private double my_latitude = 0.0;
	private double my_longitude = 0.0;
	
    private String userId = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The location is read before the layout is set, so the first request already carries the
		// corrected coordinates.
		mLocation01 = getLocationPrivider(mLocationManager01);
		getLocation(mLocation01);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_list);
        
		this.mGestureDetector = new GestureDetector(this);
		this.mGestureDetector.setIsLongpressEnabled(false);
        
		userId = LanmebexUtil.getUserID(BizBaobiListAct.this);
	    listView = (ListView)this.findViewById(R.id.list);
	    listView = (ListView) this.findViewById(R.id.list);
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView.setLongClickable(true);
	    listView.setOnTouchListener(this);

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
		backBtn = (ImageButton)this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// A synthetic back-key press and release go through dispatchKeyEvent before finish
				// closes the screen.
				BizBaobiListAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
				BizBaobiListAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				finish();				
			}
		});
	    
	    String url = Configuration.GET_BIZ_GOLD+
		        "&userid="+userId+"&page="+page+"&size="+SIZE+"&sll="+my_latitude+","+my_longitude;
	    work(url,false);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent i = new Intent();
					i.setClass(BizBaobiListAct.this, LanmebexBusinessActivity.class);
					i.putExtra("bid", list.get(position).getId());
					i.putExtra("formGame", true);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
    }
    
    /**
     * isAdd false restarts at page 1. The visible progress bar doubles as a busy flag: onFling
     * starts no new request until myHandler hides it.
     */
    private void work(String path,boolean isAdd){
    	if(!isAdd) {
    		page = 1;
    	}
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(path,isAdd);
		task.start();
	}
 
	private GestureDetector mGestureDetector;

	public boolean onTouch(View v, MotionEvent event) {		
		return mGestureDetector.onTouchEvent(event);
	}
	

	public boolean onDown(MotionEvent e) {
		return false;
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {	
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		// load the next page once the last item is visible
		if(cnt == lvp + 1 && mProgressBar01.getVisibility() != View.VISIBLE)	{
			String nextUrl = Configuration.GET_BIZ_GOLD+
				"&userid="+userId+"&page="+(++page)+"&size="+SIZE+"&sll="+my_latitude+","+my_longitude;
            work(nextUrl,true);		
		}
		// Returning true marks the fling as handled for the detector.
		return true;
	}


	public void onLongPress(MotionEvent e) {
	}


	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	public void onShowPress(MotionEvent e) {
	}


	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private class Task extends Thread{
		String path = "";
		boolean isAdd = false;
		public Task(String url,boolean flag){
			path = url;
			isAdd = flag;
		}
		
		public void run() {
			try {
    			URL url = new URL(path);
        		SAXParserFactory spf = SAXParserFactory.newInstance();
        		SAXParser sp = spf.newSAXParser();
        		XMLReader xr = sp.getXMLReader();
        		// do not resolve external entities from the downloaded document
        		try {
        			// Failures to set these features are ignored, so parsing continues on readers
        			// that do not support them.
        			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		} catch (SAXException ignored) {
        		}
        		BizBaobiHandler bizHandler = new BizBaobiHandler();
        		xr.setContentHandler(bizHandler);
        		xr.parse(new InputSource(url.openStream()));
        		// A first page replaces the list reference from this thread. A further page is
        		// appended through myHandler.post, which runs before the OK message sent just
        		// after it because both enter the same queue in order.
        		if(!isAdd){
        			list = bizHandler.getList();
        		}else{
        			final List<BizBaobiBean> more = bizHandler.getList();
        			myHandler.post(new Runnable() { public void run() { list.addAll(more); } });
        		}
        		
        		myHandler.sendEmptyMessage(OK);

    		} catch (Exception e) {
    			// Any failure, whether network or parsing, ends in the error message, which
    			// replaces the list content with the error adapter.
    			myHandler.sendEmptyMessage(EXCEPTION);
    		}	
		}
	}
	
	Handler myHandler = new Handler(){	
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
	              // The break leaves the switch but not the method, so the progress bar is still
	              // hidden below.
	              if(list.size()==0){
	            	  emptyAdapter = new EmptyAdapter(BizBaobiListAct.this,getString(R.string.load_data_empty));
	        		  listView.setAdapter(emptyAdapter);
	            	  break;
	              }
	              // A new EfficAdapter is set when none exists or another adapter, such as an
	              // empty one, is showing; otherwise the rows are refreshed in place.
	              if(efficAdapter==null || !listView.getAdapter().equals(efficAdapter)){
	            	  efficAdapter = new EfficAdapter(BizBaobiListAct.this);
	            	  listView.setAdapter(efficAdapter);    
	              }else
	            	  efficAdapter.notifyDataSetChanged();
				break;
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(BizBaobiListAct.this,getString(R.string.err_load_data));
      		    listView.setAdapter(emptyAdapter);
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}

	};

	private class EfficAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
       
        public EfficAdapter(Context context) {
        	this.context = context;
            mInflater = LayoutInflater.from(context);
        }
       
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            // Returns the position rather than the bean; the click listener reads from list
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
        	// Row views are reused through the ViewHolder tag, so each call rewrites all four text
        	// fields.
        	if (convertView ==null) {
        		convertView = mInflater.inflate(R.layout.biz_baobi_detail, null);
        		
                holder = new ViewHolder();
                
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.gold = (TextView) convertView.findViewById(R.id.goldId);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        	
            holder.name.setText(list.get(position).getName());
            DecimalFormat df = new DecimalFormat("#.00");
            DecimalFormat df1 = new DecimalFormat("#");
            try {
                // Counts above 10000 are divided by 10000 and shown with two decimals and a unit
                // character, e.g. 25000 gives 2.50; unparsable counts are shown raw.
                if (Double.parseDouble(list.get(position).getGoldCount()) <= 10000.0){
                	holder.gold.setText(list.get(position).getGoldCount());
                }else {
                	holder.gold.setText(df.format(Double.parseDouble(list.get(position).getGoldCount())/10000.0)+"万");
                }
            } catch (Exception e) {
            	holder.gold.setText(list.get(position).getGoldCount());
            }

			holder.address.setText(list.get(position).getAddress());
			String dist = list.get(position).getDistance();
            try {
                // Distances up to 1000 get a metre suffix; larger ones are divided by 1000 and
                // rounded to whole km, e.g. 2600 gives 3km.
                if (Double.parseDouble(dist) <= 1000.0){
                	holder.location.setText(dist+"米");
                }else {
                	holder.location.setText(df1.format(Double.parseDouble(dist)/1000.0) + "km");
                }
			}catch(Exception e){
				holder.location.setText(dist);
			}
			return convertView;
        }
        class ViewHolder {
            TextView name;
            TextView gold;
            TextView address;
            TextView location;          
        }
    }
	
	public Location getLocationPrivider(LocationManager lm){ 
		Location retLocation = null;
		try {
	        // GPS is tried first, then the network provider; exceptions such as a missing
	        // permission are printed and leave null.
	        retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if ( retLocation == null )
	        	retLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	        	
	        
		} catch ( Exception e) {
			e.printStackTrace();
		}
        return retLocation;		
	}
	private void getLocation( Location location){
		try{
	        if (location != null) {
	        	// GPSCorrect supplies offsets that are subtracted from the raw latitude and
	        	// longitude.
	        	GPSData data = GPSCorrect.getGPSData(this, location.getLatitude(), location.getLongitude());
	        	my_latitude = location.getLatitude()-data.getDeltalat();
	        	my_longitude = location.getLongitude()-data.getDeltalong();
		    } else {
		    	// Without a location, a long toast asks the user to turn on location services, and
		    	// the coordinates stay zero.
		    	Toast.makeText(this, "请在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG).show();
		    }		
        } catch (Exception e) {
        	e.printStackTrace();
        } 
	}

}
