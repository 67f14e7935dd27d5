/*
 * Lets the user pick a weather city and returns its id and name to the caller as the activity
 * result. A Task thread posts the cached city list from the database and then the server list to a
 * Handler, which swaps citiesList and shows it through EfficAdapter or an error row. Typing
 * filters the list held by Dispatcher.weatherCitiesHandler into citiesList. The volatile isworking
 * flag keeps filtering off while a load thread runs.
 */
package com.lanmebex.pingan.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.city.bean.CityBean;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.util.CitiesConst;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.db.CityDBHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择界面
 *
 */
public class CitiesAct extends Activity {
	private Context context;
	private EditText editText;
	private ListView listView;
	private final int OK = 20110322;
	private final int EXCEPTION = -1;
	private ProgressBar mProgressBar01;
	/**
	 * Set by work before the thread starts and cleared at the end of Task.run; volatile so the UI
	 * thread sees the background write.
	 */
	private volatile boolean isworking;
	/**
	 * 天气城市
	 */
	private List<CityBean> citiesList = new ArrayList<CityBean>();
	/**
	 * Reused for filter results; after the first filter citiesList points at this same object,
	 * which is cleared and refilled on each keystroke.
	 */
	private List<CityBean> citiesList2 = new ArrayList<CityBean>();
	
