package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.friend.bean.UserBehavior;
import com.lanmebex.pingan.friend.bean.UserBehaviorHandler;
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

public class LanmeBexFriendActivity extends Activity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Message codes for messageListener; any two distinct values work, as long as they do not
	 * clash with other messages sent to it.
	 */
	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;

	public static final int friend_size = 10;
	public static final int message_size = 10;

	private ListView listView;// 用于添加listview

	private List<UserBehavior> friendList1 = new ArrayList<UserBehavior>();
	private List<UserBehavior> friendList2 = new ArrayList<UserBehavior>();

	private String tab_url[] = new String[2];
	private String inTitle[] = new String[] { "Placemark", "message" };
	private int tab_index;// 列表索引值
	private GestureDetector mGestureDetector; // 手势监听
	private ProgressBar friendProgressBar;
	private Button Button01;// 好友动态
	private Button Button02;// 周边动态

	private String uid = "";

	private int friend_page = 1;
	private int message_page = 1;

	private EmptyAdapter emptyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = LanmebexUtil.getUserID(this);// 获取用户id
		// The first page URL for each tab; with friend_page 1 and friend_size 10 it ends in
		// "&type=1&friend_page=1&friend_size=10".
		tab_url[0] = Configuration.GET_USER_LIST_URL + "&userid=" + uid
				+ "&type=1" + "&friend_page=" + friend_page + "&friend_size="
				+ friend_size;
		tab_url[1] = Configuration.GET_USER_LIST_URL + "&userid=" + uid
				+ "&type=2" + "&message_page=" + message_page
				+ "&message_size=" + message_size;
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_friend);
		mGestureDetector = new GestureDetector(this);// 为手势监听器建立实例
		// Long press is turned off so a held finger does not become a gesture; the list still
		// handles long clicks itself.
		mGestureDetector.setIsLongpressEnabled(false);// 不设置长按
		// 滚动条
		friendProgressBar = (ProgressBar) findViewById(R.id.friendProgressBar);
		friendProgressBar.setIndeterminate(false);

		listView = (ListView) findViewById(R.id.friendList);
		// 设置可以单选
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);

		Button01 = (Button) findViewById(R.id.Button01);
		Button01.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				tab_index = 0;
				setButtonBackground();
				// An empty list starts again from page 1; otherwise the rows already loaded are
				// shown again without a network call.
				if (friendList1.size() == 0) {
					friend_page = 1;
					tab_url[0] = Configuration.GET_USER_LIST_URL + "&userid="
							+ uid + "&type=1" + "&friend_page=" + friend_page
							+ "&friend_size=" + friend_size;
					work(tab_url[tab_index], false);
				} else {
					// The adapter is reused only if it is the one on screen; after the empty or
					// error adapter has been set, a new one is attached instead.
					if (adapter1 != null && listView.getAdapter().equals(adapter1)) {
						adapter1.notifyDataSetChanged();
					} else {
						adapter1 = new EfficientAdapter1(
								LanmeBexFriendActivity.this);
						listView.setAdapter(adapter1);
					}
				}
			}
		});
		Button02 = (Button) findViewById(R.id.Button02);
		Button02.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				tab_index = 1;
				setButtonBackground();
				if (friendList2.size() == 0) {
					message_page = 1;
					tab_url[1] = Configuration.GET_USER_LIST_URL + "&userid="
							+ uid + "&type=2" + "&message_page="
							+ message_page + "&message_size=" + message_size;
					work(tab_url[tab_index], false);
				} else {
					if (adapter2 != null && listView.getAdapter().equals(adapter2)) {
						adapter2.notifyDataSetChanged();
					} else {
						adapter2 = new EfficientAdapter2(
								LanmeBexFriendActivity.this);
						listView.setAdapter(adapter2);
					}
				}
			}
		});
		tab_index = 0;
		setButtonBackground();
		work(tab_url[tab_index], false);// 加载数据
	}

	private void setButtonBackground() {
		if (tab_index == 0) {
			Button01.setBackgroundResource(R.drawable.tab_in);
			Button02.setBackgroundResource(R.drawable.tab_not_in);
		} else if (1 == tab_index) {
			Button01.setBackgroundResource(R.drawable.tab_not_in);
			Button02.setBackgroundResource(R.drawable.tab_in);
		}
	}

	// 根据不同url, 开启线程，解析xml，加载好友列表
	private void work(String tab_url, boolean isAdd) {
		friendProgressBar.setVisibility(View.VISIBLE);
		friendProgressBar.setMax(100);
		friendProgressBar.setProgress(0);
		Thread worker = new Thread(new TaskWork(tab_url, isAdd));
		worker.start();// 线程启动
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned, so the list keeps touches the detector does not claim
		// and still scrolls and takes clicks.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false on down leaves the down event to the ListView while the detector goes on
		// tracking the gesture for onFling.
		return false;
	}

	// 滑到列表底部时加载下一页
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int lastitem = listView.getLastVisiblePosition();
		int max = listView.getCount();
		// The next page loads only when the last row is visible and no load is running; the
		// visible progress bar serves as the busy flag, so repeated flings cannot start parallel
		// requests.
		if (max == (lastitem + 1) && friendProgressBar.getVisibility() != View.VISIBLE) {
			if (tab_index == 0) {
				// The page number goes up before the request, for example from 1 to 2, so the URL
				// becomes "...&friend_page=2&friend_size=10" and the result is appended.
				friend_page++;
				tab_url[0] = Configuration.GET_USER_LIST_URL + "&userid=" + uid
						+ "&type=1" + "&friend_page=" + friend_page
						+ "&friend_size=" + friend_size;
			} else if (1 == tab_index) {
				message_page++;
				tab_url[1] = Configuration.GET_USER_LIST_URL + "&userid=" + uid
						+ "&type=2" + "&message_page=" + message_page
						+ "&message_size=" + message_size;
			}
			work(tab_url[tab_index], true);
		}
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

	public class TaskWork implements Runnable {
		private String path = "";
		private boolean isAdd = false;
		private int index;

		public TaskWork(String tab_url, boolean isAdd) {
			this.path = tab_url;
			this.isAdd = isAdd;
			// The tab is captured when the task is built, so the result goes into the list of the
			// tab that asked for it, even if the user switches tabs before the download finishes.
			this.index = tab_index;
		}

		public void run() {
			// 任务运行在新的线程中，不能直接更新GUI，需要借助Handler之类的
			try {
				URL url = new URL(path);

				// Get a SAXParser from the SAXParserFactory
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				// Get the XMLReader of the SAXParser we created
				XMLReader xr = sp.getXMLReader();
				// Do not resolve external entities when the parser supports it
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}

				// Create a new ContentHandler and apply it to the
				// XML-Reader
				UserBehaviorHandler myExampleHandler = new UserBehaviorHandler(
						inTitle[index]);
				xr.setContentHandler(myExampleHandler);

				// Parse the xml-data from our URL
				xr.parse(new InputSource(url.openStream()));

				// The handler now provides the parsed data.
				final List<UserBehavior> parsed = myExampleHandler.getParsedData();
				// The list is swapped or extended on the UI thread, so the adapters never see it
				// change mid-layout; the completion message is queued only after the change.
				messageListener.post(new Runnable() {
					public void run() {
						if (index == 0) {
							if (isAdd) {
								friendList1.addAll(parsed);
							} else {
								// A fresh load replaces the list object itself, so an adapter must
								// read friendList1 through the field on every call and never keep
								// its own reference.
								friendList1 = parsed;
							}
						} else if (1 == index) {
							if (isAdd) {
								friendList2.addAll(parsed);
							} else {
								friendList2 = parsed;
							}
						}
						messageListener.sendEmptyMessage(TASK_COMPLETE);
					}
				});
			} catch (Exception e) {
				// Any failure in URL, network or parsing ends here, and the list shows the
				// load-error text in place of rows.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	/**
	 * Built when the activity is created on the main thread, so handleMessage and posted runnables
	 * run there and may touch views.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 根据传来的信息进行处理
			switch (msg.what) {
			case TASK_COMPLETE:
				// This branches on the tab shown now, not on the tab that loaded, so a result for
				// a hidden tab only updates its list and is drawn when that tab's button is
				// pressed.
				if (tab_index == 0) {
					if (friendList1.size() == 0) {
						emptyAdapter = new EmptyAdapter(
								LanmeBexFriendActivity.this, "暂无好友动态");
						listView.setAdapter(emptyAdapter);
					} else {
						if (adapter1 != null && listView.getAdapter().equals(adapter1)) {
							adapter1.notifyDataSetChanged();
						} else {
							adapter1 = new EfficientAdapter1(
									LanmeBexFriendActivity.this);
							listView.setAdapter(adapter1);
						}
					}
				} else if (1 == tab_index) {
					if (friendList2.size() == 0) {
						emptyAdapter = new EmptyAdapter(
								LanmeBexFriendActivity.this, "暂无周边动态");
						listView.setAdapter(emptyAdapter);
					} else {
						if (adapter2 != null && listView.getAdapter().equals(adapter2)) {
							adapter2.notifyDataSetChanged();
						} else {
							adapter2 = new EfficientAdapter2(
									LanmeBexFriendActivity.this);
							listView.setAdapter(adapter2);
						}
					}
				}
				break;
			case TASK_UNCOMPLETE:
				emptyAdapter = new EmptyAdapter(LanmeBexFriendActivity.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			default:
				break;
			}
			// Hiding the bar on every message also clears the busy flag that onFling checks, so
			// paging resumes after both success and failure.
			friendProgressBar.setVisibility(View.GONE);
		}
	};

	private EfficientAdapter1 adapter1;

	/**
	 * Rows for the first tab, read from friendList1 on every call, so a replaced list is picked up
	 * after notifyDataSetChanged.
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;

		public EfficientAdapter1(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(this.context
					.getResources(), R.drawable.tx2);
		}

		/**
		 * 表中有多少行
		 */
		public int getCount() {
			return friendList1.size();
		}

		public Object getItem(int position) {
			// The item is just its position; rows read their data straight from friendList1.
			return position;
		}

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

			// When convertView is not null, we can reuse it directly,
			// there is no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_list, null);

				// Creates a ViewHolder and store references to the
				// children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.userName);
				holder.title = (TextView) convertView
						.findViewById(R.id.userTitle);
				holder.message = (TextView) convertView
						.findViewById(R.id.userMessage);
				holder.time = (TextView) convertView.findViewById(R.id.userTime);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.userImage);
				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.name.setText(friendList1.get(position).getUser_name());
			// The position is final and read when clicked, so the click opens whatever entry sits
			// at that index in the list at that moment.
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.putExtra("userid", friendList1.get(position)
								.getUser_id());
						intent.setClass(context, FriendActivity.class);
						context.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
			holder.title.setText(friendList1.get(position).getB_name());
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, LanmebexBusinessActivity.class);
						intent.putExtra("bid", friendList1.get(position)
								.getBid());
						intent.putExtra("uid", uid);
						context.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
			holder.message.setText(friendList1.get(position).getDescription());
			holder.time.setText(friendList1.get(position).getTime_display());
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ friendList1.get(position).getIcon(), "/45_45");
			// A null bitmap from returnBitMap falls back to the default icon decoded once in the
			// constructor.
			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView title;
			TextView message;
			TextView time;
			ImageView icon;
		}
	}

	private EfficientAdapter2 adapter2;

	/**
	 * Same as EfficientAdapter1, but reads friendList2 for the second tab.
	 */
	private class EfficientAdapter2 extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;

		public EfficientAdapter2(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(this.context
					.getResources(), R.drawable.tx2);
		}

		/**
		 * The number of items in the list is the number of entries in
		 * friendList2.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return friendList2.size();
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

			// When convertView is not null, we can reuse it directly,
			// there is no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_list, null);

				// Creates a ViewHolder and store references to the
				// children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.userName);
				holder.title = (TextView) convertView
						.findViewById(R.id.userTitle);
				holder.message = (TextView) convertView
						.findViewById(R.id.userMessage);
				holder.time = (TextView) convertView.findViewById(R.id.userTime);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.userImage);
				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.name.setText(friendList2.get(position).getUser_name());
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.putExtra("userid", friendList2.get(position)
								.getUser_id());
						intent.setClass(context, FriendActivity.class);
						context.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
			holder.title.setText(friendList2.get(position).getB_name());
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, LanmebexBusinessActivity.class);
						intent.putExtra("bid", friendList2.get(position)
								.getBid());
						intent.putExtra("uid", uid);
						context.startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
			holder.message.setText(friendList2.get(position).getDescription());
			holder.time.setText(friendList2.get(position).getTime_display());
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ friendList2.get(position).getIcon(), "/45_45");
			// A null bitmap falls back to the default icon decoded once in the constructor.
			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView title;
			TextView message;
			TextView time;
			ImageView icon;
		}
	}
}
