/*
 * Shows the fuel-consumption summary screen: a background thread queries the server for total
 * consumption and for the average over four past periods, then the UI thread fills three summary
 * labels, a period list and a rotating needle. initContext builds the date table, wires the views
 * and starts the load; the worker thread hands results back through handler as a message code. The
 * worker stores its result list in dataList, which the list adapter then reads. Returning from the
 * add or detail screens with an OK or cancelled result rebuilds the whole screen.
 */
package com.lanmebex.pingan.assistant.consumption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.violation.ViolationQueryAct;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/* 油耗计算主页面*/
public class ConsumptionQueryAct extends AssisBaseAct {
	private TextView tv_avg_oil, tv_sum_oil, tv_mileage;
	/**
	 * Message codes passed from the loader thread to handler; GET_RECORED_LIST is also the value
	 * getData is called with.
	 */
	private final int OK = 0, EXCEPTION = -1, GET_RECORED_LIST = 1;
	private ImageView oilPoint;
	private ImageButton washIndexBtn, searchBrBtn;
	private ListView listView;
	private ProgressBar myProgress;
	private LinkedList<String> dataList;
	private ImageButton countOilBtn;
	/**
	 * Request codes for startActivityForResult; onActivityResult refreshes the same way for both.
	 */
	private final static int RESULTOK = 123456;
	private final static int RESULTDETAIL = 654321;

	@Override
	public String initTitle() {
		return "油耗计算";
	}

	/**
	 * Starts empty so any count taken before initContext loads the resource is zero.
	 */
	private String[] consumption_labels = new String[0];
	/**
	 * Index 0 holds today, and indexes 1 to 4 hold dates one, three, six and twelve months back,
	 * all as yyyy-MM-dd.
	 */
	private String[] dateArray = new String[5];

