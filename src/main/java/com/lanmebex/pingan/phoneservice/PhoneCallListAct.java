/*
 * Shows a list of hotline numbers fetched from the server and dials one when its row is tapped.
 * onCreate builds the request URL from intent extras, using either a keyword search or a category
 * id, and starts a worker thread. The thread parses the XML response with PhoneListHandler, stores
 * the result in the shared list field and posts OK or EXCEPTION to a Handler. The Handler picks
 * the adapter and hides the progress bar. The adapter and the click listener both read that same
 * list by position.
 */
package com.lanmebex.pingan.phoneservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.phoneservice.bean.PhoneServiceBean;
import com.lanmebex.pingan.phoneservice.parser.PhoneListHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 客服电话列表：按分类(hlci)或关键字(keyWords)查询，点击拨打
 */
public class PhoneCallListAct extends Activity {

	/**
	 * Message code for a successful load; it only has to differ from EXCEPTION.
	 */
	private final int OK = 20101116;
	private final int EXCEPTION = -1;
	private ListView listView;
	private ProgressBar mProgressBar01;
	private List<PhoneServiceBean> list = new ArrayList<PhoneServiceBean>();

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views; the progress bar is hidden whichever message arrives.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				// A successful request that returned no entries shows the "nothing found" message
				// instead of an empty list.
				if (list.size() == 0) {
					listView.setAdapter(new EmptyAdapter(PhoneCallListAct.this,
							getString(R.string.load_data_empty_for_search)));
				} else {
					listView.setAdapter(new EfficAdapter(PhoneCallListAct.this));
				}
				break;
			case EXCEPTION:
				listView.setAdapter(new EmptyAdapter(PhoneCallListAct.this,
						getString(R.string.err_load_data)));
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_list);
		listView = (ListView) findViewById(R.id.list);
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes the list directly; ACTION_CALL starts the call
				// immediately rather than opening the dialer.
				Uri uri = Uri.parse("tel:" + list.get(position).getPhone());
				startActivity(new Intent(Intent.ACTION_CALL, uri));
			}
		});

		String url = Configuration.GET_HOTLINE_LIST + "&userid=" + LanmebexUtil.getUserID(this);
		// With searchWords true the keyword is URL-encoded, so "a b" is sent as "&keyWords=a+b";
		// otherwise the category id is appended as given.
		if (getIntent().getBooleanExtra("searchWords", false)) {
			url += "&keyWords=" + URLEncoder.encode(getIntent().getStringExtra("keyWords"));
		} else {
			url += "&hlci=" + getIntent().getStringExtra("hlci");
		}
		mProgressBar01.setVisibility(View.VISIBLE);
		new Task(url).start();
	}

	private class Task extends Thread {
		private String path = "";

		public Task(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				PhoneListHandler handler = new PhoneListHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(new URL(path).openStream()));
				// The list is replaced only after the whole response parses, and this happens
				// before OK is sent, so the UI sees the complete result.
				list = handler.getList();
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	private class EfficAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EfficAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the bean; the list is read directly wherever an entry is
			// needed.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so only the text is reset for each position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.phone_service_detail2, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.titleId);
			title.setText(list.get(position).getName() + "  " + list.get(position).getPhone());
			return convertView;
		}
	}
}
