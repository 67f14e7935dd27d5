/*
 * Shows a user's history in three tabs, each with its own list, page counter and adapter, filled
 * from a paged XML feed. onCreate builds one URL per tab from the "User_Id" extra, wires the tab
 * buttons and loads tab 0. work starts a TaskWork thread that parses the feed with the handler for
 * the tab it captured, posts the list change to messageListener, then sends a completion message
 * so the adapter refresh runs after the list has changed. A fling that reaches the last row raises
 * that tab's page number and appends the next page. Reply buttons, and rows in tab 2, open
 * ReplyActivity with a Comments built from the row.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.pingan.friend.bean.FriendHistoryCI;
import com.lanmebex.pingan.friend.bean.FriendHistoryCIHandler;
import com.lanmebex.pingan.friend.bean.FriendHistoryCM;
import com.lanmebex.pingan.friend.bean.FriendHistoryCMHandler;
import com.lanmebex.pingan.friend.bean.FriendHistoryRI;
import com.lanmebex.pingan.friend.bean.FriendHistoryRIHandler;
import com.lanmebex.pingan.reply.ReplyActivity;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
 * 查看您的朋友的观点历史列表。
 * */
public class FriendHistoryActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Page sizes sent as cm_s, ci_s and r_s in each tab's query, so every request asks for 10
	 * rows.
	 */
	public static final int cm_s = 10;
	public static final int ci_s = 10;
	public static final int r_s = 10;
	/**
	 * The only two message codes messageListener handles: success refreshes the current tab's
	 * adapter, failure swaps in an error adapter.
	 */
	public static final int TASK_COMPLETE = 20101122;
	public static final int TASK_UNCOMPLETE = -1;
	/**
	 * Prefix put before the getBn() text in the address field of tab 0 and tab 1 rows.
	 */
	public static final String A_T = "@";
	private Button Button01, Button02, Button03;
	private ProgressBar friendHistoryProgressBar;
	private ListView listView;
	/**
	 * Page numbers start at 1; a tab click resets its page to 1 only when that tab's list is
	 * empty, and onFling raises it by one before each append.
	 */
	private int cm_p = 1;
	private int ci_p = 1;
	private int r_p = 1;
	/**
	 * These lists may be replaced by the parsed list on a fresh load, so the adapters read the
	 * fields on every call instead of keeping their own reference.
	 */
	private List<FriendHistoryCM> cml = new ArrayList<FriendHistoryCM>();
	private List<FriendHistoryCI> cil = new ArrayList<FriendHistoryCI>();
	private List<FriendHistoryRI> rl = new ArrayList<FriendHistoryRI>();
	/**
	 * One request URL per tab index, rebuilt whenever that tab's page number changes.
	 */
	private String[] tab_url = new String[3];
	/**
	 * Selected tab, 0 to 2; it picks the highlighted button, the adapter refreshed after a load,
	 * the paging branch in onFling and, through TaskWork, the parser used.
	 */
	private int tab_index = 0;
	private String userid = "";
	private EfficientAdapter1 Adapter1;
	private EfficientAdapter2 Adapter2;
	private EfficientAdapter3 Adapter3;
	private EmptyAdapter emptyAdapter;
	private GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userid = getIntent().getStringExtra("User_Id");

		// For tab 0 on first load this gives GET_FRIEND_HISTORY_URL + "&userid=" + userid +
		// "&type=1&cm_p=1&cm_s=10"; the other two differ only in type and parameter names.
		tab_url[0] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
				+ userid + "&type=1" + "&cm_p=" + cm_p + "&cm_s=" + cm_s;
		tab_url[1] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
				+ userid + "&type=2" + "&ci_p=" + ci_p + "&ci_s=" + ci_s;
		tab_url[2] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
				+ userid + "&type=3" + "&r_p=" + r_p + "&r_s=" + r_s;

		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_friend_history);

		// The activity is its own gesture listener; only onFling does work, and long press is
		// turned off so long touches are not turned into gestures.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		friendHistoryProgressBar = (ProgressBar) findViewById(R.id.friendHistoryProgressBar);

		// 设置是否为已知进度的模式
		friendHistoryProgressBar.setIndeterminate(false);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A synthetic back key press and release is sent through the activity before it
				// finishes.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				FriendHistoryActivity.this.finish();
			}
		});
		/** listView */
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);

		// Every touch on the list goes to the gesture detector, which is how a fling reaches
		// onFling and triggers paging.
		listView.setOnTouchListener(this);

		listView.setLongClickable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Only tab 2 rows react to a tap; position indexes rl directly and the Comments
				// fields are copied from the row's nested getCm() object. Any exception here is
				// caught and the tap does nothing.
				if (2 == tab_index) {
					try {
						Intent intent = new Intent();
						intent.setClass(FriendHistoryActivity.this,
								ReplyActivity.class);
						intent.putExtra("type", "1");
						Comments comments = new Comments();

						comments.setMi(rl.get(position).getCm().getMi());
						comments.setUmg(rl.get(position).getCm().getUmg());
						comments.setCmmg(rl.get(position).getCm().getCmmg());
						comments.setUn(rl.get(position).getCm().getUn());
						comments.setUi(rl.get(position).getCm().getUi());
						comments.setMd(rl.get(position).getCm().getMd());
						comments.setT_d(rl.get(position).getCm().getT_d());
						intent.putExtra("rid", comments);

						FriendHistoryActivity.this.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}

		});

		Button01 = (Button) findViewById(R.id.Button01);

		Button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tab click fetches page 1 only when that tab has no rows yet; otherwise the
				// cached rows are shown again without a request, either by notifying the adapter
				// already on the list or by attaching a new one.
				tab_index = 0;
				setButtonBackground();
				if (cml.size() == 0) {
					cm_p = 1;
					tab_url[0] = Configuration.GET_FRIEND_HISTORY_URL
							+ "&userid=" + userid + "&type=1" + "&cm_p=" + cm_p
							+ "&cm_s=" + cm_s;
					work(tab_url[tab_index], false);
				} else {
					if (Adapter1 != null
							&& listView.getAdapter().equals(Adapter1)) {
						Adapter1.notifyDataSetChanged();
					} else {
						Adapter1 = new EfficientAdapter1(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter1);
					}
				}
			}
		});

		Button02 = (Button) findViewById(R.id.Button02);
		Button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab_index = 1;
				setButtonBackground();
				if (cil.size() == 0) {
					ci_p = 1;
					tab_url[1] = Configuration.GET_FRIEND_HISTORY_URL
							+ "&userid=" + userid + "&type=2" + "&ci_p=" + ci_p
							+ "&ci_s=" + ci_s;
					work(tab_url[tab_index], false);
				} else {
					if (Adapter2 != null
							&& listView.getAdapter().equals(Adapter2)) {
						Adapter2.notifyDataSetChanged();
					} else {
						Adapter2 = new EfficientAdapter2(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter2);
					}
				}

			}
		});

		Button03 = (Button) findViewById(R.id.Button03);
		Button03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab_index = 2;
				setButtonBackground();
				if (rl.size() == 0) {
					r_p = 1;
					tab_url[2] = Configuration.GET_FRIEND_HISTORY_URL
							+ "&userid=" + userid + "&type=3" + "&r_p=" + r_p
							+ "&r_s=" + r_s;
					work(tab_url[tab_index], false);

				} else {
					if (Adapter3 != null
							&& listView.getAdapter().equals(Adapter3)) {
						Adapter3.notifyDataSetChanged();
					} else {
						Adapter3 = new EfficientAdapter3(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter3);
					}
				}
			}
		});

		tab_index = 0;
		setButtonBackground();
		work(tab_url[tab_index], false);
	}

	/**
	 * Highlights the button for tab_index and dims the other two; an index outside 0 to 2 changes
	 * nothing.
	 */
	private void setButtonBackground() {
		if (0 == tab_index) {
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
	 * The visible progress bar also serves as the busy flag checked in onFling, so no second page
	 * is requested while a load runs; handleMessage hides it again on success and on failure.
	 */
	private void work(String url, boolean isAdd) {
		friendHistoryProgressBar.setVisibility(View.VISIBLE);
		friendHistoryProgressBar.setMax(100);
		friendHistoryProgressBar.setProgress(0);
		Thread work = new Thread(new TaskWork(url, isAdd));
		work.start();
	}

	/**
	 * Loads one page on a worker thread. The tab is copied from tab_index at construction, so the
	 * parsed rows go into the list of the tab that started the load even if the user switches tabs
	 * before it ends.
	 */
	public class TaskWork implements Runnable {
		private String path;
		private boolean isAdd;
		private int tab;

		public TaskWork(String url, boolean add) {
			this.path = url;
			this.isAdd = add;
			this.tab = tab_index;
		}

		/**
		 * Parsing and network reads happen on this thread, but the lists are changed only inside
		 * runnables posted to messageListener, so the adapters see them change on the main thread.
		 */
		public void run() {

			URL url;
			try {
				url = new URL(path);

				SAXParserFactory spf = SAXParserFactory.newInstance();
				try {
					// External entities are turned off when the parser supports it; if setFeature
					// throws, the parse still goes ahead with the factory defaults.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
					// the parser does not support these features
				}
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				if (tab == 0) {
					FriendHistoryCMHandler myExampleHandler = new FriendHistoryCMHandler();
					xr.setContentHandler(myExampleHandler);
					// openStream reads the feed directly from the built URL; any I/O or parse
					// error jumps to the catch and reports TASK_UNCOMPLETE without touching the
					// list.
					xr.parse(new InputSource(url.openStream()));

					final List<FriendHistoryCM> data = myExampleHandler.getParsedData();
					messageListener.post(new Runnable() {
						public void run() {
							// An append (from onFling) adds the new page after the existing rows;
							// a fresh load replaces the field with the parsed list object itself.
							if (isAdd) {
								cml.addAll(data);
							} else {
								cml = data;
							}
						}
					});

				} else if (tab == 1) {
					FriendHistoryCIHandler myExampleHandler = new FriendHistoryCIHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));

					final List<FriendHistoryCI> data = myExampleHandler.getParsedData();
					messageListener.post(new Runnable() {
						public void run() {
							if (isAdd) {
								cil.addAll(data);
							} else {
								cil = data;
							}
						}
					});

				} else if (tab == 2) {
					FriendHistoryRIHandler myExampleHandler = new FriendHistoryRIHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));
					final List<FriendHistoryRI> data = myExampleHandler.getParsedData();
					messageListener.post(new Runnable() {
						public void run() {
							if (isAdd) {
								rl.addAll(data);

							} else {
								rl = data;
							}
						}
					});
				}
				// Both the posted runnable and this message go to the same Handler queue, so the
				// list update is handled before the refresh that reads it.
				messageListener.sendEmptyMessage(TASK_COMPLETE);

			} catch (Exception e) {
			
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so both the posted list
	 * updates and these messages run there.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The refresh picks the adapter by the current tab_index. If that adapter is already
			// on the list it is notified; otherwise a new one is made and attached, which also
			// replaces an error adapter shown earlier.
			case TASK_COMPLETE:
				if (tab_index == 0) {
					if (Adapter1 != null
							&& listView.getAdapter().equals(Adapter1)) {
						Adapter1.notifyDataSetChanged();
					} else {
						Adapter1 = new EfficientAdapter1(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter1);

					}
				} else if (tab_index == 1) {
					if (Adapter2 != null
							&& listView.getAdapter().equals(Adapter2)) {
						Adapter2.notifyDataSetChanged();
					} else {
						Adapter2 = new EfficientAdapter2(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter2);
					}
				} else if (tab_index == 2) {
					if (Adapter3 != null
							&& listView.getAdapter().equals(Adapter3)) {
						Adapter3.notifyDataSetChanged();
					} else {
						Adapter3 = new EfficientAdapter3(
								FriendHistoryActivity.this);
						listView.setAdapter(Adapter3);
					}
				}
				break;
			case TASK_UNCOMPLETE:
				// On failure the list shows one item with the load error text, and the rows
				// already held stay in the lists for the next tab click.
				emptyAdapter = new EmptyAdapter(FriendHistoryActivity.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}

			// Runs for both outcomes, which makes fling paging possible again.
			friendHistoryProgressBar.setVisibility(View.GONE);
		}

	};

	/*
	 * @See 对象集合适配器
	 */
	private class EfficientAdapter1 extends BaseAdapter {
		/**
		 * Adapter for tab 0 rows; every method reads cml at call time, so a replaced list is
		 * picked up after notifyDataSetChanged.
		 */
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter1(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * entries in our list.
		 * 
		 * @See android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return cml.size();
		}

		/**
		 * Just returning the index is sufficent to get at the data.
		 * 
		 * @See android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the position itself, not the row object; callers must index cml themselves.
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @See android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @See android.widget.ListAdapter#getView(int, android.view.View,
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
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.friend_history_cm_list,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();

				holder.cm_address = (TextView) convertView
						.findViewById(R.id.cm_address);
				holder.starLayout = (LinearLayout) convertView
						.findViewById(R.id.starLayout);
				holder.cm_message = (TextView) convertView
						.findViewById(R.id.cm_message);
				holder.reply = (Button) convertView.findViewById(R.id.reply);
				holder.cm_time = (TextView) convertView
						.findViewById(R.id.cm_time);

				holder.has_replay_img = (ImageView) convertView
						.findViewById(R.id.has_replay_img);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.cm_address.setText(A_T + cml.get(position).getBn());
			// The rating string is an integer counted in halves: x full stars, one half star when
			// odd, then gray stars up to five slots. For "7", x=3 and y=1 give three full, one
			// half and one gray (i runs 3 to 4); for "4", two full and three gray.
			String star = cml.get(position).getG();
			if (!TextUtils.isEmpty(star)) {
				try {
					// Recycled rows still hold the stars from their last binding, so they are
					// cleared before new ones are added; a non-number rating throws after the
					// clear, and the catch leaves the layout empty.
					holder.starLayout.removeAllViews();
					int stars = Integer.valueOf(star);
					int x = stars / 2;
					int y = stars % 2;

					for (int i = 0; i < x; i++) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_full);
						holder.starLayout.addView(child);
					}
					if (1 == y) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_half);
						holder.starLayout.addView(child);
					}

					for (int i = x; i < (5 - y); i++) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_gray);
						holder.starLayout.addView(child);
					}

				} catch (Exception e) {

				}

			}

			holder.cm_message.setText(cml.get(position).getMd());
			holder.cm_time.setText(cml.get(position).getT_d());
			holder.reply.setText(cml.get(position).getR_c());

			// A new listener is set on every bind and captures this call's position, so a recycled
			// row opens the row it now shows.
			holder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, ReplyActivity.class);
						intent.putExtra("type", "1");
						Comments comments = new Comments();

						comments.setMi(cml.get(position).getMi());
						comments.setUmg(cml.get(position).getUmg());
						comments.setCmmg(cml.get(position).getCmmg());
						comments.setUn(cml.get(position).getUn());
						comments.setUi(cml.get(position).getUi());
						comments.setMd(cml.get(position).getMd());
						comments.setT_d(cml.get(position).getT_d());
						intent.putExtra("rid", comments);

						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});

			// The marker shows only when getCmmg() is non-empty; both branches set visibility
			// because a recycled row may keep the other state.
			if (!TextUtils.isEmpty(cml.get(position).getCmmg())) {
				holder.has_replay_img.setVisibility(View.VISIBLE);
			} else {
				holder.has_replay_img.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {

			TextView cm_address;
			LinearLayout starLayout;
			TextView cm_message;
			Button reply;
			TextView cm_time;
			ImageView has_replay_img;
		}

	}

	/*
	 * @See 对象集合适配器
	 */
	private class EfficientAdapter2 extends BaseAdapter {
		/**
		 * Adapter for tab 1 rows, read from cil at call time; the same recycling rules as the
		 * first adapter apply, without the rating.
		 */
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter2(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * entries in our list.
		 * 
		 * @See android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return cil.size();
		}

		/**
		 * Just returning the index is sufficent to get at the data.
		 * 
		 * @See android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @See android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @See android.widget.ListAdapter#getView(int, android.view.View,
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
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.friend_history_ci_list,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();

				holder.ci_address = (TextView) convertView
						.findViewById(R.id.ci_address);
				holder.ci_message = (TextView) convertView
						.findViewById(R.id.ci_message);
				holder.reply = (Button) convertView.findViewById(R.id.reply);
				holder.ci_time = (TextView) convertView
						.findViewById(R.id.ci_time);

				holder.has_replay_img = (ImageView) convertView
						.findViewById(R.id.has_replay_img);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.ci_address.setText(A_T + cil.get(position).getBn());
			holder.ci_message.setText(cil.get(position).getMd());
			holder.ci_time.setText(cil.get(position).getT_d());
			holder.reply.setText(cil.get(position).getR_c());

			holder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(context, ReplyActivity.class);
						intent.putExtra("type", "1");
						Comments comments = new Comments();

						comments.setMi(cil.get(position).getMi());
						comments.setUmg(cil.get(position).getUmg());
						// In this tab the value from getCimg() fills the Comments field set by
						// setCmmg, the same one tab 0 fills from getCmmg().
						comments.setCmmg(cil.get(position).getCimg());
						comments.setUn(cil.get(position).getUn());
						comments.setUi(cil.get(position).getUi());
						comments.setMd(cil.get(position).getMd());
						comments.setT_d(cil.get(position).getT_d());
						intent.putExtra("rid", comments);

						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});

			// Visibility is set in both branches so a recycled row does not keep the marker of an
			// earlier row.
			if (!TextUtils.isEmpty(cil.get(position).getCimg())) {
				holder.has_replay_img.setVisibility(View.VISIBLE);
			} else {
				holder.has_replay_img.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView ci_address;
			TextView ci_message;
			Button reply;
			TextView ci_time;
			ImageView has_replay_img;
		}

	}

	/*
	 * @See 对象集合适配器
	 */
	private class EfficientAdapter3 extends BaseAdapter {
		/**
		 * Adapter for tab 2 rows; most fields come from the nested getCm() object of each rl
		 * entry.
		 */
		private LayoutInflater mInflater;
		private Context context;
		private Bitmap defaultIcon;

		public EfficientAdapter3(Context context) {

			this.context = context;

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// The fallback avatar is decoded once per adapter and reused for every row whose icon
			// cannot be loaded.
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tx2);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * entries in our list.
		 * 
		 * @See android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return rl.size();
		}

		/**
		 * Just returning the index is sufficent to get at the data.
		 * 
		 * @See android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @See android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @See android.widget.ListAdapter#getView(int, android.view.View,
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
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.friend_history_r_list,
						null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();

				holder.r_message = (TextView) convertView
						.findViewById(R.id.r_message);

				holder.r_time = (TextView) convertView
						.findViewById(R.id.r_time);

				holder.re_image = (ImageView) convertView
						.findViewById(R.id.re_image);

				holder.re_name = (TextView) convertView
						.findViewById(R.id.re_name);

				holder.starLayout = (LinearLayout) convertView
						.findViewById(R.id.starLayout);

				holder.re_message = (TextView) convertView
						.findViewById(R.id.re_message);

				holder.re_count = (TextView) convertView
						.findViewById(R.id.re_count);

				holder.has_replay_img = (ImageView) convertView
						.findViewById(R.id.has_replay_img);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			holder.r_message.setText(rl.get(position).getRd());
			holder.r_time.setText(rl.get(position).getT_d());

			// The icon source is Configuration.ruby_domain plus the row's getUmg() value, with
			// "/45_45" passed separately; a null result falls back to defaultIcon.
			Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
					+ rl.get(position).getCm().getUmg(),
					"/45_45");
			if (null == mIcon) {
				holder.re_image.setImageBitmap(defaultIcon);
			} else {
				holder.re_image.setImageBitmap(mIcon);
			}

			holder.re_name.setText(rl.get(position).getCm().getUn());
			String star = rl.get(position).getCm().getG();
			if (!TextUtils.isEmpty(star)) {
				try {
					holder.starLayout.removeAllViews();
					// Same half-star rule as the first adapter: a rating of 5 gives two full
					// stars, one half star and two gray ones (i runs 2 to 3).
					int stars = Integer.valueOf(star);
					int x = stars / 2;
					int y = stars % 2;

					for (int i = 0; i < x; i++) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_full);
						holder.starLayout.addView(child);
					}
					if (1 == y) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_half);
						holder.starLayout.addView(child);
					}

					for (int i = x; i < (5 - y); i++) {
						ImageView child = new ImageView(context);
						child.setBackgroundResource(R.drawable.star_gray);
						holder.starLayout.addView(child);
					}

				} catch (Exception e) {

				}

			}
			holder.re_message.setText(rl.get(position).getCm().getMd());
			// The count from getR_c() is shown inside brackets after the label.
			holder.re_count.setText("回复["
					+ rl.get(position).getCm().getR_c() + "]");

			if (!TextUtils.isEmpty(rl.get(position).getCm().getCmmg())) {
				holder.has_replay_img.setVisibility(View.VISIBLE);
			} else {
				holder.has_replay_img.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView has_replay_img;
			TextView r_message;
			TextView r_time;
			ImageView re_image;
			TextView re_name;
			LinearLayout starLayout;
			TextView re_message;
			TextView re_count;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The detector's result is returned, so the list sees the touch as consumed whenever the
		// detector reports it handled.
		return mGestureDetector.onTouchEvent(event);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Paging starts only when the last row is visible and no load is running. With 10 rows,
		// lvp is 9 and cnt is 10, so the current tab's page goes up, for example cm_p from 1 to 2,
		// and the next page is appended; a fling higher in the list only scrolls.
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		// load the next page once the last row is visible
		if (cnt == lvp + 1 && friendHistoryProgressBar.getVisibility() != View.VISIBLE) {
			if (tab_index == 0) {
				cm_p++;
				tab_url[0] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
						+ userid + "&type=1" + "&cm_p=" + cm_p + "&cm_s="
						+ cm_s;
				work(tab_url[tab_index], true);
			} else if (1 == tab_index) {
				ci_p++;
				tab_url[1] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
						+ userid + "&type=2" + "&ci_p=" + ci_p + "&ci_s="
						+ ci_s;
				work(tab_url[tab_index], true);
			} else if (2 == tab_index) {
				r_p++;
				tab_url[2] = Configuration.GET_FRIEND_HISTORY_URL + "&userid="
						+ userid + "&type=3" + "&r_p=" + r_p + "&r_s=" + r_s;
				work(tab_url[tab_index], true);
			}
		}
		// Every fling is reported as handled, whether or not a page was requested.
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
