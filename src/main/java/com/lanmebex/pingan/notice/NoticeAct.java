/*
 * Shows a list of notices fetched for the current user. onCreate starts a worker thread that
 * downloads and SAX-parses the notice XML, swaps the result into the shared list field and posts
 * OK or EXCEPTION to myHandler. The handler, running on the UI thread, picks an adapter and hides
 * the progress bar. Tapping a row opens NoticeSingleAct with that notice as an extra.
 */
package com.lanmebex.pingan.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.lanmebex.pingan.notice.bean.NoticeBean;
import com.lanmebex.pingan.notice.parser.GetNoticeHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NoticeAct extends Activity {
	private ListView listView = null;
	private ProgressBar mProgressBar01;
	/**
	 * Message codes sent from Task to myHandler; the switch only needs them to differ.
	 */
	private final int OK = 20101116;
	private final int EXCEPTION = -1;
	/**
	 * Replaced wholesale by Task on the worker thread, and read by EfficAdapter and the item click
	 * listener on the UI thread.
	 */
	private List<NoticeBean> list = new ArrayList<NoticeBean>();
	private EfficAdapter efficAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_notice);
		listView = (ListView) findViewById(R.id.list);
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setLongClickable(true);
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		work(Configuration.GET_NOTICE + "&userid=" + LanmebexUtil.getUserID(this));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent i = new Intent();
					i.setClass(NoticeAct.this, NoticeSingleAct.class);
					// Passes the bean itself, cast to Serializable, under the key NoticeSingleAct
					// reads back; any failure, such as a stale position, is only printed.
					i.putExtra("noticeBean", (Serializable) list.get(position));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeAct.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				NoticeAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				NoticeAct.this.finish();
			}
		});
	}

	private EmptyAdapter emptyAdapter;
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch views that Task must not.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(NoticeAct.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			case OK:
				// A successful but empty download shows an explanatory row instead of a blank
				// list.
				if (list.size() == 0) {
					emptyAdapter = new EmptyAdapter(NoticeAct.this,
							getString(R.string.load_data_empty_for_search)); 
					listView.setAdapter(emptyAdapter);
				} else {
					if (efficAdapter != null) {
						// Reuses the existing adapter only while it is still attached; if an
						// EmptyAdapter was shown in between, a fresh EfficAdapter is installed.
						if (listView.getAdapter().equals(efficAdapter)) {
							efficAdapter.notifyDataSetChanged();
						}else {
							efficAdapter = new EfficAdapter(NoticeAct.this);
							listView.setAdapter(efficAdapter);
						}
					} else {
						efficAdapter = new EfficAdapter(NoticeAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;
			}
			// Hidden on both outcomes, so a failed load never leaves the progress bar showing.
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	private class EfficAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;

		public EfficAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the bean; the click listener indexes list directly instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;

			// Inflates the row and caches its three TextViews in a tag only for new rows; recycled
			// rows reuse the holder and skip findViewById.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.notice_detail, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.noticeTitle);
				holder.time = (TextView) convertView
						.findViewById(R.id.noticeDate);
				holder.desc = (TextView) convertView
						.findViewById(R.id.noticeDetail);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.title.setText(list.get(position).getTitle());
			// The date is shown after a fixed label, unlike the detail screen, which shows the raw
			// time.
			holder.time.setText("发布时间: " + list.get(position).getTime());
			holder.desc.setText(list.get(position).getDesc());
			return convertView;
		}

		private class HolderView {
			TextView title;
			TextView time;
			TextView desc;
		}
	}

	private void work(String path) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(path);
		task.start();
	}
	
	  private class Task extends Thread { 
		  String path = "";
		  public Task(String url) {
			  this.path = url;
		  }
		  /**
		   * Runs off the UI thread because opening the URL stream blocks; every exception, from
		   * the network or from parsing, becomes the EXCEPTION message.
		   */
		  public void run(){
			  try {
					URL url = new URL(path);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					GetNoticeHandler getNoticeHandler = new GetNoticeHandler();
					xr.setContentHandler(getNoticeHandler);
					xr.parse(new InputSource(url.openStream()));
					// The list is assigned before OK is posted, so the handler sees the new data.
					list = getNoticeHandler.getList();
					myHandler.sendEmptyMessage(OK);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(EXCEPTION);
				}
		  } 
	  }
}
