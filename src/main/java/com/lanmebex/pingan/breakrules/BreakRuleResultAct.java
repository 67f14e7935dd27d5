/*
 * Shows a query result: the activity builds a URL from intent extras, fetches and SAX-parses the
 * XML response on a background thread, and reports the outcome to a Handler on the main thread.
 * From onCreate, control moves through work to TaskThread.run, where the XML is fetched and
 * parsed, and then to messageHandler.handleMessage. The bean field is shared: the worker assigns
 * it before posting TASK_COMPLETE, and handleMessage then renders its wz_des HTML in the WebView,
 * or shows a no-data or error text.
 */
package com.lanmebex.pingan.breakrules;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.breakrules.bean.BreakRuleBean;
import com.lanmebex.pingan.breakrules.parser.BreakRuleResultHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLDecoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BreakRuleResultAct extends Activity {
	/**
	 * These two codes tell handleMessage whether the worker finished or hit an exception; they
	 * only need to differ.
	 */
	private final static int TASK_UNCOMPLETE = -1;
	private final static int TASK_COMPLETE = 20101014;
	private TextView none;//返回失败提示
	private WebView webView;//结果展示
	private ProgressBar mProgressBar01;
	private ImageButton backBtn;//退出
	
	
	private String parmsStr ="";//查询参数
	private String cityId="";//城市ID
	private String adStrx="";//x转化地址
	private String tt3Strx="";//j转化地址
	/**
	 * Written by the worker thread and read in handleMessage only after TASK_COMPLETE, which is
	 * posted after the assignment.
	 */
	private BreakRuleBean bean = new BreakRuleBean();//汽车数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
		setContentView(R.layout.break_rule_result);
		
		none = (TextView) findViewById(R.id.none);
		//获取结果显示控件实例
		webView = (WebView) findViewById(R.id.webViewId);
		webView.clearView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.LARGER);
		mProgressBar01=(ProgressBar)findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);

		//获取传递过来的参数
		parmsStr =getIntent().getStringExtra("parmsStr");
		cityId =getIntent().getStringExtra("cityId");
		//获取地方的转码地址
		adStrx =getIntent().getStringExtra("adStrx");
		tt3Strx =getIntent().getStringExtra("tt3Strx");
		
		//获取结果,开始异步 
		String temp =Configuration.BREAKRULE_RESULT_HTML;
		String addTime = LanmebexUtil.getUserID(this);
		String phoneNumber = LanmebexUtil.getPhoneNumber(this);
		// parmsStr is URL-decoded and appended as is, so it must carry its own separators; for
		// example, "%26a%3D1" adds "&a=1" before the phone parameter.
		String url =temp+"&userid="+addTime+"&city_id="+cityId+URLDecoder.decode(parmsStr)+"&phone="+phoneNumber;
		
		//开始加载
		work(url);
		
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A back key press is simulated as a down event followed by an up event, and
				// finish then closes the activity whatever those events did.
				BreakRuleResultAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				BreakRuleResultAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));	
				BreakRuleResultAct.this.finish();
			}
		});
		
	}
	
	//异步获取结果
	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		// run executes on this new thread, so the network read and parsing do not block the UI
		// thread.
		Thread thread = new Thread(new TaskThread(url));
		thread.start();
	}
		
	public class TaskThread extends Thread {
		String urlStr ="";
		public TaskThread(String urlTemp)
		{
			urlStr =urlTemp;
		}
		@Override
		public void run() {
			try {
				URL url = new URL(urlStr);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				//不解析外部实体
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				BreakRuleResultHandler handler = new BreakRuleResultHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(url.openStream()));
				// getBean may return null; handleMessage then shows the no-message text.
				bean = handler.getBean();
				messageHandler.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				// Any exception, whether from a bad URL, the network or the parser, is reported
				// the same way.
				messageHandler.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	
	//用于处理事件的Handler
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				if (bean != null) {
					// A null base URL is passed, and the HTML string is rendered as UTF-8 text.
					webView.loadDataWithBaseURL(null, bean.getWz_des(), "text/html", "UTF-8", null);
				}else{
					none.setText(getString(R.string.have_no_traf_message));
				}
				break;
			case TASK_UNCOMPLETE:
					none.setText(getString(R.string.err_load_data));
				break;
			}
			// The progress bar is hidden for both outcomes.
			mProgressBar01.setVisibility(View.GONE);
		}
	};
}
