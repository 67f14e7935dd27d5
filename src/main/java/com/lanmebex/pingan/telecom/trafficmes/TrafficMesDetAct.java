/*
 * Shows one traffic message in full, identified by the "mesID" extra that the list screen passes.
 * onCreate builds a detail URL from that ID and the current user's ID. work then shows the
 * progress bar and starts a TaskThread, which downloads the XML and SAX-parses it into traMesDet.
 * TaskThread signals messageHandler, which runs on the UI thread, fills the title, time and
 * description views or writes a message into the none view, and hides the bar. The home button
 * opens AppList.
 */
package com.lanmebex.pingan.telecom.trafficmes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.telecom.bean.TrafficMesDet;
import com.lanmebex.pingan.telecom.trafficmes.parser.TrafficMesDetHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TrafficMesDetAct extends Activity {
	
	private ImageButton backBtn;
	
	private String mesID = "";
	
	private final static int TASK_COMPLETE = 20101014;//异步任务常量
	private final static int TASK_UNCOMPLETE = -1;//异步任务常量
	
	/**
	 * Starts as an empty bean and is replaced by the parser's result on the worker thread before
	 * TASK_COMPLETE is sent.
	 */
	private TrafficMesDet traMesDet = new TrafficMesDet();
	
	private ProgressBar mProgressBar01;
	
	private TextView title,time,desc,none;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traf_mes_detail);
		
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
		// A missing extra gives null, which string concatenation writes into the URL as the text
		// "null".
		mesID = (String) getIntent().getStringExtra("mesID");
		String url = Configuration.TIANYI_TRAFMES_DETAIL+"&userid="+LanmebexUtil.getUserID(this)+"&gomi="+mesID;
		
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		desc = (TextView) findViewById(R.id.desc);
		none = (TextView) findViewById(R.id.none);
		
		work(url);

		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				TrafficMesDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TrafficMesDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TrafficMesDetAct.this.finish();
			}
		
		});
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				TrafficMesDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TrafficMesDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TrafficMesDetAct.this.finish();
			}
		});
		
		// The home button is made visible here and starts AppList without finishing this screen.
		ImageButton homeBtn = (ImageButton)findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setOnClickListener(new OnClickListener() {
	    public void onClick(View v) {
				//重新进入活动
				Intent intent = new Intent();
				intent.setClass(TrafficMesDetAct.this, AppList.class);
				startActivity(intent);
			}
	    });
		
	}
	
	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		// TaskThread is itself a Thread but is handed to a new Thread as its Runnable, so its run
		// executes on that outer thread.
		Thread thread = new Thread(new TaskThread(url));
		thread.start();
	}
	
	

    /*
     * 异步加载任务
     */
    public class TaskThread extends Thread {
    	String urlStr="";
    	public TaskThread(String urlTemp){
    		urlStr = urlTemp;
    	}

      public void run() {
        try {
          URL aURL = new URL(urlStr);
          SAXParserFactory spf = SAXParserFactory.newInstance();
          SAXParser sp = spf.newSAXParser();

          XMLReader xr = sp.getXMLReader();
          TrafficMesDetHandler tHandler = new TrafficMesDetHandler();
          xr.setContentHandler(tHandler);
          xr.parse(new InputSource(aURL.openStream()));
          // Assigned before the message is sent, so the handler reads the parsed result.
          traMesDet = tHandler.getTraMesDet();
          //发送结束消息
          messageHandler.sendEmptyMessage(TASK_COMPLETE);
        } catch (Exception e) {
          //发送结束消息
          messageHandler.sendEmptyMessage(TASK_UNCOMPLETE);
        }
      }
    }
    //初始化加载页面
	private final Handler messageHandler = new Handler(){
		//更新UI界面
		public void handleMessage(Message msg){
			switch(msg.what){
			  case TASK_COMPLETE:
				//显示界面
				if(null==traMesDet||null==traMesDet){
					// When traMesDet is null, only the no-message text is shown, and the title,
					// time and description views keep their current content.
					none.setText(getString(R.string.have_no_traf_message));
				}else{
					title.setText(traMesDet.getName());
					time.setText(traMesDet.getTime());
					desc.setText(traMesDet.getDesc());
				}
                break;
              case TASK_UNCOMPLETE:
            	  // Any failure during download or parsing shows the load-error text in the none
            	  // view.
            	  none.setText(getString(R.string.err_load_data));
		        break;
			}
			// Hidden in both cases once the request ends.
			mProgressBar01.setVisibility(View.GONE);
		}
	};
}
