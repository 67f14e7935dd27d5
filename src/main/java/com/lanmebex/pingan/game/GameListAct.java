/*
 * Shows a list of games fetched as XML from a server, and opens a game screen when an item is
 * tapped. onCreate builds the request URL from the user's ID and calls work, which shows the
 * progress bar and starts a Task thread. The thread parses the response with GameHandler, replaces
 * the shared list field, and posts OK or EXCEPTION to myHandler. The handler runs on the main
 * thread, attaches either an EmptyAdapter with a message or the EfficAdapter, and hides the
 * progress bar. EfficAdapter reads the same list field, so its rows show whatever the last
 * successful parse stored.
 */
package com.lanmebex.pingan.game;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.game.bean.GameBean;
import com.lanmebex.pingan.game.parser.GameHandler;
import com.lanmebex.pingan.game.tiger2.TigerUI2;
import com.lanmebex.pingan.game.wabaobi.BizBaobiListAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GameListAct extends Activity {
	private ImageView backBtn;
	private EmptyAdapter emptyAdapter;
	private EfficAdapter efficAdapter;
	/**
	 * Message codes the worker thread posts to myHandler; they only need to differ from each
	 * other.
	 */
	private final int OK = 20101116;
	private final int EXCEPTION = -1;
	private ListView listView;
	private ProgressBar mProgressBar01;

	/**
	 * Shared across threads: Task replaces it after a parse, and myHandler and EfficAdapter read
	 * it. It starts empty, so getCount returns 0 before any load.
	 */
	private List<GameBean> list = new ArrayList<GameBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_list);
		listView = (ListView) findViewById(R.id.list);
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setLongClickable(true);

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full BACK press, down then up, through the activity's key handling;
				// finish() then closes the activity however those events were handled.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
		// The user ID is appended as a query parameter to the configured games endpoint.
		String url = Configuration.GET_GAMES + "&userid="
				+ LanmebexUtil.getUserID(this);
		work(url);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Only ids "1" and "2" open a screen, TigerUI2 and BizBaobiListAct; any other
					// id does nothing. If the list is empty, list.get throws and the catch block
					// only prints the stack trace.
					if ("1".equals(list.get(position).getId())) {
						Intent intent = new Intent();
						intent.setClass(GameListAct.this, TigerUI2.class);
						startActivity(intent);
					}else if("2".equals(list.get(position).getId())){
						Intent intent = new Intent();
						intent.setClass(GameListAct.this, BizBaobiListAct.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resets the bar to 0 of 100 and shows it, then starts a new thread on each call. myHandler
	 * hides the bar again whichever message arrives.
	 */
	private void work(final String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(url);
		task.start();
	}

	/**
	 * Network reading and parsing run off the main thread; results reach the UI only through
	 * myHandler messages.
	 */
	private class Task extends Thread {
		String path = "";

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
				// 禁止解析外部实体
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// 解析器不支持这些特性时照常解析
				}
				GameHandler gameHandler = new GameHandler();
				xr.setContentHandler(gameHandler);
				// openStream makes the request. Any failure in opening, reading or parsing goes to
				// the catch and posts EXCEPTION, leaving list unchanged.
				xr.parse(new InputSource(url.openStream()));
				// The list reference is swapped only after parse returns, so a failed parse never
				// replaces it with a partial list.
				list = gameHandler.getList();
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				if (list.size() == 0) {
					emptyAdapter = new EmptyAdapter(GameListAct.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				} else {
					// Reuses the EfficAdapter when it is already attached and only notifies it of
					// the change. Otherwise, on a first load or after an EmptyAdapter was shown,
					// it creates and attaches a new one.
					if ((efficAdapter != null)
							&& (listView.getAdapter().equals(efficAdapter))) {
						efficAdapter.notifyDataSetChanged();
					} else {
						efficAdapter = new EfficAdapter(GameListAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;

			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(GameListAct.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	/**
	 * getItem and getItemId both return the position rather than the bean; rows are bound straight
	 * from the outer list.
	 */
	private class EfficAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;

		public EfficAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holder = null;
			// Inflates and looks up the child views only for new rows, caching them in the tag so
			// that recycled rows skip findViewById.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.game_list_detail,
						null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.game_image);
				holder.title = (TextView) convertView
						.findViewById(R.id.game_name);
				holder.desc = (TextView) convertView
						.findViewById(R.id.game_desc);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.imageView.setImageBitmap(LanmebexUtil
					.returnRateBitMap(list.get(position).getImage()));
			holder.title.setText(list.get(position).getName());
			holder.desc.setText(list.get(position).getDesc());
			return convertView;
		}

		private class HolderView {
			ImageView imageView;
			TextView title;
			TextView desc;
		}
	}
}
