/*
 * Activity that lists fuel-consumption records for a date range passed in its Intent and lets the
 * user delete one record or all of them. getData and deleteRecored build an XML request and fetch
 * it on a worker thread through LanmebexUtil.getContent. They hand the response to
 * Dispatcher.sendToDifHandler, read the result from a Dispatcher handler object, and post a
 * message to mHandler. mHandler runs on the UI thread, installs either an EmptyAdapter or
 * MyAdapter, shows toasts, and reloads after a successful delete. dataList is shared: worker
 * threads replace it while the adapter and item dialog read it.
 */
package com.lanmebex.pingan.assistant.consumption;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.consumption.baen.OilRecoredBean;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ConsumptionDetailAct extends AssisBaseAct {
	/**
	 * Message codes for delete success and delete failure; loading uses 225 for success and 224
	 * for failure.
	 */
	public static final int OK2 = 16711681;
	public static final int EXCEPTION2 = 16711682;
	
	private ListView mListView;
	private MyAdapter mAdapter;
	private ProgressBar myProgress;
	
	/**
	 * Dates from the Intent; a missing extra is turned into "" so the query XML never gets the
	 * text null from string concatenation.
	 */
	private String sDate = "";
	private String eDate = "";

	private ArrayList<OilRecoredBean> dataList = new ArrayList();

	@Override
	public String initTitle() {
		return "油耗计算";
	}

	@Override
	public void initContext() {
		
		sDate = getIntent().getStringExtra("startDate");
		eDate = getIntent().getStringExtra("endDate");
		
		if(TextUtils.isEmpty(sDate)) {
			sDate = "";
		}

		if (TextUtils.isEmpty(eDate)) {
			eDate = "";
		}
		
		setContentView(R.layout.consumption_detail);
		myProgress = (ProgressBar) findViewById(R.id.myProgress);
		mContext = this;
		mListView = (ListView) findViewById(R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setLongClickable(true);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends a back-key press and release through the activity, then sets RESULT_OK
				// with an empty Intent and finishes.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});

		getData();
	}

	// 生成请求地址
	private String getUrl(String xmlStr) {
		return new StringBuilder(String.valueOf(Configuration.API2_URL)).append("&lat=")
				.append(LanmebexUtil.myLatitude).append("&lng=")
				.append(LanmebexUtil.myLongitude).append("&args=").append(URLEncoder
                                .encode(xmlStr)).toString();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; after any message it hides the
	 * progress bar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 225:
				EmptyAdapter emptyAdapter;
				// An empty result gets a hint adapter and no item click listener.
				if (dataList.size() == 0) {
					emptyAdapter = new EmptyAdapter(mContext, "没有要显示的数据,您可以在查询页面点击添加按钮来添加记录");
					mListView.setAdapter(emptyAdapter);
				} else {
					mAdapter = new MyAdapter(mContext);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							if (dataList.size() != 0) {
								new AlertDialog.Builder(mContext)
										.setTitle("提示消息")
										.setItems(R.array.option_oil_recored,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Option 0 deletes the tapped record; option 1
														// passes "", which deleteRecored treats as deleting
														// every record now in dataList.
														switch (which) {
														case 0:
															deleteRecored(dataList
																	.get(position).recoredId);
															break;
														case 1:
															deleteRecored("");
															break;
														}
													}
												}).show();
							}
						}
					});
				}
				break;
			case 224:
				emptyAdapter = new EmptyAdapter(mContext, getString(R.string.err_load_data));
				mListView.setAdapter(emptyAdapter);
				break;
			case OK2:
				String desc = (String) msg.obj;
				Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
				// Shows the server's description and reloads, so the list reflects the deletion.
				getData();
				break;
			case EXCEPTION2:		
				Toast.makeText(mContext, "油耗记录删除失败,请检查网络联接,或稍侯再试", Toast.LENGTH_LONG)
						.show();
				break;
			}

			super.handleMessage(msg);
			myProgress.setVisibility(View.GONE);
		}
	};

	private void getData() {
		myProgress.setVisibility(View.VISIBLE);// 显示进度条	
		myProgress.setIndeterminate(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Requests up to 100 records starting at offset 0; the dates are inserted into
					// the XML as given.
					String url = getUrl("<il><i n='pa_petrol_wear_detail_query' v='2.1'><start_date>"
							+ sDate
							+ "</start_date><end_date>"
							+ eDate
							+ "</end_date><start>0</start><num>100</num></i></il>");

					Dispatcher.sendToDifHandler(
							LanmebexUtil.getContent(url), mContext);
					// dataList is reassigned here on the worker thread before 225 is posted, so
					// the UI rebuilds its adapter only after the new list is in place.
					dataList = Dispatcher.oilRecoredHandler.list;
					mHandler.sendEmptyMessage(225);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(224);
				}
			}
		}).start();
	}
	
	//删除操作
	private void deleteRecored(String id) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<il>");
		// An empty id builds one i element per record in a single request; for example, three
		// records give three pa_delete_petrol_wear_detail entries inside one il.
		if (id.equals("")) {
			for (OilRecoredBean recored : dataList) {
				buffer.append("<i n='pa_delete_petrol_wear_detail' v='2.1'>");
				buffer.append("<id>" + recored.recoredId + "</id></i>");
			}
		} else {
			buffer.append("<i n='pa_delete_petrol_wear_detail' v='2.1'>");
			buffer.append("<id>" + id + "</id></i>");
		}

		buffer.append("</il>");
		final String url = getUrl(buffer.toString());

		new Thread(new Runnable() {

			@Override
			public void run() { 
				try {
					Dispatcher.sendToDifHandler(LanmebexUtil.getContent(url),
							mContext);
					Message msg = Message.obtain();
					msg.what = OK2;
					// The result text is read from Dispatcher.delOilRecoredHandler after dispatch
					// and carried to the UI thread in msg.obj.
					msg.obj = Dispatcher.delOilRecoredHandler.desc;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(EXCEPTION2);
				}
			}
		}).start();
	}

	/**
	 * Reads the dataList field on every call, so it reflects the list last assigned rather than a
	 * snapshot.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		private class ViewHolder {
			TextView dateView;// 时间
			TextView oilView;// 油量
			TextView priceView;// 单价
			TextView cspView;// 油耗
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when no recycled view is offered, and caches its four TextViews
			// in the tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.consumption_detail_item, null);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.text_date);
				holder.oilView = (TextView) convertView
						.findViewById(R.id.text_oil);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.text_price);
				holder.cspView = (TextView) convertView
						.findViewById(R.id.text_consumption);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OilRecoredBean recored = dataList.get(position);
			String strDate = recored.recoredDate;
			// Shows only the first 10 characters of recoredDate; a shorter string throws
			// StringIndexOutOfBoundsException.
			holder.dateView.setText(strDate.substring(0, 10));
			holder.oilView.setText(recored.oil);
			holder.priceView.setText(recored.price);
			holder.cspView.setText(recored.consumption);

			return convertView;
		}
	}
}
