/*
 * Shows the value-added service items for the user's city in a WebView table, and lets the user
 * switch city from a chooser dialog. onCreate builds the fixed HTML header in buf1 and starts Task
 * with a location-based URL. Task parses the XML reply with AddValueHandler on a background
 * thread, stores the city and the item list in fields, and posts OK or EXCEPTION to myHandler,
 * which renders the table on the main thread. Tapping the switch text starts Task2, whose city
 * list reaches myHandler2 through OK2. Choosing a city there calls work again with that city's id.
 */
package com.lanmebex.pingan.carinsurance.addvalue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.carinsurance.addvalue.bean.AddValueBean;
import com.lanmebex.pingan.carinsurance.addvalue.bean.CityBean;
import com.lanmebex.pingan.carinsurance.addvalue.parser.AddValueCityHandler;
import com.lanmebex.pingan.carinsurance.addvalue.parser.AddValueHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AddValueServiceAct extends Activity {
	
	/**
	 * Message codes: OK is handled by myHandler, OK2 by myHandler2, and both worker threads send
	 * EXCEPTION.
	 */
	private static final int OK = 20110115;
	private static final int OK2 = 20111111;
	private static final int EXCEPTION = -1;
	private WebView wv;// WebView断对象
	private TextView cityText;// 当前城市
	private TextView changeTxt;// 切换
	private ProgressBar mProgressBar01;// 进度圈圈
	/**
	 * Task replaces this before it posts OK, and myHandler reads it to show the city name.
	 */
	private CityBean cityBean = new CityBean();
	/**
	 * Rows of the table; Task replaces the list and myHandler reads it.
	 */
	private List<AddValueBean> list = new ArrayList<AddValueBean>();
	/**
	 * Task2 fills this before it posts OK2, and myHandler2 turns it into the chooser's names and
	 * ids.
	 */
	List<CityBean> cityList = new ArrayList<CityBean>();// 城市列
	/**
	 * Page prefix up to the table header row. Each render copies it and closes its own copy, so
	 * the prefix itself stays open and can be reused for every load.
	 */
	private StringBuffer buf1 = new StringBuffer();
	/**
	 * The chooser currently shown; a finished load dismisses it.
	 */
	private AlertDialog dialog;
	private Double my_latitude = 0.0, my_longitude = 0.0;
	private String uu = "";
	/**
	 * Chosen position in the city chooser. It persists, so the next chooser preselects it, and the
	 * confirm button reads it.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_value_service);

		cityText = (TextView) findViewById(R.id.cityId);
		changeTxt = (TextView) findViewById(R.id.changeTxt);
		changeTxt.setOnClickListener(listener);

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);

		// Missing extras fall back to 0.0, which then appears as "lat=0.0" in the first request
		// URL.
		my_latitude = getIntent().getDoubleExtra("LATITUDE", 0.0);
		my_longitude = getIntent().getDoubleExtra("LONGITUDE", 0.0);

		wv = (WebView) findViewById(R.id.webViewId);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		buf1.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html xmlns='http://www.w3.org/1999/xhtml'>");
		buf1.append("<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /></head>");
		buf1.append("<style type='text/css'>table.list {"
				+ "    border-collapse:collapse;"
				+ "    border-spacing:0;"
				+ "	color:#58595B;"
				+ "	font-size:12px;"
				+ "	background:#fff;"
				+ "}"
				+ "table.list th{background:#697177 repeat-x 0 0; font-size:12px; font-weight:normal;color:#fff;text-align:left; border:1px solid #bbb; padding:5px 6px;}"
				+ "table.list td{border:1px solid #bbb;padding:5px 6px;}"
				+ "table.list tr.color td{ background:#E8EFF4;}" + "</style>");
		buf1.append("<body><table width='100%' class='list'><tr><th width='60%'>项目 </th>    <th width='40%'>针对客户群</th></tr>");
		// The first request leaves city_id empty and sends the coordinates; a request made after
		// choosing a city does the opposite.
		String ur = Configuration.ADDVALUE+"&userid="
				+ LanmebexUtil.getUserID(AddValueServiceAct.this)
				+ "&city_id=&lat=" + my_latitude + "&lon=" + my_longitude;
		work(ur);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a back key press and release, then finish() closes the screen whatever the
				// key handling did.
				AddValueServiceAct.this
						.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK));
				AddValueServiceAct.this
						.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
								KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
	}

	/**
	 * Only the switch text is wired to this listener; it fetches the city list for the chooser.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == changeTxt) {
				String citiesUrl = Configuration.ADDVALUECITY+"&userid="
						+ LanmebexUtil.getUserID(AddValueServiceAct.this);
				work2(citiesUrl);
			}
		}
	};

	/**
	 * 显示进度条并在后台线程加载数据
	 * 
	 * @param path
	 */
	private void work(String path) {
		// The bar is shown here, and myHandler hides it after any OK or EXCEPTION message.
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(path);
		task.start();
	}

	private void work2(String path) {
		Task2 task2 = new Task2(path);
		task2.start();
	}

	/**
	 * Escapes item text before it goes into the HTML, so "A&B" becomes "A&amp;B"; a null value is
	 * printed as the word null.
	 */
	private static String htmlText(String s) {
		return s == null ? "null" : TextUtils.htmlEncode(s);
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views. It reads cityBean
	 * and list after Task has replaced them.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				StringBuffer buf2 = new StringBuffer();

				// Each render starts from a fresh copy of buf1, so earlier loads never extend the
				// header.
				buf2.append(buf1.toString());

				cityText.setText(cityBean.getName());

				// With no items, a single row holding the placeholder text is written instead.
				if (list.size() == 0) {
					buf2.append("<tr>");
					buf2.append("暂时没有数据，请稍后再查");
					buf2.append("</tr>");
				} else {
					for (int i = 0; i < list.size(); i++) {
						// Even indexes get a plain row and odd ones get class color, which shades
						// the background: items 0 and 2 are plain, 1 and 3 are shaded.
						if (i == 0 || i % 2 == 0) {
							buf2.append("<tr><td>");
							buf2.append(htmlText(list.get(i).getProName()));
							buf2.append("</td><td>");
							buf2.append(htmlText(list.get(i).getUserGroup()));
							buf2.append("</td></tr>");
						} else {
							buf2.append("<tr class='color'><td>");
							buf2.append(htmlText(list.get(i).getProName()));
							buf2.append("</td><td>");
							buf2.append(htmlText(list.get(i).getUserGroup()));
							buf2.append("</td></tr>");
						}
					}
				}
				buf2.append("</table></body></html>");
				wv.loadDataWithBaseURL(null, buf2.toString(), "text/html",
						"UTF-8", null);
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			// On failure the page shows only the header row, and the chooser is closed just as on
			// success.
			case EXCEPTION:
				StringBuffer buf21 = new StringBuffer();
				buf21.append(buf1.toString());
				buf21.append("</table></body></html>");
				wv.loadDataWithBaseURL(null, buf21.toString(), "text/html",
						"UTF-8", null);
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
			// Runs for every message, so the progress bar disappears after both success and
			// failure.
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	Handler myHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK2:
				String[] items = null;
				String[] items2 = null;
				items = new String[cityList.size()];
				items2 = new String[cityList.size()];
				// Names and ids are filled as parallel arrays, so a dialog position picks the
				// matching id.
				for (int i = 0; i < cityList.size(); i++) {
					items[i] = cityList.get(i).getName();
					items2[i] = cityList.get(i).getId();
				}
				final String[] cityIds = items2;
				dialog = new AlertDialog.Builder(AddValueServiceAct.this)
						.setTitle("请选择城市")
						.setSingleChoiceItems(items, index,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Radio taps only record the position; nothing loads until
										// the confirm button is pressed.
										index = whichButton;
									}
								})
						.setPositiveButton("确 定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Sends the chosen city's id with empty coordinates; work
										// shows the progress bar and starts a new Task.
										uu = Configuration.ADDVALUEGETCITY+"&city_id=" 
												+ cityIds[index]
												+ "&lat=&lon=";
										work(uu);
									}
								})
						.setNegativeButton("取 消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Fetches and parses the city list on its own thread, and results go back through myHandler2.
	 */
	class Task2 extends Thread {
		private String path = "";

		public Task2(String url) {
			this.path = url;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				AddValueCityHandler cityHandler = new AddValueCityHandler();
				xr.setContentHandler(cityHandler);
				xr.parse(new InputSource(url.openStream()));
				// The field is set before the message is posted, so the handler sees the new list.
				cityList = cityHandler.getList();
				myHandler2.sendEmptyMessage(OK2);
			} catch (Exception e) {
				myHandler2.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	/**
	 * Fetches and parses the service items on its own thread and reports through myHandler.
	 */
	class Task extends Thread {
		private String path = "";

		public Task(String url) {
			this.path = url;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				AddValueHandler addHandler = new AddValueHandler();
				xr.setContentHandler(addHandler);
				xr.parse(new InputSource(url.openStream()));
				// Both fields are replaced before OK is posted, so myHandler renders this
				// request's data.
				cityBean = addHandler.getCityBean();
				list = addHandler.getList();
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				// Any failure, whether a bad URL, a network error or a parse error, ends as
				// EXCEPTION.
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}
}
