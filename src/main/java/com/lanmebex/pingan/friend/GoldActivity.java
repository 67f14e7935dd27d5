/*
 * Shows a user's gold income, gold spending and trophies as three paged lists in tabs, filled from
 * an XML feed. onCreate builds the tabs and lists and requests page 1 of each list. work shows the
 * progress bar and starts a TaskWork thread, which parses the feed with UserHandler and posts the
 * result to the main thread. messageListener then formats every list into numbered rows and hands
 * them to setAdapter. A fling that reaches the last row of the current tab's list increments that
 * tab's page and fetches again with isAdd set, appending to that list, while the visible progress
 * bar blocks overlapping requests.
 */
package com.lanmebex.pingan.friend;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.friend.bean.BalanceIn;
import com.lanmebex.pingan.friend.bean.BalanceOut;
import com.lanmebex.pingan.friend.bean.User;
import com.lanmebex.pingan.friend.bean.UserHandler;
import com.lanmebex.pingan.friend.bean.trophy;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GoldActivity extends TabActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {

	/**
	 * Indexed by tab position, so listView[tab_index] is always the list on the selected tab.
	 */
	private ListView[] listView = new ListView[3];
	private EmptyAdapter emptyAdapter;

	private ProgressBar goldProgressBar;

	/**
	 * Row text rebuilt from the bean lists on each successful load; the adapters stay null until
	 * setAdapter first shows a non-empty array.
	 */
	private String[] inList = new String[] {};
	private ArrayAdapter<String> inAdapter;
	private String[] outList = new String[] {};
	private ArrayAdapter<String> outAdapter;
	private String[] trophyList = new String[] {};
	private ArrayAdapter<String> trophyAdapter;

	/**
	 * Replaced wholesale on the first load and grown with addAll on later pages, so row numbers
	 * keep counting across pages.
	 */
	private List<BalanceIn> balanceIn = new ArrayList<BalanceIn>();
	private List<BalanceOut> balanceOut = new ArrayList<BalanceOut>();
	private List<trophy> trophies = new ArrayList<trophy>();

	/**
	 * Page counters start at 1 and only ever increase; every request sends all three counters, but
	 * only the selected tab's list uses the answer.
	 */
	private int in_page = 1;
	private int out_page = 1;
	public static final int in_size = 10;
	public static final int out_size = 10;
	private int trophy_page = 1;
	public static final int trophy_size = 10;
	
	private User user = new User();

	private GestureDetector mGestureDetector;

	/**
	 * Null when the launching intent has no User_Id extra, in which case the userid parameter is
	 * left out of the URL.
	 */
	private String userId = "";
	private final String TYPE = "&type=5,6";
	/**
	 * Puts each row's time on a second, indented line under its display text.
	 */
	public static final String SPLIT = "\n        ";
	public static final String DISPLAY_SPLIT = "， ";
	public final static int TASK_UNCOMPLETE = -1;
	/**
	 * Set only by the tab-change listener; it starts at 0 to match setCurrentTab(0).
	 */
	private int tab_index = 0;
	public final static int TASK_COMPLETE = 20100528;
	
	public static final int TAB_HEIGHT = 35;
	
	public static final int SIZE= 10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry an extras bundle, because get is called on it directly.
		userId = (String) getIntent().getExtras().get("User_Id");
		// Has to run before setContentView, or Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_gold);
		mGestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);
		mGestureDetector.setIsLongpressEnabled(false);
		goldProgressBar = (ProgressBar) findViewById(R.id.goldProgressBar);
		goldProgressBar.setIndeterminate(false);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a synthetic Back press and release through the activity before it closes.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
		final TabHost tabHost = getTabHost();
		final TabWidget tabWidget = tabHost.getTabWidget();
		// 2,添加新的标签页
                tabHost.addTab(tabHost
                                .newTabSpec("1")
                                .setIndicator(getString(R.string.gold_in_title))
                                .setContent(android.R.id.list));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(getString(R.string.gold_out_title)).setContent(R.id.list2));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(getString(R.string.gold_trophy_title)).setContent(R.id.list3));

		// 3，设置选项卡的外观
		tabHost.setCurrentTab(0);// 默认值
		// Sets each tab indicator's height in raw pixels and gives the first, selected tab the
		// tab1 background.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = TAB_HEIGHT;
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
			tv.setTextSize(18);
			if (i == 0) {
				tabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
			} else {
				tabWidget.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
			}
		}
		// 4,TabHost 状态改变监听
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Gives the selected indicator tab1 and the rest tab2, and records which tab is
				// now current.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View view = tabWidget.getChildAt(i);
					if (tabHost.getCurrentTab() == i) {
						tab_index=i;
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab1));
					} else {
						view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab2));
					}
				}
			}
		});
		// Sets the TabWidget's private strip fields by reflection; if a field is not found, the
		// exception is printed and the default strips remain.
		try {
			// 5,除去Tab选项卡默认的两条底边的灰线
			Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
			Field mBottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_bottomleftstrip));
			mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_bottomleftstrip));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All three lists send their touches to this activity, which passes them to the gesture
		// detector.
		listView[0] = (ListView) findViewById(android.R.id.list);
		listView[0].setItemsCanFocus(false);
		listView[0].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView[0].setOnTouchListener(this);
		listView[1] = (ListView) findViewById(R.id.list2);
		listView[1].setItemsCanFocus(false);
		listView[1].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView[1].setOnTouchListener(this);
		listView[2] = (ListView) findViewById(R.id.list3);
		listView[2].setItemsCanFocus(false);
		listView[2].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView[2].setOnTouchListener(this);
		// With userId "42" and every page at 1, the URL ends with
		// &type=5,6&userid=42&in_page=1&in_size=10&out_page=1&out_size=10&trophy_page=1&trophy_size=10;
		// userId is inserted without encoding.
		String url = "";
		if (userId == null) {
			url = Configuration.GET_USER_INFORMATION_URL + TYPE + "&in_page="
					+ in_page + "&in_size=" + in_size + "&out_page="
					+ out_page + "&out_size=" + out_size + "&trophy_page="
					+ trophy_page + "&trophy_size=" + trophy_size;
		} else {
			url = Configuration.GET_USER_INFORMATION_URL + TYPE + "&userid="
					+ userId + "&in_page=" + in_page + "&in_size=" + in_size
					+ "&out_page="+ out_page + "&out_size=" + out_size + "&trophy_page="
					+ trophy_page + "&trophy_size=" + trophy_size;
		}
		// A first load (isAdd false) replaces all three lists at once.
		work(url, false);
	}

	/**
	 * Showing the bar here also marks a request as running: onFling will not start another until
	 * messageListener hides the bar again.
	 */
	private void work(String url, boolean isAdd) {
		goldProgressBar.setVisibility(View.VISIBLE);
		goldProgressBar.setMax(100);
		goldProgressBar.setProgress(0);
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}
	
	/**
	 * Carries out one request off the main thread; isAdd picks between replacing all lists and
	 * appending to one.
	 */
	public class TaskWork implements Runnable {
		private String path;
		private boolean isAdd;
		public TaskWork(String url, boolean isAdd) {
			this.path = url;
			this.isAdd = isAdd;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities in the downloaded XML
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				UserHandler myExampleHandler = new UserHandler();
				xr.setContentHandler(myExampleHandler);
				// Opens the connection and parses the feed in a single blocking call on this
				// worker thread.
				xr.parse(new InputSource(url.openStream()));
				final User parsed = myExampleHandler.getParsedData();
				// The list fields are changed only from the posted Runnable, so all reads and
				// writes stay on the main thread, the same thread as handleMessage.
				messageListener.post(new Runnable() {
					@Override
					public void run() {
						try {
							user = parsed;
							// tab_index is read when this Runnable runs on the main thread, not
							// when the request was made.
							if (!isAdd) {
								balanceIn = user.getGold().getBalance_of_payments().getIns();
								balanceOut = user.getGold().getBalance_of_payments().getOuts();
								trophies = user.getTrophy();
							}else{
								if(tab_index==0){	
									balanceIn.addAll(user.getGold().getBalance_of_payments().getIns());
								}else if(tab_index==1){
									balanceOut.addAll(user.getGold().getBalance_of_payments().getOuts());
								}else if(tab_index==2){
									trophies.addAll(user.getTrophy());
								}
							}
						} catch (Exception e) {
							// A missing gold or balance object in the parsed data shows up here as
							// an exception and is reported as a failed load.
							messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
							return;
						}
						messageListener.sendEmptyMessage(TASK_COMPLETE);
					}
				});
			} catch (Exception e) {
				// Network, URL and parse errors all end in the same failure message, and nothing
				// is posted.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
				return;
			}
		}
	}

	/**
	 * Created on the activity's thread, so its messages and posted Runnables run on the main
	 * thread.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_UNCOMPLETE:
				// One shared error adapter is placed on all three lists, whichever tab made the
				// request.
				emptyAdapter = new EmptyAdapter(
						GoldActivity.this,
						getString(R.string.err_load_data));
				listView[0].setAdapter(emptyAdapter);
				listView[1].setAdapter(emptyAdapter);
				listView[2].setAdapter(emptyAdapter);
				break;
			case TASK_COMPLETE:
				// For example, an entry at index 0 with display "A" and time "T" becomes "1， A"
				// followed by SPLIT and "T".
				inList = new String[balanceIn.size()];
				for (int i = 0; i < inList.length; i++) {
					inList[i] =
						(i + 1) + DISPLAY_SPLIT+ balanceIn.get(i).getDisplay()+ SPLIT+ balanceIn.get(i).getTime_display();
				}
				setAdapter(0, inAdapter, inList);
				outList = new String[balanceOut.size()];
				for (int i = 0; i < outList.length; i++) {
					outList[i] =
						(i + 1) + DISPLAY_SPLIT+ balanceOut.get(i).getDisplay()+ SPLIT+ balanceOut.get(i).getTime_display();
				}
				setAdapter(1, outAdapter, outList);
				trophyList = new String[trophies.size()];
				for (int i = 0; i < trophyList.length; i++) {
					trophyList[i] = (i + 1)+ DISPLAY_SPLIT+trophies.get(i).getDisplay()+ SPLIT
									+ trophies.get(i).getTime_display();
				}
				setAdapter(2, trophyAdapter, trophyList);
				break;
			default:
				break;
			}
			// Runs for every message, so the progress bar is hidden after failure as well as
			// success, and paging can start again.
			goldProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * The adapter argument is only a local copy of the field, so a newly created adapter is stored
	 * back by index below.
	 */
	private void setAdapter(int i, ArrayAdapter<String> adapter, String[] array) {
		// An empty array gets a message adapter instead of an empty list, which also unhooks any
		// earlier ArrayAdapter.
		if (array.length == 0) {
			emptyAdapter = new EmptyAdapter(GoldActivity.this,getString(R.string.load_data_empty));
			listView[i].setAdapter(emptyAdapter);
		} else {
			// An existing adapter is reused only while it is still attached to that list; after an
			// empty or error state, a new one is built.
			if (adapter != null
					&& listView[i].getAdapter().equals(adapter)) {
				// Stops each add from notifying, so the list redraws once, after all rows are in
				// place.
				adapter.setNotifyOnChange(false);
				adapter.clear();
				for (String s : array) {
					adapter.add(s);
				}
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ArrayAdapter<String>(GoldActivity.this,
						R.layout.simple_list_item, new ArrayList<String>(Arrays.asList(array)));
				listView[i].setAdapter(adapter);
				if (i == 0) {
					inAdapter = adapter;
				} else if (i == 1) {
					outAdapter = adapter;
				} else {
					trophyAdapter = adapter;
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false from onDown and onScroll leaves those events to the ListView, so normal
	 * scrolling keeps working.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling in any direction counts; the list is at its end when its last visible position
		// is count minus one, for example 9 with 10 rows.
		int lvp0=listView[0].getLastVisiblePosition();
		int lvp1=listView[1].getLastVisiblePosition();
		int lvp2=listView[2].getLastVisiblePosition();
		int cnt0=listView[0].getCount();
		int cnt1=listView[1].getCount();
		int cnt2=listView[2].getCount();
		boolean canRefresh=false;
		if((tab_index==0&&cnt0==(lvp0+1))||(tab_index==1&&cnt1==(lvp1+1))||(tab_index==2&&cnt2==(lvp2+1))){
			canRefresh=true;
		}
		// Skips the fetch while a request is running, that is, while the progress bar is visible.
		if(canRefresh&&goldProgressBar.getVisibility()!=View.VISIBLE){
			String url = "";
			if(tab_index==0){
				// Only the current tab's counter moves: the in_page=2 request still sends
				// out_page=1 and trophy_page=1, and only the income rows get appended.
				in_page++;
				if (userId == null) {
					url = Configuration.GET_USER_INFORMATION_URL + TYPE + "&in_page="
								+ in_page + "&in_size=" + in_size + "&out_page="
								+ out_page + "&out_size=" + out_size + "&trophy_page="
								+ trophy_page + "&trophy_size=" + trophy_size;
				} else {
					url = Configuration.GET_USER_INFORMATION_URL + TYPE + "&userid="
								+ userId + "&in_page=" + in_page + "&in_size=" + in_size
								+ "&out_page="+ out_page + "&out_size=" + out_size + "&trophy_page="
								+ trophy_page + "&trophy_size=" + trophy_size;
					}
				work(url, true);
			}
			else if(1==tab_index){
				out_page++;
				if (userId == null) {
					url = Configuration.GET_USER_INFORMATION_URL +TYPE + "&in_page="
							+ in_page + "&in_size=" + in_size +"&out_page="
							+ out_page + "&out_size=" + out_size + "&trophy_page="
							+ trophy_page + "&trophy_size=" + trophy_size;
				} else {
						url= Configuration.GET_USER_INFORMATION_URL + TYPE + "&userid="
							+ userId + "&in_page=" + in_page + "&in_size=" + in_size
							+ "&out_page="+ out_page + "&out_size=" + out_size + "&trophy_page="
							+ trophy_page + "&trophy_size=" + trophy_size;
					}
				work(url, true);
			}else if(2==tab_index){
				trophy_page++;
				if (userId == null) {
					url =Configuration.GET_USER_INFORMATION_URL + TYPE + "&in_page="
						+ in_page + "&in_size=" + in_size +"&out_page="
						+ out_page + "&out_size=" + out_size + "&trophy_page="
						+ trophy_page + "&trophy_size=" + trophy_size;
				}else{
					url=Configuration.GET_USER_INFORMATION_URL + TYPE + "&userid="
						+ userId + "&in_page=" + in_page + "&in_size=" + in_size
						+ "&out_page="+ out_page + "&out_size=" + out_size + "&trophy_page="
							+ trophy_page + "&trophy_size=" + trophy_size;
					}
				 work(url,true);
			}
		}
		// Reports the fling as handled whether or not a fetch started.
		return true;
	}

	/**
	 * Long presses are turned off on the detector in onCreate.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	/**
	 * No visual feedback is given for a press.
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Returning false leaves taps to the ListView.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
