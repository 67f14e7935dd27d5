/*
 * Shows nearby shops as a two-column list of images and loads them page by page from a location
 * query. onCreate builds the first page URL, and work starts a TaskWork thread that parses the XML
 * response with AroundShopHandler. TaskWork posts the list to messageListener on the UI thread,
 * which stores it in aroundShopList and swaps or refreshes the list adapter. A fling with the last
 * row visible and no load in progress fetches the next page, which is appended. The progress bar's
 * visibility serves as the busy flag between these steps.
 */
package com.lanmebex.pingan.around.shoppes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.shoppes.bean.AroundShop;
import com.lanmebex.pingan.around.shoppes.bean.AroundShopHandler;
import com.lanmebex.pingan.around.wbjx;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AroundShoppes extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private ListView listView;

	private EmptyAdapter emptyAdapter;

	private ProgressBar aroundShoppesProgressBar;

	// 当前页码
	private int pp_p = 1;

	private EfficientAdapter adapter;

	/**
	 * Page size sent as pp_s; pp_p counts pages from 1, and onFling pre-increments it, so the
	 * first qualifying fling asks for page 2.
	 */
	public static final int pp_s = 10;

	private GestureDetector mGestureDetector; // 用户捕捉滑屏事件

	/**
	 * Read directly by EfficientAdapter on every call, so the handler may replace this reference
	 * and the adapter sees the new list.
	 */
	private List<AroundShop> aroundShopList = new ArrayList<AroundShop>();

	/**
	 * Message codes for messageListener: TaskWork sends the first with the parsed list and the
	 * second when anything throws.
	 */
	public static final int TASK_COMPLETE = 20101125;

	public static final int TASK_UNCOMPLETE = -1;

	private String user_id = "";

	private double my_latitude = 0, my_longitude = 0;

	/**
	 * Appended as the third sll value; concatenated as a double it prints as 1.0E8.
	 */
	public static final double my_range = 100000000;

	/**
	 * Created on the thread constructing the activity, so handleMessage runs on the UI thread and
	 * may touch views, which TaskWork must not do.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 解析完成
			case TASK_COMPLETE:
				List<AroundShop> parsed = (List<AroundShop>) msg.obj;
				// arg1 carries TaskWork's isAdd flag: 1 appends a page, and 0 replaces the whole
				// list, as on the first load.
				if (msg.arg1 == 1)
					aroundShopList.addAll(parsed);
				else
					aroundShopList = parsed;
				if (aroundShopList.size() == 0) {
					emptyAdapter = new EmptyAdapter(AroundShoppes.this,
							AroundShoppes.this.getString(R.string.load_data_empty));
					listView.setAdapter(emptyAdapter);
				} else if (adapter != null
						&& listView.getAdapter().equals(adapter)) {
					// The adapter is reused only while it is the list's current adapter; after an
					// empty or error row was shown, a new EfficientAdapter is installed instead.
					adapter.notifyDataSetChanged();
				} else {
					adapter = new EfficientAdapter(AroundShoppes.this);
					listView.setAdapter(adapter);
				}
				break;
			// On failure the list shows an error row; the progress bar is hidden afterwards for
			// every message, which re-enables onFling.
			case TASK_UNCOMPLETE:
				emptyAdapter = new EmptyAdapter(AroundShoppes.this, AroundShoppes.this.getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			default:
				break;
			}
			// 解析完成，关闭进度条
			aroundShoppesProgressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_around_shoppes);

		this.user_id = LanmebexUtil.getUserID(this);

		// Coordinates come from the launching intent and fall back to 0 when absent, giving
		// sll=0.0,0.0,1.0E8.
		my_latitude = this.getIntent().getDoubleExtra("LATITUDE", 0);
		my_longitude = this.getIntent().getDoubleExtra("LONGITUDE", 0);
		initView();

		String path = "";
		// Without a user id the userid parameter is omitted; with one, the first page looks like
		// ...&userid=ID&pp_s=10&pp_p=1&sll=lat,lng,1.0E8.
		if (user_id == null) {
			path = Configuration.GET_AROUND_SHOP_URL + "&pp_s=" + pp_s
					+ "&pp_p=" + pp_p + "&sll=" + my_latitude + ","
					+ my_longitude + "," + my_range;
		} else {
			path = Configuration.GET_AROUND_SHOP_URL + "&userid=" + user_id
					+ "&pp_s=" + pp_s + "&pp_p=" + pp_p + "&sll=" + my_latitude
					+ "," + my_longitude + "," + my_range;
		}
		work(path, false);
	}

	private void initView() {
		// The activity is its own gesture listener, and long press is turned off so that only
		// fling needs handling.
		this.mGestureDetector = new GestureDetector(this);
		this.mGestureDetector.setIsLongpressEnabled(false);
		listView = (ListView) this.findViewById(R.id.aroundShoppesList);
		// 设置只有一个选项
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);

		this.aroundShoppesProgressBar = (ProgressBar) AroundShoppes.this
				.findViewById(R.id.aroundShoppesProgressBar);
		this.aroundShoppesProgressBar.setIndeterminate(false);

		// 后退按钮
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A synthetic back key press lets any back-key handling run before finish closes
				// the activity.
				AroundShoppes.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				AroundShoppes.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				AroundShoppes.this.finish();
			}
		});
	}

	/**
	 * The progress bar is reset and shown before the thread starts, so onFling sees a load in
	 * progress at once; isAdd travels on to the result message.
	 */
	private void work(String path, boolean isAdd) {
		this.aroundShoppesProgressBar.setVisibility(View.VISIBLE);
		this.aroundShoppesProgressBar.setMax(100);
		this.aroundShoppesProgressBar.setProgress(0);

		Thread work = new Thread(new TaskWork(path, isAdd));
		work.start();
	}

	/**
	 * Returns the detector's result; false, as onDown gives for the down event, leaves the
	 * ListView to handle the touch and scroll itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// More is loaded only when the last row is visible and no load is running. For example, 15
		// shops give 8 rows, so a last visible position of 7 matches the count and the next page
		// is requested.
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		if (cnt == lvp + 1
				&& aroundShoppesProgressBar.getVisibility() != View.VISIBLE) {

			String path = "";
			if (user_id == null) {
				// pp_p is incremented while the URL is built, so each qualifying fling advances
				// one page.
				path = Configuration.GET_AROUND_SHOP_URL + "&pp_s=" + pp_s
						+ "&pp_p=" + (++pp_p) + "&sll=" + my_latitude + ","
						+ my_longitude + "," + my_range;
			} else {
				path = Configuration.GET_AROUND_SHOP_URL + "&userid=" + user_id
						+ "&pp_s=" + pp_s + "&pp_p=" + (++pp_p) + "&sll="
						+ my_latitude + "," + my_longitude + "," + my_range;
			}

			work(path, true);
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Lays the shops out two per row: row n shows entries 2n and 2n+1.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Shown whenever returnBitMap gives null for a shop image.
		 */
		private Bitmap defaultIcon;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.noaroundshop);
		}

		public int getCount() {
			// Rounds up so an odd count still gets a row: 5 shops give (5+1)/2 = 3 rows.
			return (aroundShopList.size() + 1) / 2;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled, and the holder stored as the tag avoids repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.aroundshoppes_search_list, null);
				// Creates a ViewHolder and store references to the two children
				// views. we want to bind to.
				holder = new ViewHolder();
				holder.shopImage1 = (ImageView) convertView
						.findViewById(R.id.shopImage1);
				holder.shopImage2 = (ImageView) convertView
						.findViewById(R.id.shopImage2);
				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the two
				// ImageViews.
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Bitmaps are fetched synchronously inside getView from ruby_domain plus the
				// shop's getPpmg path.
				Bitmap mIcon1 = UserConst
						.returnBitMap(
								Configuration.ruby_domain
										+ aroundShopList.get(position * 2)
												.getPpmg(), "");
				if (mIcon1 == null)
					holder.shopImage1.setImageBitmap(defaultIcon);
				else
					holder.shopImage1.setImageBitmap(mIcon1);
				// position is final, so the listener opens wbjx with that shop's getPpsq as
				// KEYWORD2.
				holder.shopImage1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							try{
						Intent intent = new Intent();
						intent.setClass(AroundShoppes.this,
								wbjx.class);
						intent.putExtra("KEYWORD2", aroundShopList.get(
								position * 2).getPpsq());
						startActivity(intent);
						}catch(Exception ex){}
					}
				});
				// With an odd count the last row has no second shop; for 5 shops, row 2 would need
				// index 5, which is out of range. The slot's image and listener are cleared
				// because a recycled row may still carry another shop's.
				if (position * 2 + 1 >= aroundShopList.size()) {
					holder.shopImage2.setImageDrawable(null);
					holder.shopImage2.setOnClickListener(null);
					return convertView;
				}
				Bitmap mIcon2 = UserConst
						.returnBitMap(
								Configuration.ruby_domain
										+ aroundShopList
												.get(position * 2 + 1).getPpmg(),
								"");
				if (mIcon2 == null)
					holder.shopImage2.setImageBitmap(defaultIcon);
				else
					holder.shopImage2.setImageBitmap(mIcon2);
				holder.shopImage2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
						Intent intent = new Intent();
						intent.setClass(AroundShoppes.this,
								wbjx.class);
						intent.putExtra("KEYWORD2", aroundShopList.get(
								position * 2 + 1).getPpsq());
						startActivity(intent);
						}catch(Exception ex){}
					}
				});
			} catch (Exception e) {
			}
			// Any exception during binding is swallowed, and the row is returned filled only as
			// far as binding got.
			return convertView;
		}

		class ViewHolder {
			ImageView shopImage1;
			ImageView shopImage2;
		}
	}

	/**
	 * Runs off the UI thread and reports back only through messageListener messages.
	 */
	public class TaskWork implements Runnable {
		private String path;
		private boolean isAdd;

		public TaskWork(String path, boolean isAdd) {
			this.path = path;
			this.isAdd = isAdd;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				AroundShopHandler myExampleHandler = new AroundShopHandler();
				xr.setContentHandler(myExampleHandler);
				// Parsing reads straight from the URL stream, and getParsedData is called only
				// after parse returns.
				xr.parse(new InputSource(url.openStream()));
				List<AroundShop> parsedData = myExampleHandler.getParsedData();
				messageListener.obtainMessage(TASK_COMPLETE, isAdd ? 1 : 0, 0,
						parsedData).sendToTarget();
			} catch (Exception e) {
				// Any failure, from a bad URL to a parse error, becomes a single TASK_UNCOMPLETE
				// message with no detail.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
}
