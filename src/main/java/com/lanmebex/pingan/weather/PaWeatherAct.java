/*
 * Shows a three-day weather and car-wash forecast. onCreate puts up a loading layout, builds a
 * request URL from the shared coordinates in LanmebexUtil and passes it to work(), which starts a
 * background Task thread. The Task fetches the content, lets Dispatcher parse it, copies the
 * parsed list into weatherList and posts OK or EXCEPTION to the UI-thread handler. The handler
 * swaps in the full layout through init() and fills one panel per day. A city chosen in CitiesAct
 * comes back through onActivityResult as a new request that follows the same path.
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

/**
 * 该类用于显示洗车指数的信息
 * 
 */
public class PaWeatherAct extends Activity {

	/**
	 * Set to this activity in onCreate; the Task thread hands it to Dispatcher, and the handler
	 * and tab listeners hand it to WeatherDispatch.
	 */
	private Context mContext;

	/**
	 * 当前选中的是哪一天的标签
	 */
	private boolean isFirst = false;
	/**
	 * At most one of the three flags is true after a tab click, because each listener clears all
	 * three through initBoolean before setting its own.
	 */
	private boolean isSecond = false;
	private boolean isThird = false;

	/**
	 * These view fields stay null until the first init() call, which comes from a handler message
	 * or from the 切换 button of the location dialog.
	 */
	private RelativeLayout first_btn, second_btn, third_btn;
	private RelativeLayout first_day, second_day, third_day;
	private TextView weatherTemperF, weatherDescF, weatherWindF;
	private TextView weatherTemperS, weatherDescS, weatherWindS;
	private TextView weatherTemperT, weatherDescT, weatherWindT;

	private TextView cityName, washTitleF, washReasonF;
	private TextView washTitleS, washReasonS, washTitleT, washReasonT;
	private TextView firstDate, washSuggestF, secondDate, washSuggestS;
	private TextView thirdDate, washSuggestT;

	private TextView cityNameF, cityNameS, cityNameT;
	/**
	 * Each day has four image views, always passed together to WeatherDispatch.weatherPlay with
	 * that day's image id.
	 */
	private ImageView weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF;
	private ImageView weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS;
	private ImageView weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT;
	private ImageButton backBtn, homeBtn, searchBrBtn, countOilBtn, washIndexBtn;

	private AlertDialog dialog;

	/**
	 * Request code used for both launches of CitiesAct; onActivityResult reacts only to this
	 * value.
	 */
	public final static int CITY_FORESULT = 20110325;

	/**
	 * Message codes Task posts to handler: OK once the list has been read, EXCEPTION if fetching
	 * or parsing throws.
	 */
	private final int OK = 20110324;
	private final int EXCEPTION = -1;

