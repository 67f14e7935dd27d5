/*
 * Loads a list of insurance cities from a remote API on a background thread, shows them in a list,
 * filters them as the user types, and returns the tapped city's id and name to the calling screen
 * as an activity result. initContext builds the request URL and calls work, which starts a Task
 * thread. Task passes the response to Dispatcher, which is expected to fill
 * Dispatcher.insureCitiesHandler.citiesList, then posts OK or EXCEPTION to handler. handler swaps
 * adapters on the UI thread. The shared citiesList field is what both the adapter and the click
 * listener read.
 */
package com.lanmebex.pingan.insurancesrv;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.pingan.insurancesrv.bean.InsureCityBean;
import com.lanmebex.util.CitiesConst;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 车险--服务-选择城市
 *
 */
public class InsureCitiesAct extends InsuranceBaseAct{

	private ProgressBar mProgressBar01;
	/**
	 * Message codes posted by Task and matched in handler's switch.
	 */
	private final int OK=20110322;
	private final int EXCEPTION=-1;
	private EmptyAdapter emptyAdapter;
	private ListView listView;
	private EfficAdapter efficAdapter;
	private EditText editText;
	/**
	 * Reassigned to the dispatcher's list after a load, or to citiesList2 after filtering, so list
	 * positions always index into whatever it currently points at.
	 */
	private List<InsureCityBean> citiesList=new ArrayList<InsureCityBean>();
	@Override
	public String initTitle() {
		return "选择城市";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.city_edit);
		editText = (EditText)findViewById(R.id.editId);
		listView = (ListView)findViewById(R.id.list);
		mProgressBar01 = (ProgressBar)findViewById(R.id.mProgressBar01);
		// The XML request asks for cities under province code 0; it is URL-encoded because it
		// travels as the args query parameter.
		String args = "<il><i n='pa_cities_by_province_code' v='2.1'><province_code>0</province_code></i></il>";
		String url=Configuration.API2_URL +"&lat=" + LanmebexUtil.myLatitude
			   + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args="+URLEncoder.encode(args);
		editText.setHint("搜索城市");
		editText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				
			};
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				
			};
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Once a load has filled the dispatcher's list, filtering happens in memory: any
				// city whose name contains the typed text is kept, and empty text matches every
				// name, so clearing the box restores the full list. Before that, each keystroke
				// starts another fetch.
				if(Dispatcher.insureCitiesHandler!=null){
					citiesList2.clear();
					for (int i = 0; i < Dispatcher.insureCitiesHandler.citiesList.size(); i++) {
						if (Dispatcher.insureCitiesHandler.citiesList.get(i).name.contains(s.toString())) {
							citiesList2.add(Dispatcher.insureCitiesHandler.citiesList.get(i));
						}
					}
					// After this, citiesList and citiesList2 are the same object, so the next
					// keystroke's clear() empties both before refilling.
					citiesList = citiesList2;
					// The adapter is reused only while it is attached; if the empty-message
					// adapter is showing, a new EfficAdapter replaces it.
					if(efficAdapter!=null && listView.getAdapter().equals(efficAdapter)){
						efficAdapter.notifyDataSetChanged();
					}else{
						efficAdapter = new EfficAdapter(InsureCitiesAct.this);
						listView.setAdapter(efficAdapter);
					}
				}else{
					work(url);
				}
			};
		});	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				// After filtering, position refers to the filtered list, so the picked entry
				// matches what the user saw.
				i.putExtra("id", citiesList.get(position).id);
				i.putExtra("name", citiesList.get(position).name);
				setResult(RESULT_OK, i);
				finish();
				
			}
		});
		
		work(url);
	}
	/**
	 * 获取城市列表的请求参数
	 * @param type 为CitiesConst.paWeatherCity时获取所有可查询天气的城市地区
	 */
	private String getURL(String type) {
		// Any type other than CitiesConst.paWeatherCity yields an empty string.
		String args = "";
		if(CitiesConst.paWeatherCity.equals(type)){
			args="<il><i n='pa_weather_cities' v='2.1'><start>0</start><num>10000</num></i></il>";
		}
		
		return args;
		
	}

		/**
		 * The progress bar is reset to 0 and shown on every call, and a new thread is started each
		 * time.
		 */
		private void work(String path) {
			mProgressBar01.setVisibility(View.VISIBLE);
			mProgressBar01.setMax(100);
			mProgressBar01.setProgress(0);
			Task t = new Task(path);
			t.start();
		}
	private class Task extends Thread{
		private String path = "";
		public Task(String path) {
			this.path = path;
		}
		@Override
		public void run() {
			try {
				Dispatcher.sendToDifHandler(
						LanmebexUtil.getContent(path), mContext);
				// If the dispatcher's handler was never set, this throws NullPointerException,
				// which the catch reports as EXCEPTION.
				citiesList = Dispatcher.insureCitiesHandler.citiesList;
				handler.sendEmptyMessage(OK);
			} catch (Exception e) {
		
				handler.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. An empty result and a failure both
	 * show the err_load_data message, and the progress bar is hidden in every case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				if(citiesList.size() == 0){
					emptyAdapter = new EmptyAdapter(InsureCitiesAct.this, getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);
					break;
				}
				if(efficAdapter!=null && listView.getAdapter().equals(efficAdapter)){
					efficAdapter.notifyDataSetChanged();
				}else{
					efficAdapter = new EfficAdapter(InsureCitiesAct.this);
					listView.setAdapter(efficAdapter);
				}
				break;
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(InsureCitiesAct.this, getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;

			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	private class EfficAdapter extends BaseAdapter{
		private LayoutInflater myInflater;
		private Context context;
		public EfficAdapter(Context c){
			this.context = c;
			myInflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return citiesList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the city bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
	        // Inflates a row only when none is recycled, caching its TextView in the tag for
	        // reuse.
	        if (convertView == null) {
	            holder = new HolderView();
	            convertView = myInflater.inflate(R.layout.city_edit_detail, null);
	            holder.cityName =  (TextView) convertView.findViewById(R.id.city_name);
	            convertView.setTag(holder);
	        } else {
	            holder = (HolderView) convertView.getTag();
	        }
	        holder.cityName.setText(citiesList.get(position).name);
	
			return convertView;
		}
		
		private class HolderView{
			private TextView cityName;
		}
		
	}
	/**
	 * Scratch list that onTextChanged refills with the matching cities.
	 */
	private List<InsureCityBean> citiesList2 = new ArrayList<InsureCityBean>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
}
