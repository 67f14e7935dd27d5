/*
 * Shows a three-tab message screen (nearby user activity, the user's own messages and subscription
 * messages), each loaded as pages of XML from a URL and shown in one shared ListView. The
 * launching intent's TAB_INDEX or a tab button sets tab_index, which picks both the URL in tab_url
 * and which SAX handler and list a TaskWork thread fills. The worker posts the list update to
 * messageListener and then sends a completion code, so on the main thread the list changes before
 * the handler swaps in that tab's adapter or an EmptyAdapter and hides the progress bar. A fling
 * that reaches the last row asks for the current tab's next page and appends it. Tapping a
 * personal message opens a dialog whose actions call readMessage, which requests a status URL and
 * shows the text it returns.
 */
package com.lanmebex.pingan.messagecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.lanmebex.pingan.business.bean.StatusHandler;
import com.lanmebex.pingan.contact.ContactActivity;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.friend.bean.UserBehavior;
import com.lanmebex.pingan.friend.bean.UserBehaviorHandler;
import com.lanmebex.pingan.messagecenter.bean.LatestMessageHandler;
import com.lanmebex.pingan.messagecenter.bean.SubscribeHandler;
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

/**
 * Acts as its own touch listener and gesture listener: touches on listView go to mGestureDetector,
 * which calls back this activity's onFling to trigger paging.
 */
public class LanmeBexMessageCenterActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/** 周边个人信息Task完成反馈 */
	public static final int TASK1_COMPLETE = 20100628;
	/** 个人所有消息Task完成反馈 */
	public static final int TASK2_COMPLETE = 20100602;
	/** 订阅消息Task完成反馈 */
	public static final int TASK3_COMPLETE = 20100604;
	/** Task未完成反馈 */
	public static final int TASK_UNCOMPLETE = -1;
	
	/** 周边个人信息检索条目 */
	public static final int around_size = 10;
	/** 个人所有消息检索条目 */
	public static final int message_size = 10;
	/** 订阅消息检索条目 */
	public static final int subscribe_size = 10;
	/** 周边个人信息List */
	private List<UserBehavior> aroundList = new ArrayList<UserBehavior>();
	/** 个人所有消息List */
	private List<LatestMessageHandler.LatestMessage> messageList = new ArrayList<LatestMessageHandler.LatestMessage>();
	/** 订阅消息List */
	private List<SubscribeHandler.Subscribe> subscribeList = new ArrayList<SubscribeHandler.Subscribe>();
	
	/** 用户ID */
	private String uid = "";
	
	/** 3个标签所对应的网络请求URL用于存储，以便task调用 */
	private String[] tab_url = new String[3];
	
	/** 标签索引值，默认周边个人信息 */
	private int tab_index;
	
	/** 周边个人信息页数 */
	private int around_page = 1;
	/** 个人所有消息页数 */
	private int message_page= 1;
	/** 订阅消息页数 */
	private int subscribe_page = 1;
	
	/** 无内容adapter */
	private EmptyAdapter emptyAdapter;
	
	/**
	 * One adapter per tab, created the first time that tab has rows. Each reads its tab's list
	 * field at call time, so replacing the list field needs only notifyDataSetChanged or a
	 * setAdapter, not a new adapter.
	 */
	private EfficientAdapter1 adapter1;
	private EfficientAdapter2 adapter2;
	private EfficientAdapter3 adapter3;
	
	/** 系统默认进度条 */
    private ProgressBar messageProgressBar;
    /**
     * Shared by all three tabs. The adapter currently set on it shows which tab's rows (or which
     * empty or error message) are on screen.
     */
    private ListView listView;
    /** 总手势管理 */
    private GestureDetector mGestureDetector;
    /**
     * Tab buttons for index 0, 1 and 2, in that order. setButtonBackground marks the selected one.
     */
    private Button Button01;
    private Button Button02;
    private Button Button03;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_message);
		// The detector calls back this activity's OnGestureListener methods. Long press is
		// switched off, so a held finger never reaches onLongPress.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		// Must run before setButtonBackground and work, which use the buttons, progress bar and
		// list that initView looks up.
		initView();

		Intent intent = getIntent();
		// Defaults to the nearby tab. Only 0, 1 or 2 work: setButtonBackground ignores other
		// values, and the tab_url lookup below would throw ArrayIndexOutOfBoundsException.
		tab_index = intent.getIntExtra("TAB_INDEX", 0);
		setButtonBackground();
		
		// Read once. Every list URL built later in this class embeds this value, while the dialog
		// actions in EfficientAdapter2 read the user ID again.
		uid = LanmebexUtil.getUserID(LanmeBexMessageCenterActivity.this);
		
		// Builds first-page URLs for all three tabs, for example TYPE4_API +
		// "&userid=<uid>&around_page=1&around_size=10". Only the current tab is requested now; the
		// others are rebuilt when their button finds an empty list.
		tab_url[0] = Configuration.TYPE4_API + "&userid=" + uid + "&around_page=" + around_page + "&around_size=" + around_size;
		tab_url[1] = Configuration.TYPE7_API + "&userid=" + uid + "&message_page=" + message_page + "&message_size=" + message_size;
		tab_url[2] = Configuration.TYPE1_API + "&userid=" + uid + "&subscribe_page=" + subscribe_page + "&subscribe_size=" + subscribe_size;
		
		// isAdd is false, so the parsed list replaces the tab's list instead of being appended to
		// it.
		work(tab_url[tab_index], false);
		
	}

	/**
	 * Gives the button matching tab_index the tab_in background and the other two tab_not_in. Any
	 * index other than 0 to 2 leaves all three unchanged.
	 */
	private void setButtonBackground() {
		if (tab_index == 0) {
			Button01.setBackgroundResource(R.drawable.tab_in);
			Button02.setBackgroundResource(R.drawable.tab_not_in);
			Button03.setBackgroundResource(R.drawable.tab_not_in);
		} else if (1 == tab_index) {
			Button01.setBackgroundResource(R.drawable.tab_not_in);
			Button02.setBackgroundResource(R.drawable.tab_in);
			Button03.setBackgroundResource(R.drawable.tab_not_in);
		} else if (2 == tab_index) {
			Button01.setBackgroundResource(R.drawable.tab_not_in);
			Button02.setBackgroundResource(R.drawable.tab_not_in);
			Button03.setBackgroundResource(R.drawable.tab_in);
		}
	}
	
	/**
	 * <p>初始化页面数据及控件</p>
	 */
	private void initView() {
		Button01 = (Button) findViewById(R.id.Button01);
		// Switching to tab 0 calls the server only when aroundList is empty. An empty list can
		// come from no data yet or from an empty previous response. Otherwise the cached rows are
		// shown again with no request.
		Button01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				tab_index = 0;
				setButtonBackground();

				if (aroundList.size() == 0) {
					// Resets paging so a fresh load starts at page 1 and is not appended to an
					// older page count.
					around_page = 1;
					
					tab_url[0] = Configuration.TYPE4_API + "&userid=" + uid + "&around_page=" + around_page + "&around_size=" + around_size;
					
					work(tab_url[tab_index], false);
				} else {
					// A non-null adapter1 means setAdapter has already run once, so getAdapter()
					// is not null here. If the list shows adapter1 the rows are refreshed. If it
					// shows another tab or an empty or error adapter, a new adapter1 is built and
					// set.
					if (adapter1 != null
							&& listView.getAdapter().equals(adapter1)) {
						adapter1.notifyDataSetChanged();
					} else {
						adapter1 = new EfficientAdapter1(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter1);
					}
				}
			}
		});
		Button02 = (Button) findViewById(R.id.Button02);
		// Same pattern as tab 0, for messageList, message_page and adapter2.
		Button02.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				tab_index = 1;
				setButtonBackground();
				if (messageList.size() == 0) {
					message_page = 1;
					tab_url[1] = Configuration.TYPE7_API + "&userid=" + uid + "&message_page=" + message_page + "&message_size=" + message_size;
					work(tab_url[tab_index], false);
				} else {
					if (adapter2 != null
							&& listView.getAdapter().equals(adapter2)) {
						adapter2.notifyDataSetChanged();
					} else {
						adapter2 = new EfficientAdapter2(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter2);
					}
				}
			}
		});
		Button03 = (Button) findViewById(R.id.Button03);
		// Same pattern as tab 0, for subscribeList, subscribe_page and adapter3.
		Button03.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				tab_index = 2;
				setButtonBackground();
				if (subscribeList.size() == 0) {
					subscribe_page = 1;
					tab_url[2] = Configuration.TYPE1_API + "&userid=" + uid + "&subscribe_page=" + subscribe_page + "&subscribe_size=" + subscribe_size;
					work(tab_url[tab_index], false);
				} else {
					if (adapter3 != null
							&& listView.getAdapter().equals(adapter3)) {
						adapter3.notifyDataSetChanged();
					} else {
						adapter3 = new EfficientAdapter3(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter3);
					}
				}
			}
		});

		// The bar's visibility doubles as a busy flag: work shows it, messageListener hides it
		// after every completion code, and onFling will not start a page load while it is visible.
		messageProgressBar = (ProgressBar) findViewById(R.id.messageProgressBar);
		messageProgressBar.setIndeterminate(false);

		listView = (ListView) findViewById(R.id.messageList);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Sends list touches to onTouch and so into the gesture detector. This is how a fling at
		// the end of the list triggers paging.
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
	}

	/**
	 * <p>工作任务管理，启动线程</p>
	 * 
	 * @param url 请求的url
	 * @param isAdd 是否是分页
	 */
	private void work(String url, boolean isAdd) {
		// Marks a request as running before the thread starts, so a fling arriving at once already
		// sees the bar visible.
		messageProgressBar.setVisibility(View.VISIBLE);
		messageProgressBar.setMax(100);
		messageProgressBar.setProgress(0);
		// Each call starts a new thread with no handle kept, so a running request cannot be
		// cancelled. Its result is applied whenever it arrives.
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}
	
	/**
	 * <p>Task线程执行类</p>
	 */
	public class TaskWork implements Runnable {
		/**
		 * Full request URL, including user ID, page number and page size.
		 */
		private String path;
		/**
		 * True when appending a further page, false when replacing the tab's list.
		 */
		private boolean isAdd;
		
		/**
		 * <p>构造函数</p>
		 * @param url 请求的url
		 * @param add 是否是分页
		 */
		public TaskWork(String url, boolean add) {
			this.path = url;
			this.isAdd = add;
		}

		/**
		 * Opens the URL, parses the XML stream with a SAX handler matching the tab, then hands the
		 * result to the main thread. Every path ends by sending exactly one completion or failure
		 * code to messageListener.
		 */
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				org.xml.sax.XMLReader xr = sp.getXMLReader();
				
				// tab_index is read here on the worker thread when the task runs, not stored when
				// the task was created. It picks the handler, the target list and the completion
				// code for whichever tab is current at this point.
				if (tab_index == 0) {
					
					final UserBehaviorHandler myExampleHandler = new UserBehaviorHandler("around");
					xr.setContentHandler(myExampleHandler);
					// Blocks this worker thread until the whole response is read and parsed. A
					// malformed URL, an I/O error or a SAX error jumps to the catch below, before
					// anything is posted.
					xr.parse(new InputSource(url.openStream()));
					
					
					// The list change is posted before the completion message is sent. Both go
					// through the same Handler queue, so on the main thread the list is already
					// replaced or extended when handleMessage checks its size.
					messageListener.post(new Runnable() {
						public void run() {
							if (isAdd) {
								aroundList.addAll(myExampleHandler.getParsedData());
							} else {
								// Replaces the field with the handler's list object. Adapters read
								// the field on every call, so they see the new list.
								aroundList = myExampleHandler.getParsedData();
							}
						}
					});
					
					messageListener.sendEmptyMessage(TASK1_COMPLETE);
				} else if (1 == tab_index) {
					final LatestMessageHandler myExampleHandler = new LatestMessageHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));

					messageListener.post(new Runnable() {
						public void run() {
							if (isAdd) {
								messageList.addAll(myExampleHandler.getParsedData());
							} else {
								messageList = myExampleHandler.getParsedData();
							}
						}
					});

					messageListener.sendEmptyMessage(TASK2_COMPLETE);
				} else if (2 == tab_index) {
					final SubscribeHandler myExampleHandler = new SubscribeHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));

					messageListener.post(new Runnable() {
						public void run() {
							if (isAdd) {
								subscribeList.addAll(myExampleHandler.getParsedData());
							} else {
								subscribeList = myExampleHandler.getParsedData();
							}
						}
					});

					messageListener.sendEmptyMessage(TASK3_COMPLETE);
				} else {
					// Only reached when tab_index is outside 0 to 2. No request result is used,
					// and the error adapter is shown.
					messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
				}
			} catch (Exception e) {
				// Any failure shows the error text in place of the current rows. The tab's list
				// keeps its old contents, so clicking a tab whose list is non-empty shows those
				// rows again.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}

		}
	}

	/**
	 * Created as an instance field while the activity is built on the main thread, so both its
	 * posted Runnables and handleMessage run on the main thread, where the ListView may be
	 * touched.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK1_COMPLETE:
				// After an append, size is zero only if the list was already empty, so a page with
				// no new rows just refreshes the existing adapter.
				if (aroundList.size() == 0) {
						emptyAdapter = new EmptyAdapter(
								LanmeBexMessageCenterActivity.this,
								"暂无周边消息");
					listView.setAdapter(emptyAdapter);
				} else {
					if (adapter1 != null
							&& listView.getAdapter().equals(adapter1)) {
						adapter1.notifyDataSetChanged();
					} else {
						adapter1 = new EfficientAdapter1(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter1);
					}

				}
				break;
			case TASK2_COMPLETE:
				if (messageList.size() == 0) {
						emptyAdapter = new EmptyAdapter(
								LanmeBexMessageCenterActivity.this,
								"暂无个人消息");
					listView.setAdapter(emptyAdapter);
				} else {
					if (adapter2 != null
							&& listView.getAdapter().equals(adapter2)) {
						adapter2.notifyDataSetChanged();
					} else {
						adapter2 = new EfficientAdapter2(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter2);
					}
				}
				break;
			case TASK3_COMPLETE:
				if (subscribeList.size() == 0) {
						emptyAdapter = new EmptyAdapter(
								LanmeBexMessageCenterActivity.this,
								"暂无订阅消息");
					listView.setAdapter(emptyAdapter);
				} else {
					if (adapter3 != null
							&& listView.getAdapter().equals(adapter3)) {
						adapter3.notifyDataSetChanged();
					} else {
						adapter3 = new EfficientAdapter3(
								LanmeBexMessageCenterActivity.this);
						listView.setAdapter(adapter3);
					}
				}
				break;
			// Replaces whatever is shown with the error adapter, even when a page append failed.
			// The rows stay in the list and come back on the next tab click.
			case TASK_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(
							LanmeBexMessageCenterActivity.this,
							getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			// Runs for every code, so the busy flag checked by onFling is cleared after both
			// success and failure.
			messageProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Rows of the nearby tab, built from aroundList. Tapping the name opens the user's
	 * FriendActivity, and tapping the title opens LanmebexBusinessActivity for that entry.
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		private Context context;

		public EfficientAdapter1(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			// Decoded once per adapter instance and used whenever a row's own icon is null.
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tx2);
		}

		/**
		 * Reads the outer field on each call, so replacing or growing aroundList shows up after
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return aroundList.size();
		}

		/**
		 * Returns the boxed position, not the UserBehavior. Code needing the item must index
		 * aroundList itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			// Inflates a row only when there is no recycled view. The ViewHolder stored in the tag
			// lets recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_list, null);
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
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listeners below capture position and read aroundList at click time. If the
			// list was replaced after binding, the index points into the new list.
			holder.name.setText(aroundList.get(position).getUser_name());
			holder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Any failure, such as an index no longer in the list, is swallowed, and the
					// click does nothing.
					try {
						Intent intent = new Intent();
						intent.putExtra("userid", aroundList.get(position).getUser_id());
						intent.setClass(context, FriendActivity.class);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			holder.title.setText(aroundList.get(position).getB_name());
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, LanmebexBusinessActivity.class);
						intent.putExtra("bid", aroundList.get(position).getBid());
						intent.putExtra("uid", uid);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			holder.message.setText(aroundList.get(position).getDescription());
			holder.time.setText(aroundList.get(position).getTime_display());

			// Passes Configuration.ruby_domain followed by the item's icon path, with "/45_45" as
			// the second argument. Both branches set an image, so a recycled row never keeps the
			// previous row's icon.
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ aroundList.get(position).getIcon(), "/45_45");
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

	/**
	 * Rows of the personal message tab, built from messageList. Each row shows a read or unread
	 * mark, and tapping the content opens a dialog chosen by the message's msgtype.
	 */
	private class EfficientAdapter2 extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		private Bitmap not_read_mail;
		private Bitmap read_mail;

		/**
		 * The context is kept for starting activities and building dialogs. The three bitmaps are
		 * decoded once per adapter instance.
		 */
		public EfficientAdapter2(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tx2);
			not_read_mail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.not_read_mail);
			read_mail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.read_mail);
		}

		public int getCount() {
			return messageList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.message_list, null);
				holder = new ViewHolder();
				holder.belongTo = (TextView) convertView
						.findViewById(R.id.belongTo);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.messageTime = (TextView) convertView
						.findViewById(R.id.messageTime);
				holder.messageImage = (ImageView) convertView
						.findViewById(R.id.messageImage);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.userImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.belongTo.setText(messageList.get(position).belong_to);
			holder.content.setText(messageList.get(position).content);
			holder.messageTime.setText(messageList.get(position).time_display);

			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ messageList.get(position).icon, "/45_45");

			String isRead = messageList.get(position).is_read;

			// Only the exact string "1" counts as read. Null, empty or any other value shows the
			// unread icon.
			if (TextUtils.isEmpty(isRead) || !("1".equals(isRead))) {
				holder.messageImage.setImageBitmap(not_read_mail);
			} else {
				holder.messageImage.setImageBitmap(read_mail);
			}

			holder.belongTo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					try {
						Intent intent = new Intent();
						intent.setClass(context, FriendActivity.class);
						intent.putExtra("userid",
								messageList.get(position).user_id);
						context.startActivity(intent);
					} catch (Exception e) {
					}

				}
			});

			// Marks the message read only in the local object, before any dialog, and swaps the
			// icon at once. The flag survives rebinding because getView reads is_read again.
			holder.content.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String msgType = messageList.get(position).msgtype;
					messageList.get(position).is_read = "1";

					holder.messageImage.setImageBitmap(read_mail);

					// A null or empty msgtype still marks the message read but opens no dialog.
					if (!TextUtils.isEmpty(msgType)) {
						// Type "5" offers accept, reject or cancel. Accept and reject each build a
						// URL from a different base with the message ID and the current user ID
						// and pass it to readMessage. Cancel only closes the dialog.
						if ("5".equals(msgType)) {
							new AlertDialog.Builder(context)
									.setTitle(messageList.get(position).title)
									.setMessage(
											messageList.get(position).content)
									.setPositiveButton("确认加为好友",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// For example GET_ALLOW_FRIEND_URL + "&msgid=" +
													// msg_id + "&userid=" + the ID from
													// LanmebexUtil.getUserID. The row is read again when
													// the button is pressed, not when the dialog opened.
													String url = Configuration.GET_ALLOW_FRIEND_URL
															+ "&msgid="
															+ messageList
																	.get(
																			position)
																	.msg_id
															+ "&userid="
															+ LanmebexUtil
																	.getUserID(context);

													readMessage(url, context);
												}
											})
									.setNeutralButton("拒绝加为好友",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													String url = Configuration.GET_NOT_ALLOW_FRIEND_URL
															+ "&msgid="
															+ messageList
																	.get(
																			position)
																	.msg_id
															+ "&userid="
															+ LanmebexUtil
																	.getUserID(context);

													readMessage(url, context);
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						} else if ("6".equals(msgType)) {
							new AlertDialog.Builder(context)
									.setTitle(messageList.get(position).title)
									.setMessage(
											messageList.get(position).content)
									.setPositiveButton("回信",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														Intent intent = new Intent();
														intent
																.setClass(
																		context,
																		ContactActivity.class);
														intent
																.putExtra(
																		"to",
																		messageList
																				.get(
																						position)
																				.user_id);
														context
																.startActivity(intent);
													} catch (Exception e) {
													}
												}
											}).setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						} else if ("8".equals(msgType)) {
							new AlertDialog.Builder(context)
									.setTitle(messageList.get(position).title)
									.setMessage(
											messageList.get(position).content)
									.setPositiveButton(
											"确认卖店",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													String url = Configuration.GET_SELL_ALLOW_URL
															+ "&userid="
															+ LanmebexUtil
																	.getUserID(context)
															+ "&msgid="
															+ messageList
																	.get(
																			position)
																	.msg_id;
													readMessage(url, context);
												}
											})
									.setNeutralButton("暂时不卖",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													String url = Configuration.GET_SELL_NOT_ALLOW_URL
															+ "&userid="
															+ LanmebexUtil
																	.getUserID(context)
															+ "&msgid="
															+ messageList
																	.get(
																			position)
																	.msg_id;
													readMessage(url, context);
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						} else {
							new AlertDialog.Builder(context)
									.setTitle(messageList.get(position).title)
									.setMessage(
											messageList.get(position).content)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).show();
						}
					}
				}
			});

			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}

			return convertView;
		}

		class ViewHolder {
			TextView belongTo;
			TextView content;
			TextView messageTime;
			ImageView messageImage;
			ImageView icon;
		}
	}

	/**
	 * Rows of the subscription tab, built from subscribeList. It keeps no context because its rows
	 * set no click actions.
	 */
	private class EfficientAdapter3 extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		private Bitmap not_read_mail;
		private Bitmap read_mail;

		public EfficientAdapter3(Context context) {
			mInflater = LayoutInflater.from(context);
			// Uses a different default image from the other two adapters for rows whose icon
			// result is null.
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.sjpic);
			not_read_mail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.not_read_mail);
			read_mail = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.read_mail);
		}

		public int getCount() {
			return subscribeList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.subscribe_list, null);
				holder = new ViewHolder();
				holder.belongTo = (TextView) convertView
						.findViewById(R.id.belongTo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.messageImage = (ImageView) convertView
						.findViewById(R.id.messageImage);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.subscribeImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.belongTo.setText(subscribeList.get(position).belong_to);
			holder.title.setText(subscribeList.get(position).title);
			holder.time.setText(subscribeList.get(position).time_display);

			String isRead = subscribeList.get(position).is_read;

			// Same read rule as the message tab: only "1" shows the read icon.
			if (TextUtils.isEmpty(isRead) || !("1".equals(isRead))) {
				holder.messageImage.setImageBitmap(not_read_mail);
			} else {
				holder.messageImage.setImageBitmap(read_mail);
			}

			// Same icon lookup as the other tabs but with "/80_80" as the second argument.
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ subscribeList.get(position).icon, "/80_80");
			if (mIcon == null) {
				holder.icon.setImageBitmap(defaultIcon);
			} else {
				holder.icon.setImageBitmap(mIcon);
			}

			return convertView;
		}

		class ViewHolder {
			TextView belongTo;
			TextView title;
			TextView time;
			ImageView messageImage;
			ImageView icon;
		}

	}

	/**
	 * Runs a request on a new thread, parses the reply with StatusHandler and shows its display
	 * text in a dialog. Any exception shows a fixed failure dialog instead. It neither reloads the
	 * list nor touches the progress bar.
	 */
	private void readMessage(final String sUrl, final Context context) {
		new Thread(new Runnable() {
			public void run() {
		try {
			URL url = new URL(sUrl);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			org.xml.sax.XMLReader xr = sp.getXMLReader();
			StatusHandler myExampleHandler = new StatusHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));

			final String display = myExampleHandler.getParsedData().getDisplay();
			// Dialogs must be built and shown on the main thread, so the result is posted through
			// messageListener instead of shown from this worker thread.
			messageListener.post(new Runnable() {
				public void run() {
			new AlertDialog.Builder(context).setMessage(display)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			});
		} catch (Exception e) {
			messageListener.post(new Runnable() {
				public void run() {
			new AlertDialog.Builder(context).setMessage("操作失败")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			});
		}
			}
		}).start();
	}

	/**
	 * Every list touch goes through the detector. Returning its result lets the ListView also
	 * handle touches the detector does not claim, such as taps and scrolls.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	/**
	 * Returning false leaves the down event to the ListView, so item taps and scrolling keep
	 * working.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Loads the next page when the last row is on screen and nothing is loading. Example: 10 rows
	 * with last visible position 9 gives 10 == 9 + 1, so around_page goes from 1 to 2 and the URL
	 * asks for page 2. The pre-increment both builds the URL and stores the new page number. isAdd
	 * is true, so the rows are appended.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		if (cnt == lvp + 1 && messageProgressBar.getVisibility() != View.VISIBLE) {
			if (tab_index == 0) {
				tab_url[0] = Configuration.TYPE4_API + "&userid=" + uid
						+ "&around_page=" + (++around_page) + "&around_size="
						+ around_size;
				work(tab_url[tab_index], true);
			} else if (1 == tab_index) {
				tab_url[1] = Configuration.TYPE7_API + "&userid=" + uid
						+ "&message_page=" + (++message_page)
						+ "&message_size=" + message_size;
				work(tab_url[tab_index], true);
			} else if (2 == tab_index) {
				tab_url[2] = Configuration.TYPE1_API + "&userid=" + uid
						+ "&subscribe_page=" + (++subscribe_page)
						+ "&subscribe_size=" + subscribe_size;
				work(tab_url[tab_index], true);
			}
		}
		// Reports the fling as handled whether or not a page load started.
		return true;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Returns false so scrolling is left entirely to the ListView.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}



	public void onShowPress(MotionEvent e) {


	}


	/**
	 * Returns false so taps are left to the ListView's own click handling.
	 */
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

}