	@Override
	public void initContext() {
		// The first format uses the calendar's current time; each later entry resets to today
		// before subtracting, so the offsets do not add up.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		dateArray = new String[5];
		Date today = new Date();
		dateArray[0] = formater.format(c.getTime());
		c.setTime(today);
		c.add(Calendar.MONTH, -1);
		dateArray[1] = formater.format(c.getTime());
		c.setTime(today);
		c.add(Calendar.MONTH, -3);
		dateArray[2] = formater.format(c.getTime());
		c.setTime(today);
		c.add(Calendar.MONTH, -6);
		dateArray[3] = formater.format(c.getTime());
		c.setTime(today);
		c.add(Calendar.MONTH, -12);
		dateArray[4] = formater.format(c.getTime());
		consumption_labels = getResources().getStringArray(
				R.array.consumption_labels);
		// Calling setContentView again on refresh inflates fresh labels, so setData's appended
		// values start from the layout text rather than piling up.
		setContentView(R.layout.consumption_query);
		mContext = this;
		myProgress = (ProgressBar) this.findViewById(R.id.myProgress);
		oilPoint = (ImageView) findViewById(R.id.oil_point);
		initMenuBar();
		// 添加记录
		final ImageButton button = (ImageButton) findViewById(R.id.homeBtn);
		button.setImageResource(R.drawable.bg_btn_add);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext, OilRecoredAddAct.class);
				startActivityForResult(i, RESULTOK);
			}
		});

		tv_avg_oil = (TextView) findViewById(R.id.avg_consumption);
		tv_sum_oil = (TextView) findViewById(R.id.total_consumption);
		tv_mileage = (TextView) findViewById(R.id.total_mileage);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last row opens the custom range dialog. Any other row at position p opens
				// details from dateArray[p + 1] to today, so row 0 covers one month. This requires
				// fewer than five rows before the last one.
				if (position + 1 == consumption_labels.length) {
					seeMore();
				} else {
					Intent i = new Intent(mContext,
							ConsumptionDetailAct.class);
					// 展开记录查询API 使用
					i.putExtra("startDate", dateArray[position + 1]);
					i.putExtra("endDate", dateArray[0]);
					startActivityForResult(i, RESULTDETAIL);

				}
			}
		});
		// 1 equals GET_RECORED_LIST, the only choice the loader handles.
		getData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so cancelling the add or detail screen also reloads. Every branch
		// below does the same refresh, and other result codes do nothing.
		if (resultCode == 0)
			initContext();
		else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULTOK:
				initContext(); // 刷新
				break;
			case RESULTDETAIL:
				initContext(); // 刷新
				break;
			default:
				initContext(); // 刷新
				break;
			}
		}
	}

	/**
	 * Turns the needle about its centre from 0 to toDegree over one second; fill-after keeps it at
	 * the final angle instead of snapping back.
	 */
	private void move(float toDegree) {
		RotateAnimation anim = new RotateAnimation(0, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置插补器
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// 设置动画时间
		anim.setDuration(1000);
		anim.setFillAfter(true);
		oilPoint.startAnimation(anim);
	}

	/** 自定义查询 */
	private void seeMore() {
		View timeRangeForm = LayoutInflater.from(mContext).inflate(
				R.layout.date_choicer, null);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final DatePicker startPicker = (DatePicker) timeRangeForm
				.findViewById(R.id.start_date);
		// Preselects the start one month before the end picker; DatePicker months are zero-based.
		startPicker.init(year, month - 1, day, null);
		final DatePicker endPicker = (DatePicker) timeRangeForm
				.findViewById(R.id.end_date);
		endPicker.init(year, month, day, null);
		new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_dialog_time)
				.setTitle("自定义记录查录")
				.setView(timeRangeForm)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Builds year-month-day strings with the zero-based month shifted
								// by one. Single-digit months and days are not zero-padded, unlike
								// dateArray.
								String startDate = String
										.valueOf(startPicker.getYear())
										+ "-"
										+ (startPicker.getMonth() + 1)
										+ "-"
										+ startPicker.getDayOfMonth(), endDate = String
										.valueOf(endPicker.getYear())
										+ "-"
										+ (endPicker.getMonth() + 1)
										+ "-"
										+ endPicker.getDayOfMonth();
								Intent i = new Intent(mContext,
										ConsumptionDetailAct.class);
								i.putExtra("startDate", startDate);
								i.putExtra("endDate", endDate);
								// Started without a request code, so coming back from a custom
								// query does not refresh this screen.
								startActivity(i);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	// Handler处理的逻辑处理层
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCEPTION:
				EmptyAdapter emptyAdapter = new EmptyAdapter(mContext,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			case GET_RECORED_LIST:
				setData(GET_RECORED_LIST);
				break;
			}
			myProgress.setVisibility(View.GONE);
		}
	};

	/**
	 * Clears all three tab backgrounds so only the one set afterwards shows as selected.
	 */
	private void initBtn() {
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundDrawable(null);
		countOilBtn.setBackgroundDrawable(null);
	}

	/**
	 * 底部菜单栏代码
	 */
	private void initMenuBar() {
		washIndexBtn = (ImageButton) findViewById(R.id.wash_index);
		countOilBtn = (ImageButton) findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton) findViewById(R.id.search_br);
		initBtn();
		// Marks the consumption tab as current. The other tabs open their screen and finish this
		// one, so they do not stack.
		countOilBtn.setBackgroundResource(R.drawable.bottom_selected);
		washIndexBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext, PaWeatherAct.class);
				startActivity(i);
				finish();
			}
		});

		searchBrBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext, ViolationQueryAct.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Appends a tab and the server value to each label's existing text, for example "average"
	 * becomes "average\t8.5".
	 */
	private void setData(int datatype) {
		switch (datatype) {
		case GET_RECORED_LIST:
			tv_avg_oil.setText(tv_avg_oil.getText() + "\t"
					+ Dispatcher.lookUpHandler1.avgConsumption);
			tv_sum_oil.setText(tv_sum_oil.getText() + "\t"
					+ Dispatcher.lookUpHandler1.consumption);
			tv_mileage.setText(tv_mileage.getText() + "\t"
					+ Dispatcher.lookUpHandler1.mileage);
			listView.setAdapter(new MyAdapter(this));
			try {
				// The needle angle is 6 degrees per unit, capped at 180 from 30 upward; 12.5 gives
				// 75 degrees. If the value does not parse, the exception is printed and the needle
				// stays where it was.
				float i = Float.parseFloat(Dispatcher.lookUpHandler1.avgConsumption
						.trim());
				if (i > 30)
					move(180f);
				else
					move(6 * i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		myProgress.setVisibility(View.GONE);
	}

	/**
	 * Shows the progress bar here because this runs on the UI thread; the worker thread does not
	 * touch views.
	 */
	private void getData(int choice) {
		myProgress.setVisibility(View.VISIBLE);
		getData(choice, "", "");
	}

	private String getUrl(String xmlStr) {
		// Sends the device's stored latitude and longitude plus the URL-encoded XML request list
		// as query parameters.
		return Configuration.API2_URL + "&lat=" +  LanmebexUtil.myLatitude + "&lng=" + LanmebexUtil.myLongitude + 
				"&args=" + URLEncoder.encode(xmlStr);
	}

	private void getData(int choice, final String sDate, final String eDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (choice) {
				case GET_RECORED_LIST:
					try {
						// One request lists a total query followed by four average queries, one
						// for each period from dateArray[1..4] up to today. This matches the order
						// of the non-final list rows.
						String url2 = getUrl(
								"<il>" + "<i n='pa_total_petrol_wear' v='2.1'></i>" + 
								"<i n='pa_average_petrol_wear_query' v='2.1'>" + 
									"<start_date>" + dateArray[1] + "</start_date><end_date>" + dateArray[0] + "</end_date></i>" + 
								"<i n='pa_average_petrol_wear_query' v='2.1'>" + 
									"<start_date>" + dateArray[2] + "</start_date><end_date>" + dateArray[0] + "</end_date></i>" + 
								"<i n='pa_average_petrol_wear_query' v='2.1'>" + 
									"<start_date>" + dateArray[3] + "</start_date><end_date>" + dateArray[0] + "</end_date></i>" + 
								"<i n='pa_average_petrol_wear_query' v='2.1'>" + 
									"<start_date>" + dateArray[4] + "</start_date><end_date>" + dateArray[0] + "</end_date></i>" + 
								"</il>");
						// Blocks on the network inside this thread, then lets Dispatcher parse the
						// reply. Summary values are read later from lookUpHandler1 and per-period
						// values from lookUpHandler.
						Dispatcher.sendToDifHandler(LanmebexUtil
								.getContent(url2), mContext);
						dataList = Dispatcher.lookUpHandler.dataList;
						handler.sendEmptyMessage(GET_RECORED_LIST);
					} catch (Exception e) {
						// Any failure during the fetch or parse, including a runtime exception,
						// ends up as the error-message row.
						handler.sendEmptyMessage(EXCEPTION);
					}
					break;
				}
			}
		}).start();
	}

	/**
	 * Shows one row per label. The last row is a centred link-like label, and each other row shows
	 * its label with the matching entry of dataList.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return consumption_labels.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Both branches inflate the same layout, so a recycled view from either kind of row
			// can be reused by the other.
			if (position == consumption_labels.length - 1) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.consumption_item, null);
					holder.label = (TextView) convertView
							.findViewById(R.id.label);
					holder.text = (TextView) convertView.findViewById(R.id.data);
					holder.add = (TextView) convertView.findViewById(R.id.add);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.label.setText(consumption_labels[position]);
				// Hides the value and add views for the custom-query row.
				holder.text.setVisibility(View.GONE);
				holder.add.setVisibility(View.GONE);
				holder.label.setGravity(Gravity.CENTER);
			} else {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.consumption_item, null);
					holder.label = (TextView) convertView
							.findViewById(R.id.label);
					holder.text = (TextView) convertView.findViewById(R.id.data);
					holder.add = (TextView) convertView.findViewById(R.id.add);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.label.setText(consumption_labels[position]);

				// Needs dataList to hold at least one entry per non-final row, in the same order
				// as the requests.
				holder.text.setText("油耗：" + dataList.get(position));
				// Views are set visible again because a recycled view may come from the last row,
				// which hid them.
				holder.text.setVisibility(View.VISIBLE);
				holder.add.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView label;
			TextView text;
			TextView add;
		}
	}
}
