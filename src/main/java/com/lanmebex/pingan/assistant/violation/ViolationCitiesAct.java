/*
 * Lets the user pick a city from a list loaded from a server and returns the choice to the calling
 * screen. A Task2 thread fetches XML from a URL and parses it with BreakRuleCityHandler into
 * loadedList, then posts a message to myHandler2 on the main thread, which attaches EfficAdapter
 * or shows an error row and hides the progress bar. While the user types, the edit box's watcher
 * filters loadedList into a new list that cityList points to. Both EfficAdapter and the row click
 * read cityList. A click returns that city's id and name through setResult and closes the screen.
 */
package com.lanmebex.pingan.assistant.violation;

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
import com.lanmebex.pingan.breakrules.bean.CityBean;
import com.lanmebex.pingan.breakrules.parser.BreakRuleCityHandler;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 违章查询-选择城市
 **/
public class ViolationCitiesAct extends  AssisBaseAct{


	private EditText editText;
	private ListView listView;
	private EfficAdapter efficAdapter;
	private ProgressBar mProgressBar01;
	private EmptyAdapter emptyAdapter;
	
    private final int OK = 20110322;
	private final int OK2 = 2011011;
	private final int EXCEPTION = -1;
	/**
	 * List currently shown: it points either at the same object as loadedList or at a filtered
	 * copy, and is swapped rather than changed in place.
	 */
	private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
	private ArrayList<CityBean> citiesList2 = new ArrayList<CityBean>();
	/**
	 * Source for every filter pass; the load thread replaces it as a whole.
	 */
	private ArrayList<CityBean> loadedList = new ArrayList<CityBean>(); // 载入的全部城市
	
	
	
	@Override
	public String initTitle() {
		return "选择城市";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.violation_city_edit);
		

		editText = (EditText) findViewById(R.id.editId);
		listView = (ListView) findViewById(R.id.list);
		mProgressBar01 = (ProgressBar) findViewById(R.id.mProgressBar01);
		
		editText.addTextChangedListener(new TextWatcher() {
		    
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(cityList != null){
					// filter into a fresh list so the current list is not cleared while being read
					citiesList2 = new ArrayList<CityBean>();
					for(int i =0; i < loadedList.size(); i++){
						// Plain, case-sensitive substring test, so an empty box matches every city
						// and restores the full list; typing one character keeps every name that
						// contains it.
						if(loadedList.get(i).getName().contains(s.toString())){
							citiesList2.add(loadedList.get(i));
						}
					}
					cityList = citiesList2;
					
					// A fresh adapter is attached when the list currently shows the EmptyAdapter
					// error row instead of EfficAdapter.
					if (efficAdapter != null && listView.getAdapter().equals(efficAdapter)) {
						efficAdapter.notifyDataSetChanged();
					} else {
						efficAdapter = new EfficAdapter(ViolationCitiesAct.this);
						listView.setAdapter(efficAdapter);
					}

				}else{
					
					work2(Configuration.BREAKRULE_GET_CITIES+"&userid="+LanmebexUtil.getUserID(ViolationCitiesAct.this));
					
				}		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				// position indexes the filtered cityList that the rows were drawn from, so the
				// returned id matches the tapped row.
				i.putExtra("cityId", cityList.get(position).getId());       		
				i.putExtra("cityName", cityList.get(position).getName());
				setResult(RESULT_OK, i);
				finish();
			}
			 
		});
		
		
		work2(Configuration.VIOLATION_GET_CITIES+"&userid="+LanmebexUtil.getUserID(ViolationCitiesAct.this));
	}


	
	/**
	 * Each call starts a separate thread, which replaces both lists when it finishes.
	 */
	private void work2(String path) {
		Task2 task2 = new Task2(path);
		task2.start();
	}

	
	class Task2 extends Thread {
		private String path = "";

		public Task2(String path) {
			this.path = path;
		}

		public void run() {
			try {
				URL Url;
				Url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// reject DOCTYPE declarations where the parser supports it
				try {
					// If a parser does not know this feature it throws, and the exception is
					// ignored so parsing still goes ahead.
					spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (Exception ignored) {
				}
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				BreakRuleCityHandler cityHandler = new BreakRuleCityHandler();
				xr.setContentHandler(cityHandler);

				xr.parse(new InputSource(Url.openStream()));
				
				// Both fields get the same parsed list, so any filter text typed before loading
				// finished is not reapplied until the text changes again.
				cityList = loadedList = (ArrayList<CityBean>) cityHandler.getList();
				// List views are touched only from myHandler2, which runs on the thread that
				// created the activity.
				myHandler2.sendEmptyMessage(OK2);

			} catch (Exception e) {
				// A bad URL, network error or parse error all end here and show the load-error
				// row.
				myHandler2.sendEmptyMessage(EXCEPTION);
			}

		}

	}
	
	
	
	
	
	
    Handler myHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK2:
				// A load that succeeds but returns no cities shows the same error row as a
				// failure.
				if(cityList.size() == 0){

					emptyAdapter = new EmptyAdapter(ViolationCitiesAct.this,getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);
				}else{
					if (efficAdapter != null && listView.getAdapter().equals(efficAdapter)) {
						efficAdapter.notifyDataSetChanged();
					} else {
						efficAdapter = new EfficAdapter(ViolationCitiesAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(ViolationCitiesAct.this,getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			// Runs after every message, whether the load succeeded or failed.
			mProgressBar01.setVisibility(View.GONE);
		}

	};

	private class EfficAdapter extends BaseAdapter {

		private LayoutInflater myInflater;
		private Context context;

		public EfficAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows whichever list cityList points to when the list asks.
			return cityList.size();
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
			HolderView holder;

			// Inflated rows are reused, and the holder stored in the tag saves a view lookup on
			// each bind.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.city_edit_detail, null);

				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);

				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
		    holder.cityName.setText(cityList.get(position).getName());
			
			return convertView;
		}

		private class HolderView {

			private TextView cityName;

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
