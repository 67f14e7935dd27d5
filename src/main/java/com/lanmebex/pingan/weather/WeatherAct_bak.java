/*
 * Shows a three-day weather forecast in an Android screen. onCreate shows a loading layout and
 * builds a request URL from the stored coordinates plus a URL-encoded XML args string. work starts
 * a Task thread, which passes the result of LanmebexUtil.getContent to Dispatcher, reads the
 * parsed WeatherBean list and posts OK or EXCEPTION to handler. On OK, handler calls init to
 * switch to the forecast layout and fills three day panels from list entries 0, 1 and 2. The
 * isSecondUp/isThirdUp flags track which panel is open, and a city picked in CitiesAct triggers a
 * new request.
 */
package com.lanmebex.pingan.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.consumption.ConsumptionQueryAct;
import com.lanmebex.pingan.assistant.violation.ViolationQueryAct;
import com.lanmebex.pingan.city.CitiesAct;
import com.lanmebex.pingan.weather.bean.WeatherBean;
import com.lanmebex.util.CitiesConst;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.WeatherDispatch;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WeatherAct_bak extends Activity {
	
	/**
	 * Request code passed to startActivityForResult when opening the city picker, and matched
	 * again in onActivityResult.
	 */
	public static final int CITY_FORESULT = 20110325;
	
	//天气预报相关按钮
	private ImageButton backBtn;
	private RelativeLayout cityAreaRel;
	private ImageButton washIndexBtn;
	private ImageButton searchBrBtn;
	private ImageButton countOilBtn;
	
	//天气图标
	private ImageView weatherImageF;
	private ImageView weatherImageS;
	private ImageView weatherImageT;
	private ImageView weatherImageFF;
	private ImageView weatherImageFFF;
	private ImageView weatherImageFFFF;
	private ImageView weatherImageSS;
	private ImageView weatherImageSSS;
	private ImageView weatherImageSSSS;
	private ImageView weatherImageTT;
	private ImageView weatherImageTTT;
	private ImageView weatherImageTTTT;
	
	private RelativeLayout first_day;
	private RelativeLayout second_day;
	private RelativeLayout third_day;
	private RelativeLayout second_btn;
	private RelativeLayout third_btn;
	
	private TextView cityName;
	private TextView weatherDayF;
	private TextView weatherDayS;
	private TextView weatherDayT;
	private TextView weatherTemperF;
	private TextView weatherTemperS;
	private TextView weatherTemperT;
	private TextView weatherDescF;
	private TextView weatherDescS;
	private TextView weatherDescT;
	private TextView weatherWindF;
	private TextView weatherWindS;
	private TextView weatherWindT;
	private TextView washTitleF;
	private TextView washTitleS;
	private TextView washTitleT;
	private TextView washReasonF;
	private TextView washReasonS;
	private TextView washReasonT;
	private TextView secondDate;
	private TextView washSuggestS;
	private TextView thirdDate;
	private TextView washSuggestT;
	
	/**
	 * Together these flags record the open panel: (false,false) means the first day, (true,false)
	 * the second and (true,true) the third. The click handlers below never set (false,true).
	 */
	private boolean isSecondUp = false;
	private boolean isThirdUp = false;
	
	/**
	 * Message codes the Task thread posts to handler: OK after the list is loaded, EXCEPTION on
	 * any failure.
	 */
	private final int OK = 20110324;
	private final int EXCEPTION = -1;
	private AlertDialog dialog;
	private Context mContext;
	private double my_latitude = 0;
	private double my_longitude = 0;
	/**
	 * The Task thread replaces this reference with Dispatcher's list. The handler and the panel
	 * click listeners then read it on the UI thread by fixed indexes 0 to 2.
	 */
	private ArrayList<WeatherBean> weatherList = new ArrayList<WeatherBean>();;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where the view updates posted by Task are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				mProgressBar01.setVisibility(View.GONE);
				// init swaps in the pa_weather layout and re-binds every view. It has to run
				// before any setText, otherwise the fields would point at null or at views of the
				// old layout.
				init();
				// The list is read by index, so with fewer than three entries get throws
				// IndexOutOfBoundsException and the catch below ends filling silently. With two
				// entries, for example, the first two panels are filled and the third keeps its
				// layout defaults.
				try {
					if(weatherList.get(0) != null) {
						cityName.setText(weatherList.get(0).getCt());
				    	// Date and weekday are joined with three spaces, and wind direction and
				    	// wind power the same way below.
				    	weatherDayF.setText(weatherList.get(0).getDate()+"   "+weatherList.get(0).getXq());
				    	weatherTemperF.setText(weatherList.get(0).getWd());
				    	weatherDescF.setText(weatherList.get(0).getTq());
				    	weatherWindF.setText(weatherList.get(0).getW_d()+"   "+weatherList.get(0).getW_p());
				    	washTitleF.setText(weatherList.get(0).getWai());
				    	washReasonF.setText(weatherList.get(0).getWaid());
				    	// Passes the day's image id and the four image views of the first panel,
				    	// so each panel shows its own icons.
				    	WeatherDispatch.weatherPlay(weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF, weatherList.get(0).getImg_id(), mContext);
					}
					if(weatherList.get(1) != null) {
						// secondDate and washSuggestS belong to the collapsed header of the second
						// button and start with day 1's date and wash title.
						secondDate.setText(weatherList.get(1).getDate());
				    	washSuggestS.setText(weatherList.get(1).getWai());
				    	weatherDayS.setText(weatherList.get(1).getDate()+"   "+weatherList.get(1).getXq());
				    	weatherTemperS.setText(weatherList.get(1).getWd());
				    	weatherDescS.setText(weatherList.get(1).getTq());
				    	weatherWindS.setText(weatherList.get(1).getW_d()+"   "+weatherList.get(1).getW_p());
				    	washTitleS.setText(weatherList.get(1).getWai());
				    	washReasonS.setText(weatherList.get(1).getWaid());
				    	WeatherDispatch.weatherPlay(weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS, weatherList.get(1).getImg_id(), mContext);
					}
					if(weatherList.get(2) != null) {
						thirdDate.setText(weatherList.get(2).getDate());
				    	washSuggestT.setText(weatherList.get(2).getWai());
				    	weatherDayT.setText(weatherList.get(2).getDate()+"   "+weatherList.get(2).getXq());
				    	weatherTemperT.setText(weatherList.get(2).getWd());
				    	weatherDescT.setText(weatherList.get(2).getTq());
				    	weatherWindT.setText(weatherList.get(2).getW_d()+"   "+weatherList.get(2).getW_p());
				    	washTitleT.setText(weatherList.get(2).getWai());
				    	washReasonT.setText(weatherList.get(2).getWaid());
				    	WeatherDispatch.weatherPlay(weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT, weatherList.get(2).getImg_id(), mContext);
					}
				} catch (Exception e){
				}
				
				break;

			// On failure only the progress bar is hidden and a toast is shown, so the loading
			// layout stays on screen.
			case EXCEPTION:
				mProgressBar01.setVisibility(View.GONE);
				Toast.makeText(mContext, getString(R.string.err_load_data), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	private ProgressBar mProgressBar01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_before);
		// The progress bar is bound from the weather_before loading layout, and work shows it on
		// every request.
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mContext = this;
		
		// 如果没有获取到地理位置，提示手动切换城市
		if (LanmebexUtil.myLatitude == 0.0 && LanmebexUtil.myLongitude == 0.0 && LanmebexUtil.isFirstTimeWeather) {
			dialog = new AlertDialog.Builder(this)
			.setTitle("提示消息")
			.setMessage("没有获取到您的位置，请手动切换城市")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					LanmebexUtil.isFirstTimeWeather = false;
					// Query string carries lat/lng as parameters, and the args value is the XML
					// request encoded with URLEncoder's default-charset overload.
					String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=";
					// Type 1 requests a city by id, here city id 1 with zero coordinates.
					String temp = "<il><i n='pa_weather' v='2.1'><type>1</type><lat>0</lat><lng>0</lng><cityid>1</cityid></i></il>";
					temp = URLEncoder.encode(temp);
					url += temp;
					work(url);
				}
			})
			.setPositiveButton("切换", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					LanmebexUtil.isFirstTimeWeather = false;
		            Intent i = new Intent();
		            i.setClass(WeatherAct_bak.this, CitiesAct.class);
		            i.putExtra("type", CitiesConst.paWeatherCity);
		            startActivityForResult(i, CITY_FORESULT);
		            // init switches to the forecast layout right after the picker is launched,
		            // before any data has arrived.
		            init();
				}
			})
			.create();
	
			dialog.show();
			// The cancel listener runs when the dialog is dismissed with the back key. Unlike the
			// two buttons it does not clear isFirstTimeWeather, so the prompt can appear again on
			// the next onCreate.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface arg0) {
					String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=";
					String temp = "<il><i n='pa_weather' v='2.1'><type>1</type><lat>0</lat><lng>0</lng><cityid>1</cityid></i></il>";
					temp = URLEncoder.encode(temp);
					url += temp;
					work(url);
				}
			});
		}
		String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=";
		String temp = "";
		// With no location, type 1 and city id 1 are sent, and the coordinates print as "0.0".
		// Otherwise type 0 sends the coordinates with an empty cityid, e.g. lat 31.2 and lng 121.4
		// give <type>0</type><lat>31.2</lat><lng>121.4</lng>.
		if (LanmebexUtil.myLatitude == 0.0 && LanmebexUtil.myLongitude == 0.0) {
			temp = "<il><i n='pa_weather' v='2.1'><type>1</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid>1</cityid></i></il>";
			temp = URLEncoder.encode(temp);
		} else {
			temp = "<il><i n='pa_weather' v='2.1'><type>0</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid></cityid></i></il>";
			temp = URLEncoder.encode(temp);
		}
			
		url += temp;
		work(url);
	}
	
	/**
	 * Clears the three bottom tab backgrounds, so only the tab set right afterwards shows
	 * bottom_selected.
	 */
	private void initBtn() {
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundDrawable(null);
		countOilBtn.setBackgroundDrawable(null);
	}
	
	private void init() {
		 // Replacing the content view inflates new views, so every reference below must be looked
		 // up again.
		 setContentView(R.layout.pa_weather);
		 backBtn = (ImageButton)findViewById(R.id.backBtn);
		 washIndexBtn = (ImageButton)findViewById(R.id.wash_index);
		 first_day = (RelativeLayout)findViewById(R.id.first_day);
		 second_day = (RelativeLayout)findViewById(R.id.second_day);
		 third_day = (RelativeLayout)findViewById(R.id.third_day);
		 second_btn = (RelativeLayout)findViewById(R.id.second_btn);
		 third_btn = (RelativeLayout)findViewById(R.id.third_btn);
		 cityName = (TextView)findViewById(R.id.city_name);
		 cityAreaRel = (RelativeLayout)findViewById(R.id.weather_area);
		 
		 //第一天的数据
		 weatherDayF = (TextView)findViewById(R.id.weather_day_f);
		 weatherTemperF = (TextView)findViewById(R.id.weather_temper_f);
		 weatherDescF = (TextView)findViewById(R.id.weather_desc_f);
		 weatherWindF = (TextView)findViewById(R.id.weather_wind_f);
		 weatherImageF = (ImageView)findViewById(R.id.weather_image_f);
		 weatherImageFF = (ImageView)findViewById(R.id.weather_image_ff);
		 weatherImageFFF = (ImageView)findViewById(R.id.weather_image_fff);
		 weatherImageFFFF = (ImageView)findViewById(R.id.weather_image_ffff);
		 washTitleF = (TextView)findViewById(R.id.wash_title_f);
		 washReasonF = (TextView)findViewById(R.id.wash_reason_f);
		 
		 //第二天的数据
		 weatherDayS = (TextView)findViewById(R.id.weather_day_s);
		 weatherTemperS = (TextView)findViewById(R.id.weather_temper_s);
		 weatherDescS = (TextView)findViewById(R.id.weather_desc_s);
		 weatherWindS = (TextView)findViewById(R.id.weather_wind_s); 
		 weatherImageS = (ImageView)findViewById(R.id.weather_image_s);
		 weatherImageSS = (ImageView)findViewById(R.id.weather_image_ss);
		 weatherImageSSS = (ImageView)findViewById(R.id.weather_image_sss);
		 weatherImageSSSS = (ImageView)findViewById(R.id.weather_image_ssss);
		 washTitleS = (TextView)findViewById(R.id.wash_title_s);
		 washReasonS = (TextView)findViewById(R.id.wash_reason_s);
		 
		 //第三天的数据
		 weatherDayT = (TextView)findViewById(R.id.weather_day_t);
		 weatherTemperT = (TextView)findViewById(R.id.weather_temper_t);
		 weatherDescT = (TextView)findViewById(R.id.weather_desc_t);
		 weatherWindT = (TextView)findViewById(R.id.weather_wind_t);
		 weatherImageT = (ImageView)findViewById(R.id.weather_image_t);
		 weatherImageTT = (ImageView)findViewById(R.id.weather_image_tt);
		 weatherImageTTT = (ImageView)findViewById(R.id.weather_image_ttt);
		 weatherImageTTTT = (ImageView)findViewById(R.id.weather_image_tttt);
		 washTitleT = (TextView)findViewById(R.id.wash_title_t);
		 washReasonT = (TextView)findViewById(R.id.wash_reason_t);
		 
		 secondDate = (TextView)findViewById(R.id.second_date);
		 washSuggestS = (TextView)findViewById(R.id.wash_suggest_s);
		 thirdDate = (TextView)findViewById(R.id.thrid_date);
		 washSuggestT = (TextView)findViewById(R.id.wash_suggest_t);
		 
		 countOilBtn = (ImageButton)findViewById(R.id.count_oil);
		 searchBrBtn = (ImageButton)findViewById(R.id.search_br);
		 
	     initBtn();
		 // Marks the wash index tab as the current one.
		 washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
		 backBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Sends a back key down/up pair through the activity, then finishes it
				 // explicitly.
				 WeatherAct_bak.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			        WeatherAct_bak.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					finish();
			 }
		 });
		 
		 second_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Transitions: (true,false) and (true,true) both return to the first day and reset
				// the flags, and (false,false) opens the second. While the second panel is open
				// its header shows day 0's date and wash title, so the button leads back to the
				// first day.
				if(isSecondUp && !isThirdUp)
				{
					first_day.setVisibility(View.VISIBLE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.GONE);
					// Restores the second header to day 1, which it shows while the first day is
					// open.
					secondDate.setText(weatherList.get(1).getDate());
					washSuggestS.setText(weatherList.get(1).getWai());
					WeatherDispatch.weatherPlay(weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF, weatherList.get(0).getImg_id(), mContext);
					isSecondUp = false;
				}
				else if(!isSecondUp && !isThirdUp)
				{
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.VISIBLE);
					third_day.setVisibility(View.GONE);
					secondDate.setText(weatherList.get(0).getDate());
					washSuggestS.setText(weatherList.get(0).getWai());
					WeatherDispatch.weatherPlay(weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS, weatherList.get(1).getImg_id(), mContext);
					isSecondUp = true;
				}
				else if(isSecondUp && isThirdUp)
				{
					first_day.setVisibility(View.VISIBLE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.GONE);
					secondDate.setText(weatherList.get(1).getDate());
					washSuggestS.setText(weatherList.get(1).getWai());
					// Coming from the third panel, the third header also goes back to day 2.
					thirdDate.setText(weatherList.get(2).getDate());
					washSuggestT.setText(weatherList.get(2).getWai());
					WeatherDispatch.weatherPlay(weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF, weatherList.get(0).getImg_id(), mContext);
					isSecondUp = false;
					isThirdUp = false;
				}					
			}
		});
		 
		 third_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Transitions: from (false,false) or (true,false) the third day opens and both
				// flags become true. From (true,true) the second day opens and the flags become
				// (true,false).
				if(!isThirdUp && !isSecondUp)
				{
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.VISIBLE);
					// While the third panel is open, the second and third headers show days 0 and
					// 1, the two days not displayed.
					secondDate.setText(weatherList.get(0).getDate());
					washSuggestS.setText(weatherList.get(0).getWai());
					thirdDate.setText(weatherList.get(1).getDate());
					washSuggestT.setText(weatherList.get(1).getWai());
					WeatherDispatch.weatherPlay(weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT, weatherList.get(2).getImg_id(), mContext);
					isSecondUp = true;
					isThirdUp = true;
				}
				else if(isSecondUp && isThirdUp)
				{
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.VISIBLE);
					third_day.setVisibility(View.GONE);
					// With the second panel open, the headers show the other days, 0 and 2.
					secondDate.setText(weatherList.get(0).getDate());
					washSuggestS.setText(weatherList.get(0).getWai());
					thirdDate.setText(weatherList.get(2).getDate());
					washSuggestT.setText(weatherList.get(2).getWai());
					WeatherDispatch.weatherPlay(weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS, weatherList.get(1).getImg_id(), mContext);
					isSecondUp = true;
					isThirdUp = false;
				}
				else if(isSecondUp && !isThirdUp)
				{
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.VISIBLE);
					secondDate.setText(weatherList.get(0).getDate());
					washSuggestS.setText(weatherList.get(0).getWai());
					thirdDate.setText(weatherList.get(1).getDate());
					washSuggestT.setText(weatherList.get(1).getWai());
					WeatherDispatch.weatherPlay(weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT, weatherList.get(2).getImg_id(), mContext);
					isSecondUp = true;
					isThirdUp = true;
				}
					
				}
		});
		 
		 
		 // Opens the same city picker as the location prompt, with the same request code, so
		 // onActivityResult handles both.
		 cityAreaRel.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 Intent i = new Intent();
		            i.setClass(WeatherAct_bak.this, CitiesAct.class);
		            i.putExtra("type", CitiesConst.paWeatherCity);
		            startActivityForResult(i, CITY_FORESULT);
			 }
		 });
		 
		 // Switches to the violation query screen and finishes this one, so back does not return
		 // here.
		 searchBrBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 initBtn();
				 searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
				 Intent i = new Intent();
			     i.setClass(WeatherAct_bak.this, ViolationQueryAct.class);
			     startActivity(i);
			     finish();
			 }
		 });
		 
		 // Same tab-switch pattern for the consumption query screen.
		 countOilBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 initBtn();
				 countOilBtn.setBackgroundResource(R.drawable.bottom_selected);
				 Intent i = new Intent();
			     i.setClass(WeatherAct_bak.this, ConsumptionQueryAct.class);
			     startActivity(i);
			     finish();
			 }
		 });
	}
	
	/**
	 * Resets the progress bar to 0 of 100 and starts a fresh Task for each call. Earlier tasks are
	 * not stopped, so several can run and each replaces weatherList.
	 */
	private void work(String url) {
		 mProgressBar01.setVisibility(View.VISIBLE);
		 mProgressBar01.setMax(100);
		 mProgressBar01.setProgress(0);
		 Task task = new Task(url);
		 task.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without data leaves the current forecast unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
        case CITY_FORESULT:
        	try {
        		Bundle extras = data.getExtras();
            	// The chosen city id goes into cityid with type 1, together with the stored
            	// coordinates.
            	String cityId = extras.getString("cityId");
            	String cityNames = extras.getString("cityName");
            	String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=";
            	String temp = "<il><i n='pa_weather' v='2.1'><type>1</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid>" + cityId + "</cityid></i></il>";
                temp = URLEncoder.encode(temp);
                url += temp;
                // Shows the loading layout again and clears the first-time flag, so the location
                // prompt is not offered again once a city has been chosen.
                setContentView(R.layout.weather_before);
                cityName.setText(cityNames);
                LanmebexUtil.isFirstTimeWeather = false;
                work(url);
        	} catch (Exception e) {
        		
        	}
        	break;
		}
	}
	
	/**
	 * Background thread that runs the request and parsing off the UI thread. Any exception from
	 * getContent, the dispatch or the list read leads to an EXCEPTION message instead of crashing.
	 */
	private class Task extends Thread{
		private String path = "";
		public Task(String path) {
			this.path = path;
		}
		public void run() {
			try {
				
				// The content has to be dispatched first, because the list is read afterwards from
				// Dispatcher.paWeatherHandler.
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path), mContext);
				weatherList = Dispatcher.paWeatherHandler.getWeatherList();
				// The UI is updated only through handler, because views may be touched only on the
				// main thread.
				handler.sendEmptyMessage(OK);
			} catch (Exception e) {
				handler.sendEmptyMessage(EXCEPTION);
			}
		}
		
	}
	
}
