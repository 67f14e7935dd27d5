/*
 * Lists the promotions of one merchant, whose id comes from the bid intent extra. initContext
 * builds a biz_promotions request, configures the list and its click handling, and starts a worker
 * thread. The thread passes the response to Dispatcher and points bizPromList at the parsed list
 * before posting OK. On the main thread the Handler picks the adapter: an empty-message adapter
 * for no results, an error-message adapter for EXCEPTION, or EfficAdapter over bizPromList.
 * Tapping a row opens PromDetailAct with that promotion's id.
 */
package com.lanmebex.pingan.around.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.bean.PromotionBean;
import com.lanmebex.pingan.frame.AroundBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 商家的优惠列表
 */
public class PromotionListAct extends AroundBaseAct {
	/**
	 * Shared between the worker thread, which replaces the reference, and EfficAdapter and the
	 * click listener, which read whichever list it currently points to.
	 */
	private ArrayList<PromotionBean> bizPromList = new ArrayList<PromotionBean>();

	private EmptyAdapter emptyAdapter;
	private EfficAdapter efficAdapter;
	
	private ProgressBar mProgressBar01;
	private ListView listView;
	private ImageView backBtn;//返回按钮
	
	/**
	 * Message codes posted by Task: OK once bizPromList is set, EXCEPTION when any step throws.
	 */
	private final int OK = 20110314; //正常
	private final int EXCEPTION = -1;//数据加载出现异常

	@Override
	public String initTitle() {
		return "优惠列表";
	}
	
	private String getUrl(String xmlStr) {
		return new StringBuilder().append(Configuration.API2_URL)
		.append("&lat=").append(LanmebexUtil.myLatitude)
		.append("&lng=").append(LanmebexUtil.myLongitude)
		.append("&args=").append(URLEncoder.encode(xmlStr)).toString();
	}

	public void initContext() {
		String bid = getIntent().getStringExtra("bid");
		setContentView(R.layout.biz_prom_list);
		// The trimmed merchant id goes into the XML request, with start fixed at 1 and num at 100.
		String url = getUrl("<il><i n='biz_promotions' v='2.1'><bid>" + bid.trim()
				+ "</bid><start>1</start><num>100</num></i></il>");
		
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setLongClickable(true);//可长按

		// 进度条
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 根据item的内容实现点击事件
				if (bizPromList.size() == 0)
					return;
				// 根据ID查询优惠详情
				Intent i = new Intent();
				i.setClass(mContext, PromDetailAct.class);
				// The tapped row position indexes bizPromList directly, which works because
				// EfficAdapter shows the list in the same order.
				i.putExtra("promId", bizPromList.get(position).id);
				startActivity(i);

			}

		});
		work(url);
	}

	private void work(String url){
		/**
		 * 启动线程加载数据
		 */
		// 进度条
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task= new Task(url);
		task.start();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			//请求成功
			switch (msg.what) {
			case OK:
				// 没有获取到优惠的情况
				if (bizPromList.size() == 0) {
					emptyAdapter = new EmptyAdapter(mContext, getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
					break;
				}
				// When EfficAdapter is already attached, only a refresh is needed; otherwise, on
				// the first load or after an empty or error adapter, a new one is created and set.
				if (null != efficAdapter && listView.getAdapter().equals(efficAdapter)) {
					efficAdapter.notifyDataSetChanged();
					break;
				} else {
					efficAdapter = new EfficAdapter(mContext);
					listView.setAdapter(efficAdapter);
					break;
				}
			case EXCEPTION:
				// 数据加载出错了
				emptyAdapter = new EmptyAdapter(mContext, getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		};
	};
	
	/**
	 * 优惠列表Adapter
	 */
	private class EfficAdapter extends BaseAdapter {

		private LayoutInflater myInflater;
		private Context context;

		public EfficAdapter(Context context) {
			this.context = context;
			myInflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			// Reads bizPromList at call time, so the count follows the list the field currently
			// references.
			return bizPromList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; callers get promotion data through bizPromList instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			
			// A new row view is inflated only when none is given for reuse; its child views are
			// kept in a HolderView tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.biz_prom_list_detail, null);
				holder.promImageView = (ImageView) convertView.findViewById(R.id.prom_image);
				holder.titleText = (TextView) convertView.findViewById(R.id.prom_name);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The icon is obtained on each bind from the promotion's img path, prefixed with
			// ruby_domain and given the "/45_45" size suffix.
			holder.promImageView.setImageBitmap(UserConst.returnBitMap(Configuration.ruby_domain + bizPromList.get(position).img,"/45_45"));
			holder.titleText.setText(bizPromList.get(position).name);
	
			return convertView;
		}

		private class HolderView {
			ImageView promImageView;  //图标
			TextView titleText;    //名字

		}
	}

	private class Task extends Thread {

		private String path = "";
		private boolean isAdd = false;

		public Task(String path) {
			super();
			this.path = path;

		}

		@Override
		public void run() {
			try {
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path),mContext);
				//发送消息
				bizPromList = Dispatcher.promHandler.list;
				handler.sendEmptyMessage(OK);

			} catch (Exception e) {
				handler.sendEmptyMessage(EXCEPTION);
			}

		}
	}
}
