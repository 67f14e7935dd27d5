/*
 * Shows three tabs, each a ListView of family members for one generation level, loaded page by
 * page from an XML feed for the user in the "User_Id" extra. work() starts a TaskWork thread,
 * which parses the feed with FamilyDetailHandler and sends the parsed list in a TASK_COMPLETE
 * message; its arg1 says whether to append (1) or replace (0). messageListener applies that list
 * to the shared familyDetaiList and binds it to the list of whichever tab is current at that
 * moment. Switching tabs resets that tab's page to 1 and reloads it. A fling on a list scrolled to
 * its last row, while no load is showing, loads the next page and appends it. A single
 * familyDetaiList backs every tab's adapter, and tab_index decides which list a result is bound
 * to.
 */
package com.lanmebex.pingan.friend;

import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.friend.bean.FamilyDetail;
import com.lanmebex.pingan.friend.bean.FamilyDetailHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FamilyActivity extends TabActivity implements OnTouchListener,
		OnGestureListener {
	/**
	 * One ListView per tab; array index equals tab index and tab_index.
	 */
	private ListView listView[];
	private String userId = "";
	private List<FamilyDetail> familyDetaiList = new ArrayList<FamilyDetail>();
	/**
	 * One adapter slot per tab, filled lazily by messageListener the first time that tab gets
	 * non-empty data.
	 */
	private EfficientAdapter[] adapter;
	private EmptyAdapter emptyAdapter;
	/**
	 * Starts at 0, matching setCurrentTab(0) and the initial load at the end of onCreate.
	 */
	private int tab_index;
	/**
	 * Current page per tab, starting at 1: reset to 1 on tab change and incremented by onFling
	 * before each further request.
	 */
	private int[] family_page = { 1, 1, 1 };//页数
	/**
	 * Sent as family_size in every request, so each page asks for 10 rows.
	 */
	public static final int family_size = 10;
	private ProgressBar familyProgressBar;
	/**
	 * Query fragment per tab, with generation 1 to 3 in tab order; for example, tab 1 requests
	 * "&type=4,9&generation=2".
	 */
	private String[] type = { "&type=4,9&generation=1",
			"&type=4,9&generation=2", "&type=4,9&generation=3" };

	/**
	 * Assigned straight to layout params, so it is a height in raw pixels.
	 */
	public static final int TAB_HEIGHT = 35;

	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;

	private GestureDetector mGestureDetector;// 手势

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.adapter = new EfficientAdapter[3];
		this.listView = new ListView[3];
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_family);
		// The activity itself is the listener, so the fling callbacks below receive events that
		// onTouch forwards from the three lists.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		// The launching intent must carry a "User_Id" string extra; it is cast directly to String.
		userId = (String) getIntent().getExtras().get("User_Id");

		familyProgressBar = (ProgressBar) findViewById(R.id.familyProgressBar);
		familyProgressBar.setIndeterminate(false);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				finish();
			}
		});

		final TabHost tabHost = getTabHost();
		final TabWidget tabWidget = tabHost.getTabWidget();
		// tab标签
		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator(getString(R.string.family_level1))
				.setContent(android.R.id.list));

		// Tab order must match the listView indices and the type array: tab 1 shows
		// android.R.id.list, and tabs 2 and 3 show list2 and list3.
		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator(getString(R.string.family_level2))
				.setContent(R.id.list2));

		tabHost.addTab(tabHost.newTabSpec("3")
				.setIndicator(getString(R.string.family_level3))
				.setContent(R.id.list3));

		// The change listener is not attached yet, so this triggers no load; tab 0 is loaded
		// explicitly at the end of onCreate.
		tabHost.setCurrentTab(0);

		// 标签背景
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// 设置tab的高度
			tabWidget.getChildAt(i).getLayoutParams().height = TAB_HEIGHT;
			// Each indicator gets a fixed height and black 18sp title text; only the first starts
			// with the selected background tab1, matching what onTabChanged paints.
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTextColor(getResources().getColorStateList(
					android.R.color.black));
			tv.setTextSize(18);

			if (i == 0)
				tabWidget.getChildAt(i).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab1));
			else
				tabWidget.getChildAt(i).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.tab2));
		}

		// 标签切换
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			// Repaints every indicator and, for the newly current tab, updates tab_index, resets
			// its page to 1 and reloads with isAdd false, so the shared list is replaced; for
			// example, switching to tab 2 requests generation=3 with family_page=1&family_size=10.
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View view = tabWidget.getChildAt(i);
					if (tabHost.getCurrentTab() == i) {
						view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tab1));
						tab_index = i;
						family_page[tab_index] = 1;
						work(Configuration.GET_USER_INFORMATION_URL
								+ type[tab_index] + "&userid=" + userId
								+ "&family_page="
								+ family_page[tab_index] + "&family_size="
								+ family_size, false);
					} else {
						view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tab2));
					}
				}
			}
		});

		// 解决标签分割线的盲点
		try {
			// Reaches private TabWidget fields by reflection to set the bottom strip drawables; if
			// a field is missing or access fails, the exception is printed and the tabs keep their
			// default strips.
			Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
					"mBottomLeftStrip");
			Field mBottomRightStrip = tabWidget.getClass().getDeclaredField(
					"mBottomRightStrip");

			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}

			mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(
					R.drawable.tab_bottomleftstrip));
			mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(
					R.drawable.tab_bottomleftstrip));

		} catch (Exception e) {
			e.printStackTrace();
		}

		listView[0] = (ListView) this.findViewById(android.R.id.list);
		listView[0].setItemsCanFocus(false);
		listView[0].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// onTouch hands each touch on a list to the gesture detector, which is how onFling paging
		// is triggered.
		listView[0].setOnTouchListener(this);

		listView[1] = (ListView) this.findViewById(R.id.list2);
		listView[1].setItemsCanFocus(false);
		listView[1].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView[1].setOnTouchListener(this);

		listView[2] = (ListView) this.findViewById(R.id.list3);
		listView[2].setItemsCanFocus(false);
		listView[2].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView[2].setOnTouchListener(this);

		// Initial load: tab 0, page 1, replacing the list.
		work(Configuration.GET_USER_INFORMATION_URL + type[tab_index]
				+ "&userid=" + userId + "&family_page="
				+ family_page[tab_index] + "&family_size=" + family_size, false);
	}

	/*
	 * 布置并开启任务
	 */
	private void work(String xml, boolean isAdd) {
		// Visibility of this bar doubles as the busy flag that onFling checks before requesting
		// another page.
		familyProgressBar.setVisibility(View.VISIBLE);
		familyProgressBar.setMax(100);
		familyProgressBar.setProgress(0);
		// Each call starts a new thread, and the result is bound to whichever tab is current when
		// its message is handled, not when the request began.
		Thread work = new Thread(new TaskWork(xml, isAdd));
		work.start();
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tx2);
		}

		@Override
		public int getCount() {
			// No fixed rows here; the count is exactly the shared list's size.
			return familyDetaiList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.family_list, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.userName);
				holder.rankName = (TextView) convertView
						.findViewById(R.id.rankName);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				holder.goldCount = (TextView) convertView
						.findViewById(R.id.goldCount);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.userImage);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.name.setText(familyDetaiList.get(position).getUser_name());
			holder.rankName.setText(familyDetaiList.get(position)
					.getRank_name());
			holder.score.setText(familyDetaiList.get(position).getScore());
			holder.goldCount.setText(familyDetaiList.get(position)
					.getGold_count());

			// Avatar URL is ruby_domain plus the entry's icon path with size "/45_45", fetched
			// synchronously in getView; when nothing is returned, the tx2 default bitmap is shown.
			Bitmap mIcon = UserConst.returnBitMap(
					Configuration.ruby_domain
							+ familyDetaiList.get(position).getIcon(), "/45_45");

			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView rankName;
			TextView score;
			TextView goldCount;
			ImageView icon;
		}
	}

	/*
	 * 真实的工作线程
	 */
	public class TaskWork implements Runnable {
		private String path;
		/**
		 * Carried to the handler as arg1 (1 means append, 0 means replace).
		 */
		private boolean isAdd;

		public TaskWork(String path, boolean isAdd) {
			this.path = path;
			this.isAdd = isAdd;
		}

		public void run() {
			try {
				URL url = new URL(path);

				// 取得默认的SAXParserFactory实例
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// 从SAXParserFactory实例中获取新的SAXParser实例
				SAXParser sp = spf.newSAXParser();

				// 从SAXParser实例中获取XMLReader
				// XMLReader的主要作用:
				// 1. 在开始解析任何文档前，供SAX parser使用setContentHandler方法来注册ContentHandler.
				// 客户端应用程序可能需要注册其它处理程序。
				// 2. setErrorHandler方法中注册ErrorHandler
				// 3. setDTDHandler方法中注册DTDHandler
				XMLReader xr = sp.getXMLReader();
				// 创建处理器
				FamilyDetailHandler myExampleHandler = new FamilyDetailHandler();

				// 将创建好的一个定制好的处理器添加到XMLReader中
				xr.setContentHandler(myExampleHandler);

				// 解析XML文档
				xr.parse(new InputSource(url.openStream()));
				// The parsed list travels in msg.obj rather than through a field, so
				// familyDetaiList is changed only on the main thread.
				messageListener.obtainMessage(TASK_COMPLETE, isAdd ? 1 : 0, 0,
						myExampleHandler.getParsedData()).sendToTarget();
			} catch (Exception e) {
				// Failure carries no data, so familyDetaiList keeps its previous contents.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				@SuppressWarnings("unchecked")
				List<FamilyDetail> parsed = (List<FamilyDetail>) msg.obj;
				// Replace for a fresh load, append for a further page; for example, a second page
				// of 10 after 10 rows gives 20.
				if (msg.arg1 == 0)
					familyDetaiList = parsed;
				else
					familyDetaiList.addAll(parsed);
				// An empty result shows an EmptyAdapter message; the tab's EfficientAdapter is
				// detached, so the next non-empty load fails the equals check below and builds a
				// new one.
				if (familyDetaiList.size() == 0) {
					emptyAdapter = new EmptyAdapter(FamilyActivity.this,
							getString(R.string.load_data_empty));
					listView[tab_index].setAdapter(emptyAdapter);
				} else {
					// A new adapter is built when the tab has none or its list currently shows
					// another adapter, such as an EmptyAdapter; otherwise the existing one is
					// redrawn.
					if (adapter[tab_index] == null
							|| !listView[tab_index].getAdapter().equals(
									adapter[tab_index])) {
						adapter[tab_index] = new EfficientAdapter(
								FamilyActivity.this);
						listView[tab_index].setAdapter(adapter[tab_index]);
					} else {
						adapter[tab_index].notifyDataSetChanged();
					}
				}
				break;
			case TASK_UNCOMPLETE:
				// Guards the array access before showing the error message on the current tab's
				// list.
				if (tab_index >= 0 && tab_index < listView.length) {
					emptyAdapter = new EmptyAdapter(FamilyActivity.this,
							getString(R.string.err_load_data));
					listView[tab_index].setAdapter(emptyAdapter);
				}
				break;
			}
			// Hiding the bar for both outcomes also lets onFling request pages again.
			familyProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Returning false from onDown and onScroll makes onTouch return false for those events, so the
	 * ListView still handles its own scrolling.
	 */
	@Override
	public boolean onDown(MotionEvent e){
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e){}

	@Override
	public boolean onSingleTapUp(MotionEvent e){return false;}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY){return false;}
	
	
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict, which decides whether the ListView also gets the event.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Last visible row of each list, compared with its row count below to detect that the
			// list is at its end.
			int lvp0 = listView[0].getLastVisiblePosition();
			int lvp1 = listView[1].getLastVisiblePosition();
			int lvp2 = listView[2].getLastVisiblePosition();
			
			int cnt0 = listView[0].getCount();
			int cnt1 = listView[1].getCount();
			int cnt2 = listView[2].getCount();

			// Pages only when the current tab's list shows its final row and no load is running;
			// for example, with 10 rows, last visible position 9 gives 9 + 1 == 10, so the next
			// page is requested.
			if (((tab_index == 0 && cnt0 == lvp0 + 1) || (tab_index == 1 && cnt1 == lvp1 + 1) || (tab_index == 2 && cnt2 == lvp2 + 1))
					&& familyProgressBar.getVisibility() != View.VISIBLE) {
				family_page[tab_index]++;
				String url2 = Configuration.GET_USER_INFORMATION_URL
						+ type[tab_index] + "&userid=" + userId
						+ "&family_page=" + family_page[tab_index]
						+ "&family_size=" + family_size;
				// isAdd true makes messageListener append the new page to the shared list.
				work(url2, true);
			}
		// Reports the fling as handled whether or not a page was requested.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e){}

}
