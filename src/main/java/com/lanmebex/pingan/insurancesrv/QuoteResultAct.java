/*
 * Requests a car-insurance quote and shows three quote packages as switchable tabs. initContext
 * wires the three tab views, reads the form values and city id from the intent and calls getData.
 * getData sends an XML request on a background thread, lets Dispatcher parse the response, and
 * copies the three parsed beans into hotBean, basicBean and allBean. mHandler then, on the main
 * thread, selects the first tab or shows a no-data text, and hides the progress bar. setSelected
 * switches tabs by restyling all three and filling the price and description views from the chosen
 * bean.
 */
package com.lanmebex.pingan.insurancesrv;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.pingan.insurancesrv.bean.QuoteResultBean;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;

public class QuoteResultAct extends InsuranceBaseAct {
	/**
	 * These start as empty beans, so a tab tapped before or without a successful load still has an
	 * object to read.
	 */
	private QuoteResultBean hotBean = new QuoteResultBean();
	private QuoteResultBean basicBean = new QuoteResultBean();
	private QuoteResultBean allBean = new QuoteResultBean();

	private TextView hotView;
	private TextView basicView;
	private TextView allView;
	private TextView mpView, dpView;
	private TextView dataView;
	private Context context;
	private ProgressBar myProgress;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 224 is posted when getData throws, and 225 after the three beans were copied; the
			// progress bar is hidden for either.
			case 224:
				dataView.setText("没有要显示的信息！");
				break;
			case 225:
				setSelected(0);
				break;
			}
			myProgress.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	public String initTitle() {
		return "车险报价";
	}

	public void initContext() {
		setContentView(R.layout.quote_result);
		myProgress = (ProgressBar) this.findViewById(R.id.myProgress);
		context = this;
		hotView = (TextView) findViewById(R.id.text_hot);
		basicView = (TextView) findViewById(R.id.text_basic);
		allView = (TextView) findViewById(R.id.text_all);
		hotView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSelected(0);
			}
		});
		basicView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSelected(1);
			}
		});
		allView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSelected(2);
			}
		});

		dataView = (TextView) this.findViewById(R.id.text_data);
		mpView = (TextView) this.findViewById(R.id.text_mp);
		dpView = (TextView) this.findViewById(R.id.text_dp);

		Intent intent = this.getIntent();
		final String[] dataArray = intent.getStringArrayExtra("data");
		cityId = getIntent().getStringExtra("cityId");
		getData(dataArray);
	}

	/**
	 * Set from the intent's cityId extra in initContext and sent as city_code in place of
	 * dataArray[2].
	 */
	private String cityId = "";

	private String getUrl(String xmlStr){
		StringBuilder sb = new StringBuilder();
		sb.append(Configuration.API2_URL);
		sb.append("&lat=");
		sb.append(LanmebexUtil.myLatitude); 
		sb.append("&lng=");
		sb.append(LanmebexUtil.myLongitude);
		sb.append("&args=");
		sb.append(URLEncoder.encode(xmlStr));
		return sb.toString();
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * dataArray must hold at least seven entries: indexes 0, 1 and 3 to 6 are sent and index 2 is
	 * not; a shorter array throws inside the try and leads to message 224.
	 */
	private void getData(final String[] dataArray) {
		myProgress.setVisibility(View.VISIBLE);
		myProgress.setIndeterminate(true);
		new Thread(new Runnable() { 
			public void run() {
				try {
					String xmlStr = "<il><i n='pa_quoted_price' v='2.1'><linkman_name>"
							+xmlText(dataArray[0])+"</linkman_name><mobile_phone>"
							+xmlText(dataArray[1])+"</mobile_phone><city_code>"
							+xmlText(cityId)+"</city_code><purchase_date>"
							+xmlText(dataArray[3])+"</purchase_date><vehicle_price>"
							+xmlText(dataArray[4])+"</vehicle_price><license_no>"
							+xmlText(dataArray[5])+"</license_no><contract_expired_month>"
							+xmlText(dataArray[6])+"</contract_expired_month><email></email></i></il>";
					String url = getUrl(xmlStr);
					
					// Parsed quotes are left on Dispatcher.quoteResultParser and read straight
					// after this call.
					Dispatcher.sendToDifHandler(LanmebexUtil.getContent(url), context);
					
					hotBean = Dispatcher.quoteResultParser.hotBean;
					basicBean = Dispatcher.quoteResultParser.basicBean;
					allBean = Dispatcher.quoteResultParser.allBean;
					mHandler.sendEmptyMessage(225);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(224);
				}
			}
		}).start();
	}

	/**
	 * code picks the tab: 0, 1 or 2. Each of the three blocks either presses its tab and shows its
	 * bean or resets that tab to normal. So setSelected(1) resets the left and right tabs and
	 * shows the basic prices and text. Any other code resets all three and leaves the text views
	 * unchanged.
	 */
	private void setSelected(int code) {
		if (code == 0) {
			hotView.setBackgroundResource(R.drawable.bj_left_press);
			// Prices get the 起 suffix, so a market price of 3000 is shown as "3000起".
			mpView.setText(hotBean.marketPrice + "起");
			dpView.setText(hotBean.offerPrice + "起");
			String describe = hotBean.describe;
			if (hotBean.describe == null || "".equals(hotBean.describe.trim())) {
				dataView.setText("没有要显示的信息……");
			} else {
				// Both ASCII and full-width commas become line breaks, so "A,B，C" is shown as
				// three lines.
				String str = hotBean.describe.replaceAll(",", "\n")
						.replaceAll("，", "\n");
				dataView.setText(str);
			}
		} else {
			hotView.setBackgroundResource(R.drawable.bj_left_nor);
		}

		if (code == 1) {
			basicView.setBackgroundResource(R.drawable.bj_mid_press);
			mpView.setText(basicBean.marketPrice + "起");
			dpView.setText(basicBean.offerPrice + "起");
			if (basicBean.describe == null
					|| "".equals(basicBean.describe.trim())) {
				dataView.setText("没有要显示的信息……");
			} else {
				String str = basicBean.describe.replaceAll(",", "\n")
						.replaceAll("，", "\n");
				dataView.setText(str);
			}
		} else {
			basicView.setBackgroundResource(R.drawable.bj_mid_nor);
		}

		if (code == 2) {
			allView.setBackgroundResource(R.drawable.bj_right_press);
			mpView.setText(allBean.marketPrice + "起");
			dpView.setText(allBean.offerPrice + "起");
			if (allBean.describe == null || "".equals(allBean.describe.trim())) {
				dataView.setText("没有要显示的信息……");
			} else {
				String str = allBean.describe.replaceAll(",", "\n").replaceAll(
						"，", "\n");
				dataView.setText(str);
			}
		} else {
			allView.setBackgroundResource(R.drawable.bj_right_nor);
		}
	}
}
