/*
 * Shows a paged list of car clubs fetched as XML from the address in
 * Configuration.TINAYI_CLUB_TRAFMES. onCreate builds the first-page URL and calls work, which
 * shows the progress bar and starts a TaskWork thread. TaskWork parses the response with
 * SearchBizHandler and either replaces or extends the static carClubList, then signals
 * messageListener. messageListener, on the UI thread, installs an EmptyAdapter or EfficientAdapter
 * and hides the progress bar. A fling on the list, made while its last row is visible and no load
 * is running, requests the next page in append mode. Tapping a row opens TianyiClubDetailAct with
 * that club's id and phone, and the back and home buttons finish the activity or open AppList.
 */
package com.lanmebex.pingan.telecom.carclub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.telecom.bean.CarClub;
import com.lanmebex.pingan.telecom.searchbiz.parser.SearchBizHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TianyiClubAct extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private EmptyAdapter emptyAdapter;

	private ListView listView;
	private EfficientAdapter effAdapter;

	private ProgressBar mProgressBar01;
	/**
	 * Message codes that TaskWork sends to messageListener; messageListener switches on them and
	 * ignores any other code.
	 */
	private final static int TASK_COMPLETE = 201009293;
	private final static int TASK_UNCOMPLETE = -1;
	/**
	 * Static, so the static EfficientAdapter can read it and it outlives one activity instance;
	 * row views, the adapter count and item clicks all index into this list by position.
	 */
	private static List<CarClub> carClubList = new ArrayList<CarClub>();
	/**
	 * Stays empty unless the starting intent carries a non-empty "serId" extra, in which case the
	 * request's ty_service_id parameter is sent empty.
	 */
	private String serId = "";

	private ImageView backBtn;
	private ImageView homeBtn;

	// 手势识别类
	private GestureDetector mGestureDetector;

	/**
	 * Page to request next. onCreate resets it to 1 and onFling raises it before each further
	 * request, so with cfg_size 10 the second fling that reaches the end asks for
	 * cfg_page=3&cfg_size=10.
	 */
	private int cfg_page = 1;
	private static final int cfg_size = 10;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 创建GestureDetector对象
		mGestureDetector = new GestureDetector(this);
		// With long press off, a finger held still before flinging is not taken as a long press by
		// the detector, which would otherwise stop it from reporting the fling that triggers
		// paging.
		mGestureDetector.setIsLongpressEnabled(false);

		if (!TextUtils.isEmpty(getIntent().getStringExtra("serId"))) {
			serId = getIntent().getStringExtra("serId");
		}
		cfg_page = 1;
		String url = Configuration.TINAYI_CLUB_TRAFMES + "&ty_service_id="
				+ serId + "&cfg_page=" + cfg_page + "&cfg_size=" + cfg_size;
		setContentView(R.layout.main_carclub);
		this.mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		this.mProgressBar01.setIndeterminate(false);

		this.listView = (ListView) findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Touch events on the list are fed to the gesture detector; this is the only path by which
		// onFling, and so paging, is reached.
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		// First page with add false, so carClubList is replaced rather than extended.
		work(url, false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent i = new Intent();
					i.setClass(TianyiClubAct.this, TianyiClubDetailAct.class);
					// arg2 is the row position, which is also the carClubList index because
					// EfficientAdapter shows the list in order. If the position is outside
					// carClubList, get throws and the catch leaves the screen as it is.
					i.putExtra("clubId", carClubList.get(arg2).getClubId());
					i.putExtra("addClubPhone", carClubList.get(arg2)
							.getAddClubPhone());
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			// Dispatches a back key down then up to the activity, then finishes it.
			public void onClick(View v) {
				// back
				TianyiClubAct.this
						.dispatchKeyEvent(new KeyEvent(
								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TianyiClubAct.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TianyiClubAct.this.finish();
			}
		});

		homeBtn = (ImageButton) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// home
				Intent i = new Intent();
				i.setClass(TianyiClubAct.this, AppList.class);
				startActivity(i);
			}
		});

	}

	/**
	 * The visible progress bar doubles as a busy flag: onFling starts no new load while it is
	 * shown, and messageListener hides it when the task reports either outcome. flag true appends
	 * the fetched page to carClubList, false replaces the list.
	 */
	private void work(String url, boolean flag) {
		this.mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Thread t = new Thread(new TaskWork(url, flag));
		t.start();
	}

	/**
	 * One page fetch on a worker thread; path is the full request URL and add selects append or
	 * replace.
	 */
	public class TaskWork implements Runnable {

		private String path;
		private boolean add = false;

		public TaskWork(String url, boolean flagtem) {
			this.path = url;
			this.add = flagtem;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// external entities are never loaded
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId,
							String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				SearchBizHandler sHandler = new SearchBizHandler();
				xr.setContentHandler(sHandler);
				// Blocks on the network until the whole response is parsed. A failure in opening
				// the URL, creating the parser or parsing goes to the catch and reports
				// TASK_UNCOMPLETE.
				xr.parse(new InputSource(url.openStream()));
				if (add) {
					final List<CarClub> more = sHandler.getCarClubList();
					// The append runs on the handler's thread. Because it is posted to the same
					// handler before the TASK_COMPLETE message, it runs first, and the adapter
					// sees the longer list when notified.
					messageListener.post(new Runnable() { public void run() { carClubList.addAll(more); } });
				} else {
					// Replacing only swaps the reference, here on the worker thread, before
					// TASK_COMPLETE is sent.
					carClubList = sHandler.getCarClubList();
				}
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}

	}

	/**
	 * Bound to the thread that creates the activity, so adapter changes happen on the UI thread.
	 * Whatever the code, the progress bar is hidden at the end, which lets onFling request another
	 * page.
	 */
	private final Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE: {
				if (carClubList.size() == 0) {
					// 数据为空
					emptyAdapter = new EmptyAdapter(TianyiClubAct.this,
							TianyiClubAct.this
									.getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				} else {// 数据非空
					// Notify only if the installed adapter is still this EfficientAdapter. After
					// an empty or failed load has set an EmptyAdapter, a new EfficientAdapter is
					// installed instead; equals is reached only once an adapter has been set.
					if (effAdapter != null
							&& listView.getAdapter().equals(effAdapter))
						effAdapter.notifyDataSetChanged();
					else {
						effAdapter = new EfficientAdapter(TianyiClubAct.this);
						listView.setAdapter(effAdapter);
					}
				}
			}
				break;
			case TASK_UNCOMPLETE: {// 载入列表数据失败
				emptyAdapter = new EmptyAdapter(TianyiClubAct.this,
						TianyiClubAct.this.getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			default:
				break;
			}
			mProgressBar01.setVisibility(View.GONE);

		}
	};

	/**
	 * Reads the static carClubList directly, so its count tracks the list and notifyDataSetChanged
	 * after an append shows the new rows without a new adapter.
	 */
	private static class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items is the number of loaded clubs.
		 */
		public int getCount() {
			return carClubList.size();
		}

		/**
		 * Returns the position itself as the item.
		 */
		public Object getItem(int position) {
			// Item and id are both the position; callers look clubs up in carClubList by that
			// index.
			return position;
		}

		/**
		 * Use the list index as the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls to findViewById() on each row.
			ViewHolder holder;

			// Only inflate a new View when the ListView supplies no
			// convertView to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.car_club, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.clubName);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
			}

			// If the club name is null or empty, setText is skipped and a recycled row keeps the
			// previous club's name.
			if (!TextUtils.isEmpty(carClubList.get(position).getClubName()))
				holder.name.setText(carClubList.get(position).getClubName());

			return convertView;
		}

		class ViewHolder {
			TextView id;
			TextView name;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// load the next page when the last item is visible
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		// cnt == lvp + 1 means the last row is on screen: with 10 rows and last visible position
		// 9, 10 == 10 and the next page is requested. While only a single empty-state row is
		// shown, count 1 and position 0 also match. The progress bar check keeps a second request
		// from starting while one is running.
		if (cnt == lvp + 1 && mProgressBar01.getVisibility() != View.VISIBLE) {
			this.cfg_page++;
			String pageUrl = Configuration.TINAYI_CLUB_TRAFMES
					+ "&ty_service_id=" + serId + "&cfg_page=" + cfg_page
					+ "&cfg_size=" + cfg_size;
			work(pageUrl, true);
		}
		// Every fling returns true, so onTouch reports that event as consumed whether or not a
		// page was requested.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
