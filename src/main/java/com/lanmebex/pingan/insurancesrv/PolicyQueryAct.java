/*
 * Looks up one insurance policy by policy number and ID number and shows it. initContext wires the
 * views and, when the launching intent carries extras, calls getData. getData builds an XML query,
 * fetches it on a background thread, hands the response to Dispatcher and reads the parsed result
 * back from Dispatcher's fields. The worker fills bean and the label/value table arrs, then posts
 * a message to handler, which on the main thread installs either MyAdapter over arrs or an
 * EmptyAdapter with a message, and hides the progress bar. Tapping the first row opens
 * PolicyDetailAct with the policy number, product name and detail.
 */
package com.lanmebex.pingan.insurancesrv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.pingan.insurancesrv.bean.PolicyBean;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;

public class PolicyQueryAct extends InsuranceBaseAct {
	private ListView listView;
	private final int OK = 0;
	private final int EXCEPTION = -1;
	private TextView detailView;
	/**
	 * Label/value rows, one per policy field, filled by the worker in getData; it starts empty so
	 * the click listener finds no rows before data arrives.
	 */
	private String[][] arrs = new String[0][];
	private MyAdapter adapter;
	private PolicyBean bean = new PolicyBean();
	private LinearLayout layout_detail;
	private ProgressBar myProgress;

	public String initTitle() {
		return "保单查询";
	}

	public void initContext() {
		setContentView(R.layout.policy_query);

		myProgress = (ProgressBar) this.findViewById(R.id.myProgress);
		detailView = (TextView) this.findViewById(R.id.detail);
		layout_detail = (LinearLayout) this.findViewById(R.id.layout_detail);
		listView = (ListView) this.findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (arrs != null && arrs.length > 0) {
					// Only the first row (policy number) reacts; arrs[1][1] is the product name
					// row, passed on as type.
					if (position == 0 ) {
						Intent i = new Intent(mContext, PolicyDetailAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", arrs[0][1]);
						bundle.putString("type", arrs[1][1]);
						bundle.putString("detail", bean.detail);
						i.putExtras(bundle);
						startActivity(i);
					}
				}
			}
		});
		
		// Without extras nothing is fetched and no adapter is ever set, so the list stays empty.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) { 
			myProgress.setVisibility(View.VISIBLE);
			String id = bundle.getString("id");
			String pid = bundle.getString("pid");
			getData(id, pid);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// Leaves out the last row (detail), which is shown in detailView instead; with the six
			// rows built in getData this lists five.
			return arrs.length - 1;
		}

		public Object getItem(int position) {
			return arrs[position];
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView label;
			TextView data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.policy_item,
						null);
				holder = new ViewHolder();

				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(arrs[position][0]);
			holder.data.setText(arrs[position][1]);
			// The arrow is looked up on every call rather than kept in ViewHolder; only row 0
			// shows it, matching the one row the click listener opens.
			ImageView img = (ImageView) convertView.findViewById(R.id.img_arr);
			if(position == 0 ) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				adapter = new MyAdapter(mContext);
				listView.setAdapter(adapter);

				detailView.setText(bean.detail);
				break;
			// The worker posts this code when the parsed state code is "-1"; msg.obj carries that
			// state's description as the text for the empty list.
			case 3587:
				EmptyAdapter emptyAdapter = new EmptyAdapter(mContext,
						(String) msg.obj);
				listView.setAdapter(emptyAdapter);
				break;
			case EXCEPTION:
				EmptyAdapter emptyAdapter3 = new EmptyAdapter(mContext,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter3);
				break;
			}
			// Runs for every message code, so the spinner is hidden whether loading succeeded, was
			// refused or threw.
			myProgress.setVisibility(View.GONE);
		}
	};

	private String getUrl(String xmlStr){
		StringBuilder sb = new StringBuilder();
		sb.append(Configuration.API2_URL);
		sb.append("&lat=");
		sb.append(LanmebexUtil.myLatitude); 
		sb.append("&lng=");
		sb.append(LanmebexUtil.myLongitude);
		sb.append("&args=");
		// The whole XML query is percent-encoded into the single args parameter, after the current
		// latitude and longitude.
		sb.append(URLEncoder.encode(xmlStr));
		return sb.toString();
	}

	private static String xmlText(String value) {
		// Escapes markup characters so a value such as "A<B" cannot break the query XML; null is
		// returned as null and then concatenated as the text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	private void getData(final String id, final String pid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					
					String xmlStr = "<il><i n='baodan_query' v='2.1'><policy_no>"
						+xmlText(pid)+"</policy_no><id_no>"
						+xmlText(id)+"</id_no></i></il>";
					String url = getUrl(xmlStr);
					
					// Parsing results are not returned; they are left on Dispatcher's handler
					// objects and read right after this call.
					Dispatcher.sendToDifHandler(LanmebexUtil.getContent(url), mContext);
					if(Dispatcher.stateBeanV2Handler.code.equals("-1")) {
						Message msg = Message.obtain();
						msg.what = 3587;
						msg.obj = Dispatcher.stateBeanV2Handler.getStateBean().getDesc();
						handler.sendMessage(msg);
					}else{
						
						bean = new PolicyBean();
						// bean is replaced by the parsed object, so the fresh PolicyBean created
						// on the line above is discarded at once.
						bean = Dispatcher.policyHandler.policyBean;
						
						arrs = new String[6][2];
						arrs[0][0] = "保单编号：";
						arrs[1][0] = "险种名称：";
						arrs[2][0] = "起始日期：";
						arrs[3][0] = "终止日期：";
						arrs[4][0] = "保单状态：";
						arrs[5][0] = "保单详情：";

						arrs[0][1] = bean.id;
						arrs[1][1] = bean.title;
						arrs[2][1] = bean.startDate;
						arrs[3][1] = bean.endDate;
						arrs[4][1] = bean.state;
						arrs[5][1] = bean.detail;
						handler.sendEmptyMessage(OK);
					}
					 
				} catch (Exception e) {
					// Any failure in building, fetching or parsing, including a missing parsed
					// bean when its fields are read, ends here and shows the load-error text.
					handler.sendEmptyMessage(EXCEPTION);
				}
			}
		}).start();
	}
}