	private EmptyAdapter emptyAdapter;
	private EfficAdapter efficAdapter;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread building the
	 * activity, and messages from Task are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case OK:
				if(msg.obj!=null){
					citiesList = (List<CityBean>) msg.obj;
				}
				if(citiesList.size()==0){ 
					emptyAdapter = new EmptyAdapter(CitiesAct.this, getString(R.string.err_load_data));
		    		listView.setAdapter(emptyAdapter);
				}else{ 
					// The current adapter is reused only if it is the one attached; otherwise,
					// such as after an error row, a new EfficAdapter replaces it.
					if(efficAdapter!=null && listView.getAdapter().equals(efficAdapter)){
						efficAdapter.notifyDataSetChanged();
					}else{
						efficAdapter = new EfficAdapter(CitiesAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(CitiesAct.this, getString(R.string.err_load_data));
	    		listView.setAdapter(emptyAdapter);
				break;
			}
			// Hidden after any message, including the first OK with cached data while the server
			// request may still be running.
			mProgressBar01.setVisibility(View.GONE);
			
		};
	};
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_edit);
		
        TextView topTitile = (TextView) findViewById(R.id.topTitile);
    	topTitile.setText("选择城市");
		
    	context = this;
    	
    	ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				CitiesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				CitiesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});

		editText = (EditText) findViewById(R.id.editId);
		listView = (ListView) findViewById(R.id.list);
	    mProgressBar01 = (ProgressBar) findViewById(R.id.mProgressBar01);
	    // The request XML from getURL is URL-encoded into args, with the stored latitude and
	    // longitude.
	    final String url = Configuration.API2_URL+"&lat="+LanmebexUtil.myLatitude+"&lng="+LanmebexUtil.myLongitude+"&compress=&args="+URLEncoder.encode(getURL(getIntent().getStringExtra("type")));
	    editText.addTextChangedListener(new TextWatcher() {  
			  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  
	        	if(!isworking) {
	        		try {
	        			if(Dispatcher.weatherCitiesHandler!=null){
		        			citiesList2.clear();
		        			for(int i=0;i<Dispatcher.weatherCitiesHandler.getCitiesList().size();i++){
		        				// A city is kept when its name, py or a_c contains the typed text;
		        				// empty text matches every city, restoring the full list.
		        				if(Dispatcher.weatherCitiesHandler.getCitiesList().get(i).getName().contains(s.toString()) ||
		        						Dispatcher.weatherCitiesHandler.getCitiesList().get(i).getPy().contains(s.toString()) ||
		        						Dispatcher.weatherCitiesHandler.getCitiesList().get(i).getA_c().contains(s.toString())){
		        					citiesList2.add(Dispatcher.weatherCitiesHandler.getCitiesList().get(i));
		        				}
		        			}
		        			citiesList = citiesList2;

		        			if(efficAdapter!=null && listView.getAdapter().equals(efficAdapter)){
								efficAdapter.notifyDataSetChanged();
							}else{
								efficAdapter = new EfficAdapter(CitiesAct.this);
								listView.setAdapter(efficAdapter);
							}
	        			}else{
	        				// With no weather-city list available yet, a keystroke starts a load
	        				// instead of filtering.
	        				work(url);
	        			}
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }  
	  
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	        	
	        }  
	  
	        public void afterTextChanged(Editable s) {
	        	
	        }  
	          
	    });  
	    
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
        		try {
	        			Intent i = new Intent();
	        			i.setClass(CitiesAct.this, PaWeatherAct.class);
	            		// position indexes citiesList, the same list the adapter displays, so the
	            		// tapped row and the returned id agree.
	            		i.putExtra("cityId", citiesList.get(position).getId());
						i.putExtra("cityName", citiesList.get(position).getName());
						setResult(RESULT_OK, i);
						finish();
				} catch (Exception e) {
				}
            }
		});	
        
	    work(url);
	}
	
	private String getURL(String type){
		String url = "";
		// Only the weather-city type has a request; any other type yields an empty one.
		if(CitiesConst.paWeatherCity.equals(type)){
			url = "<il><i n='pa_weather_cities' v='2.1'><start>0</start><num>10000</num></i></il>";
			return url;
		}
		return url;
	}
	
	private void work(String url) {
		isworking = true;
    	//显示进度条
    	mProgressBar01.setVisibility(View.VISIBLE) ;
        mProgressBar01.setMax(100);
        mProgressBar01.setProgress(0);
        
        // Each call starts a separate thread; nothing cancels an earlier one.
        Task task = new Task(url);
    	task.start();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 后台线程
	 *
	 */
	private class Task extends Thread{
		private String path = "";
		public Task(String path){
			this.path = path;
		}
		
		public void run(){
			CityDBHelper cdh = null;
			boolean ok = false;
			try {
				cdh=new CityDBHelper(CitiesAct.this);
				List<CityBean> list = cdh.getCities();
				int loaded = 0;
				// Cached cities are posted first, so the list appears before the network reply;
				// loaded keeps their count.
				if(list!=null && !list.isEmpty()){
	    			loaded = list.size();
	    			ok = true;
	    			handler.obtainMessage(OK, list).sendToTarget();
				}
				
				// Fetches the response for path and hands it to Dispatcher, after which the city
				// list is read from Dispatcher.weatherCitiesHandler.
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path), context);
				
				/* 天气城市 */
				list = Dispatcher.weatherCitiesHandler.getCitiesList();
				// The list is saved and reposted only when the server count differs from the
				// cached one: 0 cached and 300 received saves and shows 300, while 300 and 300
				// skips both.
				if(list!=null && !list.isEmpty() && list.size()!=loaded){
					cdh.insertOrUpdate(list);
					handler.obtainMessage(OK, list).sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
				if(cdh!=null){
					cdh.close();
				}
				// The error row appears only if no cached list was posted, so a failed refresh
				// leaves the cached cities on screen.
				if(!ok){
					handler.sendEmptyMessage(EXCEPTION);
				}
			}
			// Cleared after both success and failure, which turns filtering back on.
			isworking = false;
		};
	};
	
	/**
	 * 适配器
	 *
	 */
    private class EfficAdapter extends BaseAdapter{

    	private LayoutInflater myInflater;
    	private Context context;
    	
    	public EfficAdapter(Context contexti){
    		this.context = contexti;
    		myInflater = LayoutInflater.from(context);		 
    	}
    	
		/**
		 * Reads the outer citiesList on each call, so replacing that field and calling
		 * notifyDataSetChanged refreshes the rows.
		 */
		public int getCount() {
			return citiesList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	HolderView holder;
	    	// A row is inflated and its TextView stored as a tag only when convertView is null;
	    	// otherwise the stored holder is reused.
	    	if (convertView == null){
	    		holder=new HolderView();
	    		convertView = myInflater.inflate(R.layout.city_edit_detail, null);
	    		
	    		holder.cityName=(TextView)convertView.findViewById(R.id.city_name);
	    		convertView.setTag(holder);
	    	}else{
	    		holder=(HolderView)convertView.getTag();
	    	}
	    	
	    	holder.cityName.setText(citiesList.get(position).getName());
	    	
	    	return convertView;
	    }

	    private class HolderView{
	    	private TextView cityName;
	        	    
	    }
    }
}
