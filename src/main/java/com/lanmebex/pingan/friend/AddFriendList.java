/*
 * Shows a list whose first two rows are fixed invitation entries and whose later rows come from an
 * XML feed fetched for the logged-in user. onCreate wires the back button and the row clicks, then
 * calls work(), which starts a TaskWork thread. That thread parses the feed with
 * AddFriendMailHandler, replaces addFriendMail, and posts TASK_COMPLETE or TASK_UNCOMPLETE to
 * messageListener. messageListener runs on the main thread; it installs or refreshes
 * EfficientAdapter, shows a toast when the load is empty or fails, and hides the progress bar.
 * Both the adapter and the click listener subtract index from the row position, so row 2 maps to
 * addFriendMail entry 0.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.friend.bean.AddFriendMail;
import com.lanmebex.pingan.friend.bean.AddFriendMailHandler;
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

public class AddFriendList extends ListActivity {

	/**
	 * Labels for the two fixed rows at positions 0 and 1, which open AddFriendDefineActivity and
	 * AddFriendDefine2Activity respectively.
	 */
	public static final String DEFINE_ADD1 = "邮件自定义邀请";
	public static final String DEFINE_ADD2 = "手机通讯录邀请";

	/**
	 * The worker thread replaces this reference with a new parsed list on success, while the
	 * adapter and click listener read it on the main thread.
	 */
	private List<AddFriendMail> addFriendMail = new ArrayList<AddFriendMail>();
	private EfficientAdapter adapter;
	private EmptyAdapter emptyAdapter;
	private ProgressBar addFriendListProgressBar;

	public static final int TASK_COMPLETE = 20100628;
	public static final int TASK_UNCOMPLETE = -1;
	/**
	 * Number of fixed rows placed ahead of the fetched entries; for example, position 4 reads
	 * addFriendMail.get(2).
	 */
	public static final int index = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_add_friend_list);

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a full back-key down/up pair through the activity before finishing it.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK));
				finish();
			}
		});

		addFriendListProgressBar = (ProgressBar) findViewById(R.id.addFriendListProgressBar);
		addFriendListProgressBar.setIndeterminate(false);

		ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception thrown while building or starting the intent is caught, and the
				// click then does nothing.
				try {
					if (position == 0) {
						Intent intent = new Intent();
						intent.setClass(AddFriendList.this,
								AddFriendDefineActivity.class);
						startActivity(intent);
					} else if (position==1) {
						Intent intent = new Intent();
						intent.setClass(AddFriendList.this,
								AddFriendDefine2Activity.class);
						startActivity(intent);
					}
					else {
						// Positions from index onward open AddFriendActivity with the chosen
						// entry's login display, password display and media type as extras; for
						// example, position 3 uses entry 1.
						Intent intent = new Intent();
						intent.setClass(AddFriendList.this,
								AddFriendActivity.class);
						intent.putExtra("login_display", addFriendMail.get(
								position - index).getLogin_display());
						intent.putExtra("pwd_display", addFriendMail.get(
								position - index).getPwd_display());
						intent.putExtra("media_type", addFriendMail.get(
								position - index).getType());
						startActivity(intent);
					}
				} catch (Exception e) {

				}
			}

		});

		// The request is keyed by the current user's id, appended as a query parameter.
		work(Configuration.GET_ADD_FRIEND_MAIL_URL + "&userid="
				+ LanmebexUtil.getUserID(this));
	}

	/*
	 * 布置并开启任务
	 */
	private void work(String xml) {
		// The bar is hidden again by messageListener whichever way the load ends.
		addFriendListProgressBar.setVisibility(View.VISIBLE);
		addFriendListProgressBar.setMax(100);
		addFriendListProgressBar.setProgress(0);
		// The download and parse run on a separate thread; results reach the UI only through
		// messageListener.
		Thread work = new Thread(new TaskWork(xml));
		work.start();
	}

	/**
	 * Reads the outer addFriendMail field on every call, so it sees whatever list the worker
	 * assigned most recently.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.noimage);
		}

		@Override
		public int getCount() {
			// Adds the fixed rows to the fetched count, so an empty feed still shows two rows.
			return addFriendMail.size() + index;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; callers look entries up in addFriendMail themselves.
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
				convertView = mInflater.inflate(R.layout.add_friend_mail_list,
						null);

				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.mailName);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.maiListImage);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			if (position == 0) {
				holder.name.setText(DEFINE_ADD1);
				// INVISIBLE hides the icon for fixed rows but keeps its space, so the text lines
				// up with the fetched rows.
				holder.icon.setVisibility(View.INVISIBLE);
			} else if(position==1){
				holder.name.setText(DEFINE_ADD2);
				holder.icon.setVisibility(View.INVISIBLE);
			}else {
				holder.name.setText(addFriendMail.get(position - index)
						.getDescription());
				// Must be set back to VISIBLE because a recycled view may come from a fixed row
				// whose icon was hidden.
				holder.icon.setVisibility(View.VISIBLE);

				//载入头像
				Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain
						+ addFriendMail.get(position - index).getIcon(),
						"/80_80");
				// Icon URL is ruby_domain plus the entry's icon path with size "/80_80", loaded
				// synchronously inside getView; when nothing is returned, the noimage bitmap
				// decoded in the constructor is shown.
				if (mIcon == null) {
					holder.icon.setImageBitmap(defaultIcon);
				} else {
					holder.icon.setImageBitmap(mIcon);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView icon;
		}
	}

	/*
	 * 真实的工作线程
	 */
	public class TaskWork implements Runnable {
		private String path;

		public TaskWork(String path) {
			this.path = path;
		}

		public void run() {
			try {
				// A malformed path throws here and ends in TASK_UNCOMPLETE.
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
				AddFriendMailHandler myExampleHandler = new AddFriendMailHandler();

				// 将创建好的一个定制好的处理器添加到XMLReader中
				xr.setContentHandler(myExampleHandler);

				// 解析XML文档
				xr.parse(new InputSource(url.openStream()));
				// Replaces the list reference rather than mutating the old list, then signals the
				// main thread.
				addFriendMail = myExampleHandler.getParsedData();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				// Any network or parse exception leads here, and addFriendMail keeps its previous
				// contents.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	/**
	 * Created during activity construction without a Looper argument, so it handles messages on
	 * the main thread.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				// An empty result still installs a new adapter so the two fixed rows appear, plus
				// a toast.
				if (addFriendMail.size() == 0) {
					adapter = new EfficientAdapter(AddFriendList.this);
					setListAdapter(adapter);
					Toast.makeText(AddFriendList.this,
							getString(R.string.load_data_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// A new adapter is created when none exists or the list shows a different one;
					// otherwise the current one is told to redraw.
					if (adapter == null
							|| !getListAdapter().equals(adapter)) {
						adapter = new EfficientAdapter(AddFriendList.this);
						setListAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case TASK_UNCOMPLETE:
				// On failure, a fresh adapter is installed over whatever addFriendMail holds,
				// which is at least the two fixed rows, and an error toast is shown.
				adapter = new EfficientAdapter(AddFriendList.this);
				setListAdapter(adapter);
				Toast.makeText(AddFriendList.this,
						getString(R.string.err_load_data),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for both outcomes, so the bar always disappears once a result arrives.
			addFriendListProgressBar.setVisibility(View.GONE);
		}
	};
}
