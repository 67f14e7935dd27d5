/*
 * Hotline category screen. onCreate starts a worker thread that fetches the category XML, parses
 * it with PhoneServiceHandler into list1, and posts a result code to myHandler, which sets the
 * list adapter on the UI thread. Tapping a category opens PhoneCallListAct with its "hlci" id. The
 * search button first saves the typed keyword to a SharedPreferences history that feeds the
 * autocomplete dropdown, then opens PhoneCallListAct in keyword mode. list1 is shared by the
 * worker thread, the adapter and the click listener.
 */
package com.lanmebex.pingan.phoneservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.phoneservice.bean.PhoneCateBean;
import com.lanmebex.pingan.phoneservice.parser.PhoneServiceHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PhoneServiceAct extends Activity {

	private ListView listView1;
	ProgressBar mProgressBar01;

	EfficAdapter1 efficAdapter1;
	EmptyAdapter emptyAdapter;
	EmptyAdapter emptyAdapter1;
	/**
	 * Message code for a successful load; it only has to differ from EXCEPTION.
	 */
	private final int OK = 20101115;
	private final int EXCEPTION = -1;
	private List<PhoneCateBean> list1 = new ArrayList<PhoneCateBean>();
	ImageButton backBtn, searchImage;
	/**
	 * Name of the preferences file; the search history is stored in it under "keywordHis" as one
	 * string joined with ";".
	 */
	public static final String MAP_SETTING = "PHONE_SEARCH_WORD";
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	AutoCompleteTextView editText;
	ArrayAdapter<String> keywordHisAdapter;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 完成主界面更新,拿到数据
			case OK:
				if (list1.size() == 0) {
					emptyAdapter1 = new EmptyAdapter(PhoneServiceAct.this,
							PhoneServiceAct.this
									.getString(R.string.load_data_empty_for_search));
					listView1.setAdapter(emptyAdapter1);
				} else {
					// If the data adapter is already attached it is refreshed; otherwise a new one
					// replaces whatever is shown, such as an earlier empty-result or error
					// adapter.
					if (efficAdapter1 != null
							&& listView1.getAdapter().equals(efficAdapter1))
						efficAdapter1.notifyDataSetChanged();
					else {
						efficAdapter1 = new EfficAdapter1(
								PhoneServiceAct.this);
						listView1.setAdapter(efficAdapter1);
					}
				}
				break;
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(PhoneServiceAct.this,
						PhoneServiceAct.this
								.getString(R.string.err_load_data));
				listView1.setAdapter(emptyAdapter);
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	/**
	 * Splits the stored history into words; for example "b;a;" gives ["b","a"], because split
	 * drops trailing empty strings. With no history stored it returns an empty array.
	 */
	private String[] getKeyWordHis() {
		String keyword = settings.getString("keywordHis", null);
		String[] keywordHis;
		if (keyword != null)
			keywordHis = keyword.split(";");
		else
			keywordHis = new String[0];
		return keywordHis;
	}

	/** 保存关键词 */
	private void saveKeyWord() {
		try {
			boolean flag = false;
			String keyword = this.getKeyWord();
			String[] keywordHis = this.getKeyWordHis();
			// Linear, case-sensitive exact-match check, so a keyword already in the history is not
			// stored again.
			for (int i = 0; i < keywordHis.length; i++) {
				if (keyword.equals(keywordHis[i])) {
					flag = true;
					break;
				}
			}
			if (!flag && editor != null && !TextUtils.isEmpty(keyword)) {
				// The new keyword is prepended. With history "a;" and keyword "b" the result is
				// "b;a;". With no history, getString returns null, the concatenation gives
				// "b;null", and replaceAll reduces that to "b;".
				editor.putString("keywordHis", (keyword + ";"
						+ settings.getString("keywordHis", null)).replaceAll(
								"null", ""));
				editor.commit();
				keywordHisAdapter.add(keyword);
				keywordHisAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取关键字 */
	private String getKeyWord() {
		// Returns the trimmed text, or "" when the field holds no text.
		return editText.getText() == null ? "" : editText.getText().toString()
				.trim();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.phone_service);
		listView1 = (ListView) findViewById(R.id.list1);

		searchImage = (ImageButton) findViewById(R.id.searchImgBtn);
		editText = (AutoCompleteTextView) findViewById(R.id.keywordEdt);
		// Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this app.
		settings = getSharedPreferences(MAP_SETTING, 0);
		if (settings != null)
			editor = settings.edit();
		keywordHisAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				this.getKeyWordHis());
		editText.setAdapter(keywordHisAdapter);
		// Clears focus from the keyword field when the screen is set up.
		editText.clearFocus();

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Sends a full press and release of the back key through the activity's own key
				// handling before finishing.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				PhoneServiceAct.this.finish();
			}

		});

		String url = Configuration.GET_HOTLINE_CATEGORY + "&userid="
				+ LanmebexUtil.getUserID(this);
		work(url);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent();
				i.setClass(PhoneServiceAct.this, PhoneCallListAct.class);
				// searchWords false makes PhoneCallListAct query by the "hlci" category id instead
				// of by keyword.
				i.putExtra("searchWords", false);
				i.putExtra("hlci", list1.get(arg2).getId());
				PhoneServiceAct.this.startActivity(i);

			}

		});

		searchImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Blank or whitespace-only input shows a prompt and does not start a search.
				if ("".equals(editText.getText().toString().trim())
						|| editText.getText().toString().trim() == null) {
					Toast.makeText(PhoneServiceAct.this, "请输入要查询内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The keyword is saved to the history before the result screen opens.
					saveKeyWord();
					Intent i = new Intent();
					i.setClass(PhoneServiceAct.this, PhoneCallListAct.class);
					i.putExtra("keyWords", editText.getText().toString().trim());
					i.putExtra("searchWords", true);
					PhoneServiceAct.this.startActivity(i);
				}

			}

		});
	}

	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		// Resets the bar to 0 of 100; it stays visible until myHandler hides it on either outcome.
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(url);
		task.start();
	}

	// 内部类
	private class Task extends Thread {

		String path = "";

		public Task(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {

				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// external entities are never loaded
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});

				PhoneServiceHandler myDetailHandler = new PhoneServiceHandler();
				xr.setContentHandler(myDetailHandler);
				xr.parse(new InputSource(url.openStream()));

				// list1 is replaced only after a full parse, and before OK is posted, so the
				// handler sees the new data.
				list1 = myDetailHandler.getList1();

				myHandler.sendEmptyMessage(OK);

			} catch (Exception e) {
				myHandler.sendEmptyMessage(EXCEPTION);

			}
		}
	}

	private class EfficAdapter1 extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;

		public EfficAdapter1(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return list1.size();
		}

		/**
		 * Returns the position, not the bean; list1 is read directly where the data is needed.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The view lookups are done once when a row is inflated and cached in its tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.phone_service_detail2, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.titleId);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.callImageId);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Each row shows only the category name.
			holder.title.setText(list1.get(position).getName());

			return convertView;
		}

		class ViewHolder {
			TextView title;
			ImageView imageView;

		}
	}

	/**
	 * Shows a confirmation dialog whose positive button places a call to phoneNum at once with
	 * ACTION_CALL; the negative button only dismisses the dialog.
	 */
	private void showDailog(final String phoneNum) {
		// 拨打
		new AlertDialog.Builder(this).setTitle("一键拨号").setPositiveButton(
				"    拨   打    ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Uri uri = Uri.parse("tel:" + phoneNum);
						Intent it = new Intent(Intent.ACTION_CALL, uri);
						PhoneServiceAct.this.startActivity(it);

					}
				}).setNegativeButton("    终  止    ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}
}
