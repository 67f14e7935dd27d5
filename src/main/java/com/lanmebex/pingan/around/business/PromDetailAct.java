/*
 * Shows the details of one merchant promotion whose id arrives as the promId intent extra.
 * initContext sets the layout, builds a request URL around that id, binds the views and back
 * button, then starts a worker thread. The thread fetches the response, passes it to Dispatcher,
 * reads the parsed DetailPromBean and the promotion image into fields, and posts a message. The
 * Handler, created on the main thread, fills the views on OK and hides the progress bar for any
 * message.
 */
package com.lanmebex.pingan.around.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.bean.DetailPromBean;
import com.lanmebex.pingan.frame.AroundBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;

/**
 * 商家的优惠详情
 */
public class PromDetailAct extends AroundBaseAct {
	private EmptyAdapter emptyAdapter;
	private ProgressBar mProgressBar01;
	private DetailPromBean promBean;
	private Bitmap promBitmap;
	
	/**
	 * Message code for success; EXCEPTION is posted instead when any step in the worker thread
	 * throws.
	 */
	private final int OK = 20110314; //正常
	private final int EXCEPTION = -1;//数据加载出现异常
	
	private ImageView backBtn;//返回按钮
	private TextView promTitle;//优惠标题
	private TextView promDate;//优惠时间
	private TextView promDesc;//优惠说明
	private ImageView promImage;//优惠图片
	
	
	public String initTitle() {
		return "优惠详情";
	}

	public void initContext() {
		setContentView(R.layout.biz_prom_single_detail);
		// The promotion id is placed inside the XML request body, which getUrl then URL-encodes.
		String url=getUrl(
				"<il><i n='getprom' v='2.1'><pid>"	+
				 getIntent().getStringExtra("promId")	+ 
				 "</pid></i></il>");
		
		mProgressBar01 = (ProgressBar)findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
		//返回按钮
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back-key press, down then up, before finishing the activity.
				PromDetailAct.this.dispatchKeyEvent(// 模拟一个Back键事件
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				PromDetailAct.this.dispatchKeyEvent(
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				PromDetailAct.this.finish();
			}
		});
		
		//优惠标题,日期，文字，图片 
		promTitle=(TextView)findViewById(R.id.promTitle);
		promDate=(TextView)findViewById(R.id.prom_date);
		promDesc=(TextView)findViewById(R.id.prom_desc);
		promImage=(ImageView)findViewById(R.id.prom_image);
		
		work(url);
	}
	
	private String getUrl(String xmlStr) {
		// Request URL: the API base, the current latitude and longitude from LanmebexUtil, and the
		// XML request URL-encoded so it travels as the args query parameter.
		return new StringBuilder().append(Configuration.API2_URL)
		.append("&lat=").append(LanmebexUtil.myLatitude)
		.append("&lng=").append(LanmebexUtil.myLongitude)
		.append("&args=").append(URLEncoder.encode(xmlStr)).toString();
		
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
			// promBean and promBitmap are written by the worker thread before it posts OK, so they
			// are set by the time this branch reads them.
			case OK:
				promTitle.setText(promBean.name);
				promDate.setText("优惠时间："+promBean.beginTime+" 至 "+promBean.endTime);
				promDesc.setText(promBean.desc);
				promImage.setImageBitmap(promBitmap);
				
				break;

			default:
				break;
			}
			// Runs for every message, so on EXCEPTION the bar disappears while the views keep
			// their layout contents.
			mProgressBar01.setVisibility(View.GONE);
		};
	};
	
	private class Task extends Thread {

		private String path = "";


		public Task(String path) {
			super();
			this.path = path;

		}

		@Override
		public void run() {
			try {
				// Network access and parsing run here, off the main thread; the parsed result is
				// read from Dispatcher.detailPromHandler.
				Dispatcher.sendToDifHandler(LanmebexUtil.getContent(path),mContext);
				//发送消息
				promBean = Dispatcher.detailPromHandler.detailPromBean;
				// The image path comes from the parsed bean, prefixed with ruby_domain and given
				// the "/320_480" size suffix.
				promBitmap = UserConst.returnBitMap(Configuration.ruby_domain+promBean.img,"/320_480");
				handler.sendEmptyMessage(OK);

			} catch (Exception e) {
				handler.sendEmptyMessage(EXCEPTION);
			}

		}
	}
}