	private double my_latitude = 0, my_longitude = 0;
	/**
	 * Replaced by the Task thread with the parsed list and then read on the UI thread; entries 0,
	 * 1 and 2 are the three days, and entry 0 also supplies the city name for every panel.
	 */
	private ArrayList<WeatherBean> weatherList = new ArrayList<WeatherBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.weather_before);
		mContext = this;
		// The prompt appears only when both shared coordinates are exactly 0 and the flag is still
		// set; either button clears the flag, so later visits skip the prompt unless something
		// sets it again.
		if (LanmebexUtil.myLatitude == 0 && LanmebexUtil.myLongitude == 0 && LanmebexUtil.isFirstTimeWeather) {
			dialog = new AlertDialog.Builder(this).setTitle("提示消息").setMessage("没有获取到您的位置，请手动切换城市").setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					LanmebexUtil.isFirstTimeWeather = false;
					// Cancel falls back to a type 1 request with city id 1 and zero coordinates in
					// the XML args.
					String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=" + URLEncoder.encode("<il><i n='pa_weather' v='2.1'><type>1</type><lat>0</lat><lng>0</lng><cityid>1</cityid></i></il>");
					work(url);
				}
			}).setPositiveButton("切换", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					LanmebexUtil.isFirstTimeWeather = false;
					Intent i = new Intent();
					i.setClass(PaWeatherAct.this, CitiesAct.class);
					i.putExtra("type", CitiesConst.paWeatherCity);
					startActivityForResult(i, CITY_FORESULT);
					// init() runs right after the picker is launched, so the full layout and its
					// view fields exist when onActivityResult writes the chosen city name.
					init();
				}
			}).create();
			dialog.show();
			// Dismissing the dialog with back also requests city 1, like the cancel button, but
			// unlike the buttons it leaves isFirstTimeWeather set.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=" + URLEncoder.encode("<il><i n='pa_weather' v='2.1'><type>1</type><lat>0</lat><lng>0</lng><cityid>1</cityid></i></il>");
					work(url);
				}
			});
		}
		// This request is sent whether or not the dialog was shown, so data loads in the
		// background while the prompt is up.
		String temp;
		String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=";
		// With both coordinates 0 the args ask for type 1 and city id 1; otherwise they ask for
		// type 0 with the coordinates and an empty city id. For example, lat 31.2 and lng 121.5
		// give <type>0</type><lat>31.2</lat><lng>121.5</lng><cityid></cityid> before URL-encoding.
		if (LanmebexUtil.myLatitude == 0 && LanmebexUtil.myLongitude == 0)
			temp = URLEncoder.encode("<il><i n='pa_weather' v='2.1'><type>1</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid>1</cityid></i></il>");
		else
			temp = URLEncoder.encode("<il><i n='pa_weather' v='2.1'><type>0</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid></cityid></i></il>");
		url += temp;
		work(url);
	}

	/**
	 * Clears the highlight on the three bottom-bar buttons; callers then set bottom_selected on
	 * the active one. init() must have bound the buttons first.
	 */
	private void initBtn() {
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundDrawable(null);
		countOilBtn.setBackgroundDrawable(null);
	}

	/**
	 * Replaces the loading layout with the forecast layout and rebinds every view field, so it
	 * must run on the UI thread before any panel is filled. Each call creates fresh views,
	 * dropping any text the earlier ones held.
	 */
	private void init() {
		this.setContentView(R.layout.pa_weather);
		TextView topTitile = (TextView) this.findViewById(R.id.topTitile);
		topTitile.setText("洗车指数");
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		homeBtn = (ImageButton) findViewById(R.id.homeBtn);

		washIndexBtn = (ImageButton) findViewById(R.id.wash_index);
		first_day = (RelativeLayout) findViewById(R.id.first_day);
		second_day = (RelativeLayout) findViewById(R.id.second_day);
		third_day = (RelativeLayout) findViewById(R.id.third_day);
		first_btn = (RelativeLayout) findViewById(R.id.first_btn);
		second_btn = (RelativeLayout) findViewById(R.id.second_btn);
		third_btn = (RelativeLayout) findViewById(R.id.third_btn);
		cityName = (TextView) findViewById(R.id.city_name);

		weatherTemperF = (TextView) findViewById(R.id.weather_temper_f);
		weatherDescF = (TextView) findViewById(R.id.weather_desc_f);
		weatherWindF = (TextView) findViewById(R.id.weather_wind_f);
		weatherImageF = (ImageView) findViewById(R.id.weather_image_f);
		weatherImageFF = (ImageView) findViewById(R.id.weather_image_ff);
		weatherImageFFF = (ImageView) findViewById(R.id.weather_image_fff);
		weatherImageFFFF = (ImageView) findViewById(R.id.weather_image_ffff);
		washTitleF = (TextView) findViewById(R.id.wash_title_f);
		washReasonF = (TextView) findViewById(R.id.wash_reason_f);

		weatherTemperS = (TextView) findViewById(R.id.weather_temper_s);
		weatherDescS = (TextView) findViewById(R.id.weather_desc_s);
		weatherWindS = (TextView) findViewById(R.id.weather_wind_s);
		weatherImageS = (ImageView) findViewById(R.id.weather_image_s);
		weatherImageSS = (ImageView) findViewById(R.id.weather_image_ss);
		weatherImageSSS = (ImageView) findViewById(R.id.weather_image_sss);
		weatherImageSSSS = (ImageView) findViewById(R.id.weather_image_ssss);
		washTitleS = (TextView) findViewById(R.id.wash_title_s);
		washReasonS = (TextView) findViewById(R.id.wash_reason_s);

		weatherTemperT = (TextView) findViewById(R.id.weather_temper_t);
		weatherDescT = (TextView) findViewById(R.id.weather_desc_t);
		weatherWindT = (TextView) findViewById(R.id.weather_wind_t);
		weatherImageT = (ImageView) findViewById(R.id.weather_image_t);
		weatherImageTT = (ImageView) findViewById(R.id.weather_image_tt);
		weatherImageTTT = (ImageView) findViewById(R.id.weather_image_ttt);
		weatherImageTTTT = (ImageView) findViewById(R.id.weather_image_tttt);
		washTitleT = (TextView) findViewById(R.id.wash_title_t);
		washReasonT = (TextView) findViewById(R.id.wash_reason_t);

		firstDate = (TextView) findViewById(R.id.first_date);
		washSuggestF = (TextView) findViewById(R.id.wash_suggest_f);
		secondDate = (TextView) findViewById(R.id.second_date);
		washSuggestS = (TextView) findViewById(R.id.wash_suggest_s);
		thirdDate = (TextView) findViewById(R.id.thrid_date);
		washSuggestT = (TextView) findViewById(R.id.wash_suggest_t);

		countOilBtn = (ImageButton) findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton) findViewById(R.id.search_br);
		cityNameF = (TextView) findViewById(R.id.city_name_f);
		cityNameS = (TextView) findViewById(R.id.city_name_s);
		cityNameT = (TextView) findViewById(R.id.city_name_t);

		initBtn();
		// Marks this screen as the current one in the bottom bar.
		washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a back-key down/up pair through the activity before finishing it
				// explicitly.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				PaWeatherAct.this.finish();
			}
		});
		homeBtn.setImageResource(R.drawable.btn_change_city);
		// 0 is the value of View.VISIBLE.
		homeBtn.setVisibility(0);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PaWeatherAct.this, CitiesAct.class);
				i.putExtra("type", CitiesConst.paWeatherCity);
				startActivityForResult(i, CITY_FORESULT);
			}
		});

		first_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tab switches panels only when it isn't already selected and the list has an
				// entry for that day; the flags below are updated either way.
				if (!isFirst && !weatherList.isEmpty()) {
					first_day.setVisibility(View.VISIBLE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.GONE);
					// Replays that day's weather images as its panel becomes visible.
					WeatherDispatch.weatherPlay(weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF, weatherList.get(0).getImg_id(), mContext);
				}
				initBoolean();
				isFirst = true;
			}
		});

		second_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSecond && weatherList.size() > 1) {
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.VISIBLE);
					third_day.setVisibility(View.GONE);
					WeatherDispatch.weatherPlay(weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS, weatherList.get(1).getImg_id(), mContext);
				}
				initBoolean();
				isSecond = true;
			}
		});

		third_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isThird && weatherList.size() > 2) {
					first_day.setVisibility(View.GONE);
					second_day.setVisibility(View.GONE);
					third_day.setVisibility(View.VISIBLE);
					WeatherDispatch.weatherPlay(weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT, weatherList.get(2).getImg_id(), mContext);
				}
				initBoolean();
				isThird = true;
			}
		});

		searchBrBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Highlights the violation-query button, opens that screen and finishes this one,
				// so going back from there does not return here.
				initBtn();
				searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(PaWeatherAct.this, ViolationQueryAct.class);
				startActivity(i);
				PaWeatherAct.this.finish();
			}
		});

		countOilBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern as the violation button, leading to the consumption query screen.
				initBtn();
				countOilBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(PaWeatherAct.this, ConsumptionQueryAct.class);
				startActivity(i);
				PaWeatherAct.this.finish();
			}
		});
	}

	/**
	 * Each call starts a new thread and nothing cancels an earlier one, so two requests can be in
	 * flight and the handler then runs once per response.
	 */
	private void work(String url) {
		Task task = new Task(url);
		task.start();
	}

	// 初始化成false
	private void initBoolean() {
		isFirst = false;
		isSecond = false;
		isThird = false;
	}

	/**
	 * Does the network fetch and parsing off the UI thread and reports only through handler,
	 * because views may be touched only on the UI thread.
	 */
	private class Task extends Thread {
		private String path = "";

		public Task(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				// If fetching or parsing throws, the assignment below is skipped, weatherList
				// keeps its old value and EXCEPTION is posted.
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path), PaWeatherAct.this.mContext);
				// The list comes from Dispatcher's shared parser after parsing; it is written here
				// and read on the UI thread once the OK message arrives.
				weatherList = Dispatcher.paWeatherHandler.getWeatherList();
				handler.sendEmptyMessage(OK);
			} catch (Exception e) {
				handler.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there; it
	 * is the only place that sets the date, weather and wash texts.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				// init() runs first so the view fields point at the forecast layout before any
				// setText.
				init();
				try {

					// The list is indexed without a size check. With fewer than three entries, get
					// throws IndexOutOfBoundsException, the empty catch swallows it and the panels
					// already filled stay as they are. An empty list leaves every panel blank.
					if (weatherList.get(0) != null) {
						// The date and getXq() are joined with three spaces, and so are getW_d()
						// and getW_p() below.
						firstDate.setText(weatherList.get(0).getDate() + "   " + weatherList.get(0).getXq());
						washSuggestF.setText(weatherList.get(0).getWai());
						cityNameF.setText(weatherList.get(0).getCt());
						weatherTemperF.setText(weatherList.get(0).getWd());
						weatherDescF.setText(weatherList.get(0).getTq());
						weatherWindF.setText(weatherList.get(0).getW_d() + "   " + weatherList.get(0).getW_p());
						// getWai() fills both the suggestion line under the date tab and the panel
						// title.
						washTitleF.setText(weatherList.get(0).getWai());
						washReasonF.setText(weatherList.get(0).getWaid());
						WeatherDispatch.weatherPlay(weatherImageF, weatherImageFF, weatherImageFFF, weatherImageFFFF, weatherList.get(0).getImg_id(), mContext);
					}
					if (weatherList.get(1) != null) {
						secondDate.setText(weatherList.get(1).getDate() + "   " + weatherList.get(1).getXq());
						washSuggestS.setText(weatherList.get(1).getWai());
						// The city name comes from entry 0 for every day, so all three panels show
						// the same city.
						cityNameS.setText(weatherList.get(0).getCt());
						weatherTemperS.setText(weatherList.get(1).getWd());
						weatherDescS.setText(weatherList.get(1).getTq());
						weatherWindS.setText(weatherList.get(1).getW_d() + "   " + weatherList.get(1).getW_p());
						washTitleS.setText(weatherList.get(1).getWai());
						washReasonS.setText(weatherList.get(1).getWaid());
						WeatherDispatch.weatherPlay(weatherImageS, weatherImageSS, weatherImageSSS, weatherImageSSSS, weatherList.get(1).getImg_id(), mContext);
					}
					if (weatherList.get(2) != null) {
						thirdDate.setText(weatherList.get(2).getDate() + "   " + weatherList.get(2).getXq());
						washSuggestT.setText(weatherList.get(2).getWai());
						cityNameT.setText(weatherList.get(0).getCt());
						weatherTemperT.setText(weatherList.get(2).getWd());
						weatherDescT.setText(weatherList.get(2).getTq());
						weatherWindT.setText(weatherList.get(2).getW_d() + "   " + weatherList.get(2).getW_p());
						washTitleT.setText(weatherList.get(2).getWai());
						washReasonT.setText(weatherList.get(2).getWaid());
						WeatherDispatch.weatherPlay(weatherImageT, weatherImageTT, weatherImageTTT, weatherImageTTTT, weatherList.get(2).getImg_id(), mContext);
					}
				} catch (Exception e) {
				}
				break;

			case EXCEPTION:
				// On failure the full layout is still shown with empty panels, so the bottom bar
				// and the change-city button remain usable.
				Toast.makeText(getApplicationContext(), "获取数据异常,请检查下您的网络。", Toast.LENGTH_SHORT).show();
				init();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick that carries data is handled; backing out of the picker leaves
		// the current forecast in place.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case CITY_FORESULT:
				try {
					Bundle extras = data.getExtras();
					String cityId = extras.getString("cityId");
					String cityNames = extras.getString("cityName");
					// Always a type 1 request carrying the chosen city id, with the current
					// coordinates sent alongside.
					String url = Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + "&compress=&args=" + URLEncoder.encode("<il><i n='pa_weather' v='2.1'><type>1</type><lat>" + LanmebexUtil.myLatitude + "</lat><lng>" + LanmebexUtil.myLongitude + "</lng><cityid>" + cityId + "</cityid></i></il>");
					// Shows the loading layout until the new response arrives; the handler's
					// init() then replaces it again.
					this.setContentView(R.layout.weather_before);
					// The city name visible after the reload comes from entry 0 of the response,
					// set by the handler.
					cityNameF.setText(cityNames);
					cityNameS.setText(cityNames);
					cityNameT.setText(cityNames);
					// A city has now been chosen, so onCreate will not show the location prompt
					// again.
					LanmebexUtil.isFirstTimeWeather = false;
					work(url);
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}
	}
}
