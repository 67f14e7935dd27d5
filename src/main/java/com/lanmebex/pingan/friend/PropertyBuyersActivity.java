package com.lanmebex.pingan.friend;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.StatusHandler;
import com.lanmebex.pingan.friend.bean.PropertyBuyers;
import com.lanmebex.pingan.friend.bean.PropertyBuyersHandler;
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

public class PropertyBuyersActivity extends ListActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private int page = 1;
	public static final int size = 10;
	
	public static final int TASK_COMPLETE = 20100618;
	
	public static final int TASK_UNCOMPLETE = -1;

	private GestureDetector mGestureDetector;

	private ListView listView;

	private List<PropertyBuyers> propertyBuyerList = new ArrayList<PropertyBuyers>();;

	private EfficientAdapter adapter;
	
	private String userId = "";
	
	private String bid = "";
	
	private ProgressBar proBuyProgressBar;
	
	private EmptyAdapter emptyAdapter;
	
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case TASK_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(PropertyBuyersActivity.this, getString(R.string.err_load_data));
					setListAdapter(emptyAdapter);
					break;
				case TASK_COMPLETE:
					if (propertyBuyerList.size() == 0) {
						emptyAdapter = new EmptyAdapter(PropertyBuyersActivity.this, getString(R.string.load_data_empty));
						setListAdapter(emptyAdapter);
					} else {
						if (adapter != null && getListAdapter().equals(adapter)) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new EfficientAdapter(PropertyBuyersActivity.this);
							setListAdapter(adapter);
						}
					}
					break;
				}
				proBuyProgressBar.setVisibility(View.GONE);
			}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_property_buyers);
		
		userId = (String) this.getIntent().getExtras().get("userid");
		bid = (String) this.getIntent().getExtras().get(
				"bid");

		proBuyProgressBar = (ProgressBar) findViewById(R.id.proBuyProgressBar);
		proBuyProgressBar.setIndeterminate(false);
		
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PropertyBuyersActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        		PropertyBuyersActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				PropertyBuyersActivity.this.finish();
			}
		});
		
		listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
		
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		String url;
		if (bid == null) {
			url = Configuration.GET_BUYERS_LIST_URL + "&page=" + page
					+ "&size=" + PropertyBuyersActivity.size;
		} else {
			url = Configuration.GET_BUYERS_LIST_URL + "&bid=" + bid
					+ "&page=" + page
					+ "&size=" + PropertyBuyersActivity.size;
		}
		if(userId != null){
			url += "&userid=" + userId;
		}
		work(url, false);
	}

	private void work(String url, boolean isAdd) {
		proBuyProgressBar.setVisibility(View.VISIBLE);
		proBuyProgressBar.setMax(100);  
		proBuyProgressBar.setProgress(0); 
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}
	
	public class TaskWork implements Runnable{
		private String path;
		private boolean isAdd;
		public TaskWork (String url, boolean add){
			this.path = url;
			this.isAdd = add;
		}
		public void run(){
			try {
				// Create the url we are going to parse
				java.net.URL url = new URL(path);
				// First get a parser instance
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				// Next let's parse the XML file
				XMLReader xr = sp.getXMLReader();
				// Create the Handler class to parse for the
				// elements
				PropertyBuyersHandler myExampleHandler = new PropertyBuyersHandler();
				// Set the Content Handler of the SAX
				// XMLReader
				xr.setContentHandler(myExampleHandler);
				// Tell the XMLReader to parse the XML document
				xr.parse(new InputSource(url.openStream()));
				final List<PropertyBuyers> parsed = myExampleHandler.getParsedData();
				messageListener.post(new Runnable() {
					@Override
					public void run() {
						if(isAdd){
							propertyBuyerList.addAll(parsed);
						} else {
							propertyBuyerList = parsed;
						}
					}
				});
				
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	
	private static void readMessage(final String sUrl, final Context context) {
		final Handler mainHandler = new Handler();
		new Thread(new Runnable() {
			public void run() {
		try {
			java.net.URL url = new URL(sUrl);
			// First get a parser instance
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// Next let's parse the XML file
			XMLReader xr = sp.getXMLReader();
			// Create the Handler class to parse for the
			// elements
			StatusHandler myExampleHandler = new StatusHandler();
			// Set the Content Handler of the SAX
			// XMLReader
			xr.setContentHandler(myExampleHandler);
			// Tell the XMLReader to parse the XML document
			xr.parse(new InputSource(url.openStream()));
			
			final String display = myExampleHandler.getParsedData().getDisplay();
			mainHandler.post(new Runnable() {
				public void run() {
			new AlertDialog.Builder(context).setMessage(display)
					.setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i) {}
							}).show();
				}
			});
		} catch (Exception e) {
			mainHandler.post(new Runnable() {
				public void run() {
			new AlertDialog.Builder(context).setMessage("操作失败!请重试")
			.setPositiveButton("确 定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {}
					}).show();
				}
			});
		}
			}
		}).start();
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		private Context context;
		public EfficientAdapter(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tx2);
		}
		/**
		 * The number of items in the list is determined by the number of
		 * buyers in our list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return PropertyBuyersActivity.this.propertyBuyerList.size();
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
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the widget
			// supplied by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.property_buyer_list,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.buyerName = (TextView) convertView
						.findViewById(R.id.buyerName);
				holder.goldCount = (TextView) convertView
						.findViewById(R.id.goldCount);
				holder.displayBuyer = (TextView) convertView
						.findViewById(R.id.displayBuyer);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.buyerImage);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.buyerName
					.setText(propertyBuyerList.get(position).getUser_name());
			holder.buyerName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, FriendActivity.class);
						intent.putExtra("userid", 
								propertyBuyerList.get(position).getUser_id());
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			holder.goldCount.setText(propertyBuyerList.get(position)
					.getGold_count());
			holder.displayBuyer.setText(propertyBuyerList.get(position)
					.getDisplay());
			
			
			if (userId != null && userId.equals(LanmebexUtil.getUserID(context))) {
				holder.displayBuyer.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new AlertDialog.Builder(context)
								.setMessage(propertyBuyerList.get(position).getDisplay())
								.setPositiveButton("确认卖店",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												String url;
												url = Configuration.GET_SELL_ALLOW_URL
														+ "&bid="
														+ bid
														+ "&userid="
														+ LanmebexUtil.getUserID(context)
														+ "&trade_id="
														+ propertyBuyerList.get(position).getTrade_id();
												PropertyBuyersActivity.readMessage(url, context);
											}
										})
								.setNeutralButton("暂时不卖",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												String url;
												url = Configuration.GET_SELL_NOT_ALLOW_URL
														+ "&bid="
														+ bid
														+ "&userid="
														+ LanmebexUtil.getUserID(context)
														+ "&trade_id="
														+ propertyBuyerList.get(position).getTrade_id();
												PropertyBuyersActivity.readMessage(url, context);
											}
										})
								.setNegativeButton("取 消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				});
			}
			
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain+propertyBuyerList.get(position).getIcon(),"/45_45");
			if(mIcon == null){
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView buyerName;
			TextView goldCount;
			TextView displayBuyer;
			ImageView icon;
		}
	}

	

	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	// Loads the next page when flung at the end of the list.
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		if (cnt == lvp + 1 && proBuyProgressBar.getVisibility() != View.VISIBLE) {
			String url;
			if (bid == null) {
				url = Configuration.GET_BUYERS_LIST_URL + "&page=" + (++page)
						+ "&size=" + PropertyBuyersActivity.size;
			} else {
				url = Configuration.GET_BUYERS_LIST_URL + "&bid=" + bid
						+ "&page=" + (++page)
						+ "&size=" + PropertyBuyersActivity.size;
			}
			if(userId != null){
				url += "&userid=" + userId;
			}
			work(url, true);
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

}
