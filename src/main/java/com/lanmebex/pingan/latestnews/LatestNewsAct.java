/*
 * Shows a list of entries loaded from Configuration.GET_LATEST_NEWS_URL. onCreate sets up the
 * row-click handler and starts a background thread that parses the XML with LatestNewsHandler and
 * replaces news with the result. The thread then posts OK or EXCEPTION to handler, which runs on
 * the UI thread and is the one place an adapter is set. Tapping a loaded row opens NewsReplayAct
 * for that entry.
 */
package com.lanmebex.pingan.latestnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.latestnews.bean.LatestNewsBean;
import com.lanmebex.pingan.latestnews.newsreplay.NewsReplayAct;
import com.lanmebex.pingan.latestnews.parser.LatestNewsHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 最新动态：用户、商家、评分、内容和回复数；点一条看它的回复
 */
public class LatestNewsAct extends Activity {
	/**
	 * Message code posted after a successful parse. handleMessage tests only for this value, so
	 * EXCEPTION or any other code shows the load-error text.
	 */
	private static final int OK = 20101121;
	private static final int EXCEPTION = -1;
	private ListView listView;
	/**
	 * Starts empty and is replaced as a whole by the loader thread. Until then the click guard
	 * sees size 0 and ignores taps.
	 */
	private List<LatestNewsBean> news = new ArrayList<LatestNewsBean>();

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * listView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Worked cases: OK with 3 entries gives NewsAdapter; OK with 0 entries shows
			// load_data_empty; EXCEPTION (-1) shows err_load_data.
			if (msg.what == OK && news.size() > 0) {
				listView.setAdapter(new NewsAdapter());
			} else {
				listView.setAdapter(new EmptyAdapter(LatestNewsAct.this, getString(msg.what == OK
						? R.string.load_data_empty : R.string.err_load_data)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.latest_news);
		// The layout must give its ListView the platform id android.R.id.list, or this lookup
		// finds nothing.
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the placeholder adapter is showing, news is empty, so this check drops
				// taps on the placeholder row.
				if (position < news.size()) {
					Intent i = new Intent(LatestNewsAct.this, NewsReplayAct.class);
					// The whole serializable entry goes into the extra, not just an id.
					i.putExtra("rid", news.get(position));
					i.putExtra("type", "1");
					startActivity(i);
				}
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					LatestNewsHandler newsHandler = new LatestNewsHandler("message");
					xr.setContentHandler(newsHandler);
					// A URL, I/O or SAX failure here skips the assignment below and posts
					// EXCEPTION, leaving news empty.
					xr.parse(new InputSource(new URL(Configuration.GET_LATEST_NEWS_URL).openStream()));
					news = newsHandler.getParsedData();
					handler.sendEmptyMessage(OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(EXCEPTION);
				}
			}
		}.start();
	}

	/**
	 * Reads the activity's news list directly and uses positions as item ids.
	 */
	private class NewsAdapter extends BaseAdapter {
		public int getCount() {
			return news.size();
		}

		public Object getItem(int position) {
			return news.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given. Recycled rows are overwritten
			// field by field below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.latest_news_detail, null);
			}
			// The score gets a "评分：" prefix and the reply count is wrapped, so reply_count "4"
			// displays as "回复(4)".
			LatestNewsBean item = news.get(position);
			((TextView) convertView.findViewById(R.id.userName)).setText(item.getUser_name());
			((TextView) convertView.findViewById(R.id.business_name)).setText(item.getB_name());
			((TextView) convertView.findViewById(R.id.score)).setText("评分：" + item.getGrade());
			((TextView) convertView.findViewById(R.id.userMessage)).setText(item.getDescription());
			((TextView) convertView.findViewById(R.id.re_count)).setText("回复(" + item.getReply_count() + ")");
			return convertView;
		}
	}
}
