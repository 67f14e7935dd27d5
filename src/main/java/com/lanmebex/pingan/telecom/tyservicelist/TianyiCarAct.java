package com.lanmebex.pingan.telecom.tyservicelist;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lanmebex.pingan.around.wbjx;
import com.lanmebex.pingan.telecom.bean.TyServiceBean;
import com.lanmebex.pingan.telecom.carclub.TianyiClubAct;
import com.lanmebex.pingan.telecom.getPhone.TianyiCommonAct;
import com.lanmebex.pingan.telecom.trafficmes.TrafficMesAct;
import com.lanmebex.pingan.telecom.tyservicelist.parser.TyServiceListHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Screen listing the service entries fetched from Configuration.TINAYI_SERVICE_LIST; tapping a row
 * opens the target chosen by its serFlag.
 */
public class TianyiCarAct extends ListActivity {

	/**
	 * 线程执行未完成和线程执行完毕的标识常量
	 */
	private static final int TASK_UNCOMPLETE = -1;

	private static final int TASK_COMPLETE = 20100929;

	private ProgressBar mProgressBar01;

	/**
	 * 天翼服务列表Bean的LIST集合
	 */
	private List<TyServiceBean> tySerList = new ArrayList<TyServiceBean>();

	/**
	 * 列表对象
	 */
	private ListView listView;
	/**
	 * 列表对象适配器
	 */
	private EfficientAdapter effAdapter;
	/**
	 * 提示声明对象适配器
	 */
	private EmptyAdapter emptyAdapter;

	/**
	 * 带图标按钮：返回首页
	 */
	private ImageButton homeBtn;
	/**
	 * 带图标按钮：返回上一层
	 */
	private ImageButton backBtn;

	/**
	 * 此方法用于接收自处理事件，并更新主界面数据。
	 */
	private final Handler messageListener = new Handler() {
		
		// Runs on the main thread because this Handler is created with the activity, so the worker
		// thread hands its result here instead of touching views. The progress bar is hidden for
		// both outcomes.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:// 在这儿调起ADAPTER
				// An empty result shows a notice row in place of the list.
				if (tySerList.size() == 0) {
					// 顯示空声明
					emptyAdapter = new EmptyAdapter(TianyiCarAct.this,
							getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				} else if (effAdapter != null
						&& listView.getAdapter().equals(effAdapter)) {
					// The adapter reads tySerList live on every call, so when it is already
					// attached a refresh is enough.
					effAdapter.notifyDataSetChanged();
				} else {
					// 如果是首次访问，则实例化适配器
					effAdapter = new EfficientAdapter(TianyiCarAct.this);
					setListAdapter(effAdapter);
				}
				break;
			// Sent for any failure in TaskWork, including network and parse errors.
			case TASK_UNCOMPLETE:
				emptyAdapter = new EmptyAdapter(TianyiCarAct.this,
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = Configuration.TINAYI_SERVICE_LIST;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_carclub);
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);

		// 2.设置列表型适配器
		listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// 3.开始工作
		work(url);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes tySerList directly. While a notice row is shown the list may be
				// empty, so get() throws and the catch below swallows it.
				try {
					Intent it = null;
					Uri uri = null;
					// Flag "3" opens the url with a generic view intent; flags not matched below
					// do nothing.
					if ("3".equals(tySerList.get(position).getSerFlag())) {
						uri = Uri.parse(tySerList.get(position).getSerUrl());
						it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else if ("2".equals(tySerList.get(position).getSerFlag())) {
						Intent i = new Intent();
						i.setClass(TianyiCarAct.this,
								wbjx.class);
						// wbjx receives the id under "SERID", unlike the "serId" key used by the
						// next two targets.
						i.putExtra("SERID", tySerList.get(position).getSerId());

						startActivity(i);
					} else if ("4".equals(tySerList.get(position).getSerFlag())) {
						Intent i = new Intent();
						i.setClass(TianyiCarAct.this, TrafficMesAct.class);
						i.putExtra("serId", tySerList.get(position).getSerId());

						startActivity(i);
					}else if ("5".equals(tySerList.get(position).getSerFlag())) {
						Intent i = new Intent();
						i.setClass(TianyiCarAct.this, TianyiClubAct.class);
						i.putExtra("serId", tySerList.get(position).getSerId());

						startActivity(i);
					} else if ("1".equals(tySerList.get(position).getSerFlag())) {
						Intent i = new Intent();
						i.setClass(TianyiCarAct.this, TianyiCommonAct.class);
						// TianyiCommonAct gets the service id under the key "type".
						i.putExtra("type", tySerList.get(position).getSerId());

						startActivity(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 4.其他
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back key press, down then up, before finishing.
				TianyiCarAct.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TianyiCarAct.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TianyiCarAct.this.finish();
			}
		});

		homeBtn = (ImageButton) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(TianyiCarAct.this, AppList.class);
				i.putExtra("HOME", "home");
				startActivity(i);
			}
		});

	}

	/**
	 * 1.此类用于实现列表型适配器
	 * 
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Bitmap mIcon;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

			// Icons bound to the rows.
			mIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.arrow);

		}

		/**
		 * The number of items in the list is determined by the number of
		 * services in our list.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return tySerList.size();
		}

		/**
		 * Since the data comes from a list, just returning the index is
		 * sufficent to get at the data. If we were using a more complex data
		 * structure, we would return whatever object represents one row in the
		 * list.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			// Returns the index, not the bean; row data is always read from tySerList by position.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tianyi_car_list, null);

				// Creates a ViewHolder and store references to the two
				// children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.carName);
				holder.icon = (ImageView) convertView.findViewById(R.id.goImage);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the views.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.name.setText(tySerList.get(position).getSerName());
			
			try {
				holder.icon.setImageBitmap(mIcon);
			} catch (Exception e) {
				holder.icon.setImageBitmap(null);
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;

			ImageView icon;
		}
	}

	/**
	 * Shows the progress bar and loads the list on a new thread, so the network read does not
	 * block the main thread.
	 */
	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Thread thread = new Thread(new TaskWork(url));
		thread.start();
	}

	public class TaskWork implements Runnable {

		/**
		 * Url
		 */
		private String path;

		public TaskWork(String url) {
			this.path = url;
		}

		/**
		 * tySerList is swapped only after a full parse succeeds and before TASK_COMPLETE is sent,
		 * so the handler sees the new list. Any exception keeps the old list and sends
		 * TASK_UNCOMPLETE.
		 */
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				TyServiceListHandler sHandler = new TyServiceListHandler();
				xr.setContentHandler(sHandler);
				xr.parse(new InputSource(url.openStream()));

				// 获取结果
				tySerList = sHandler.getTySerList();

				// 完成工作线程，发送TASK_COMPLETE标识常量
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
}
