/*
 * Refuel entry screen: on open it asks for the last odometer reading, and the save button sends
 * fuel amount, odometer reading, total price and the current time. Both requests go through work,
 * which fetches on a new thread, passes the reply to Dispatcher.sendToDifHandler and then posts a
 * code to handler on the main thread. Because dispatch runs before the post, whatever it stores is
 * in place when LAST_MILEAGE reads Dispatcher.lookUpHandler.mileage; SAVED returns RESULT_OK and
 * closes.
 */
package com.lanmebex.pingan.assistant.consumption;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加加油记录
 */
public class OilRecoredAddAct extends AssisBaseAct {
	/**
	 * Message codes for handler; EXCEPTION is -1, so it cannot clash with the two success codes.
	 */
	private final int LAST_MILEAGE = 1, SAVED = 2, EXCEPTION = -1;
	private EditText editOil, editMileage, editSumPrice;
	private TextView textLastMileage;

	@Override
	public String initTitle() {
		return "油耗计算";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.refuel);
		editOil = (EditText) findViewById(R.id.edit_oil);
		editMileage = (EditText) findViewById(R.id.edit_mileage);
		editSumPrice = (EditText) findViewById(R.id.edit_sum_price);
		textLastMileage = (TextView) findViewById(R.id.text_last_mileage);
		Button saveBtn = (Button) findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oil = editOil.getText().toString().trim();
				String mileage = editMileage.getText().toString().trim();
				String sumPrice = editSumPrice.getText().toString().trim();
				if (oil.equals("") || mileage.equals("") || sumPrice.equals("")) {
					Toast.makeText(mContext, "请填写加油量、里程表读数和加油金额", Toast.LENGTH_LONG).show();
					return;
				}
				// Timestamp from the device clock in the default time zone at the moment of
				// saving, e.g. 2010-10-01 08:30:00.
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				work(getUrl("<il><i n='pa_add_fuel_consumption_record' v='2.1'><date>" + date
						+ "</date><oil>" + oil + "</oil><mileage>" + mileage
						+ "</mileage><sum_price>" + sumPrice + "</sum_price></i></il>"),
						"pa_add_fuel_consumption_record_v_2_1", SAVED);
			}
		});
		work(getUrl("<il><i n='pa_last_odometer' v='2.1'></i></il>"), "pa_last_odometer_v_2_1", LAST_MILEAGE);
	}

	/**
	 * Appends the current coordinates from LanmebexUtil and the URL-encoded XML query, so its
	 * quotes and angle brackets travel as one args parameter.
	 */
	private String getUrl(String xmlStr) {
		return Configuration.API2_URL + "&lat=" + LanmebexUtil.myLatitude + "&lng="
				+ LanmebexUtil.myLongitude + "&args=" + URLEncoder.encode(xmlStr);
	}

	private void work(final String url, final String section, final int what) {
		new Thread(new Runnable() {
			public void run() {
				String xml = LanmebexUtil.getContent(url);
				Dispatcher.sendToDifHandler(xml, mContext);
				// A reply counts as success only if it contains the expected section name, e.g.
				// "pa_last_odometer_v_2_1" for the odometer request.
				handler.sendEmptyMessage(xml.contains(section) ? what : EXCEPTION);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LAST_MILEAGE:
				textLastMileage.setText("上次里程：" + Dispatcher.lookUpHandler.mileage);
				break;
			case SAVED:
				setResult(RESULT_OK);
				finish();
				break;
			case EXCEPTION:
				Toast.makeText(mContext, getString(R.string.err_load_data), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
