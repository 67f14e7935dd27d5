/*
 * Shows a paged list of properties downloaded as XML, and loads the next page when the user flings
 * at the end of the list. onCreate builds the first request URL, and work starts a TaskWork thread
 * that parses the response with PropertyHandler. TaskWork hands the result back to the main thread
 * through the messageListener Handler. The progress bar doubles as a busy flag: work shows it, the
 * handler hides it, and onFling starts no new load while it is visible. EfficientAdapter reads
 * propertyList directly and opens other screens from taps on a row.
 */
package com.lanmebex.pingan.friend;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.friend.bean.Property;
import com.lanmebex.pingan.friend.bean.PropertyHandler;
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

public class PropertyActivity extends ListActivity implements OnTouchListener,
		OnGestureListener {
	public static final String Property_Buyers = "个人想买";
	/**
	 * Page size, sent as the size query parameter on every request.
	 */
	public static final int size = 10;
	public static final int TASK_COMPLETE = 20100601;
	public static final int TASK_UNCOMPLETE = -1;
	private GestureDetector mGestureDetector;
	private EfficientAdapter adapter;
	private EmptyAdapter emptyAdapter;
	private ProgressBar proProgressBar;
	private ListView listView;
	/**
	 * One-based page number; onFling increments it before it builds the next request.
	 */
	private int page = 1;
	/**
	 * Replaced or appended only inside the Runnable that TaskWork posts to the main thread, which
	 * is also where EfficientAdapter reads it.
	 */
	private List<Property> propertyList = new ArrayList<Property>();
	/**
	 * When null, requests omit the userid parameter.
	 */
	private String userId = "";
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				// An empty first page shows the empty-data message. An empty appended page leaves
				// the size non-zero and falls through to the branches below.
				if (propertyList.size() == 0) {
					emptyAdapter = new EmptyAdapter(PropertyActivity.this,
							getString(R.string.load_data_empty));
					setListAdapter(emptyAdapter);
				} else if (adapter != null
						&& getListAdapter().equals(adapter)) {
					adapter.notifyDataSetChanged();
				} else {

					adapter = new EfficientAdapter(PropertyActivity.this);
					setListAdapter(adapter);
				}
				break;
			case TASK_UNCOMPLETE:
				// On failure, any rows already shown are replaced by the error message.
				emptyAdapter = new EmptyAdapter(PropertyActivity.this,
						getString(R.string.err_load_data));
				setListAdapter(emptyAdapter);
				break;
			}
			// Runs for both outcomes, which clears the busy flag that onFling checks.
			proProgressBar.setVisibility(View.GONE);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_property);
		proProgressBar = (ProgressBar) findViewById(R.id.proProgressBar);
		proProgressBar.setIndeterminate(false);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Stays null when the extra is absent, which selects the URL form without userid.
		userId = (String) getIntent().getExtras().get("User_Id");
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a synthetic back key down and up before finishing.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				finish();
			}

		});
		listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Feeds list touches to the gesture detector so onFling can trigger paging.
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		String url;
		// With userId null and page 1 this appends "&page=1&size=10" to the base URL.
		if (userId == null) {
			url = Configuration.GET_PROPERTY_LIST_URL + "&page=" + page
					+ "&size=" + size;
		} else {
			url = Configuration.GET_PROPERTY_LIST_URL + "&userid=" + userId
					+ "&page=" + page + "&size=" + size;
		}
		work(url, false);
	}

	private void work(String url, boolean isAdd) {
		proProgressBar.setVisibility(View.VISIBLE);
		proProgressBar.setMax(100);
		proProgressBar.setProgress(0);
		// Network and parsing run off the main thread; results come back only through
		// messageListener.
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}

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
				// Do not resolve external entities from the downloaded document.
				xr.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				xr.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				PropertyHandler myExampleHandler = new PropertyHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				final List<Property> parsed = myExampleHandler.getParsedData();
				// Posting to the same Handler before sending TASK_COMPLETE queues the list update
				// ahead of the message. The handler therefore sees the new propertyList when it
				// picks an adapter.
				messageListener.post(new Runnable() {
					@Override
					public void run() {
						if (isAdd) {
							propertyList.addAll(parsed);
						} else {
							// A first load replaces the list reference rather than copying into
							// it.
							propertyList = parsed;
						}
					}
				});
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}

		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
			float velocityY) {
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		// Load the next page when the last row is visible
		if (cnt == lvp + 1 && proProgressBar.getVisibility() != View.VISIBLE) {
			String url;
			if (userId == null) {
				// Pre-increment stores the new page before the URL is built, so the first fling
				// sends page=2.
				url = Configuration.GET_PROPERTY_LIST_URL + "&page=" + ++page
						+ "&size=" + size;
			} else {
				url = Configuration.GET_PROPERTY_LIST_URL + "&userid=" + userId
						+ "&page=" + ++page + "&size=" + size;
			}
			work(url, true);
		}
		// Returning true makes onTouch consume the event that ends the fling, so the ListView does
		// not receive it.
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only onFling returns true, so other touches still reach the ListView's own handling.
		return mGestureDetector.onTouchEvent(event);
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private Bitmap defaultIcon;

		public EfficientAdapter(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// Decoded once per adapter and shared by every row whose icon cannot be loaded.
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.sjpic);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * properties in our list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return propertyList.size();
		}

		/**
		 * Returns the index itself as the item.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.property_list, null);
				// Creates a ViewHolder and store references to the child
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.propertyName);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.buyerCount = (TextView) convertView
						.findViewById(R.id.buyerCount);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.propertyImage);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind the data efficiently with the holder.
			holder.name.setText(propertyList.get(position).getName());
			// A new listener is set on each bind, so a recycled row always opens the item at its
			// current position.
			holder.name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, LanmebexBusinessActivity.class);
						intent.putExtra("bid", propertyList.get(position)
								.getBid());
						intent.putExtra("uid", userId);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			holder.address.setText(propertyList.get(position).getAddress());
			String mCount = propertyList.get(position).getBuyer_count();
			// Hides the count when it is missing, empty, not an integer, or zero. For example, "3"
			// shows the text, while "0" or "abc" hide it. INVISIBLE keeps the row layout's space.
			if (mCount == null || "".equals(mCount)
					|| !LanmebexUtil.isInteger(mCount)
					|| Integer.valueOf(mCount) == 0) {
				holder.buyerCount.setVisibility(View.INVISIBLE);
			} else {
				holder.buyerCount.setVisibility(View.VISIBLE);
				holder.buyerCount.setText("有"
						+ propertyList.get(position).getBuyer_count() + "个人想买");
				// Set only when the count is shown. A recycled row that becomes invisible here
				// keeps an old listener, but an invisible view receives no clicks.
				holder.buyerCount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.putExtra("userid", userId);
							intent.putExtra("bid", propertyList.get(position)
									.getBid());
							intent.setClass(context,
									PropertyBuyersActivity.class);
							context.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
			}

			// Passes the domain plus the item's icon path, with "/80_80" as the second argument. A
			// null result falls back to the default icon.
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ propertyList.get(position).getIcon(), "/80_80");
			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			TextView buyerCount;
			ImageView icon;
		}
	}
}
