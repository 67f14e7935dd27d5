/*
 * Shows the detail of one car-club item. onCreate reads the "cfgai" extra and builds a request URL
 * that includes the user id, then starts a background thread. That thread downloads the reply and
 * SAX-parses the XML into a CarClubDoingsDetail, storing the result in a shared field. It then
 * posts TASK_COMPLETE or TASK_UNCOMPLETE to a Handler bound to the main thread, which shows the
 * title and description or an error text and hides the progress bar. Because the field is written
 * before the message is sent, the handler reads it only after parsing has ended.
 */
package com.lanmebex.pingan.telecom.carclub;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.telecom.bean.CarClubDoingsDetail;
import com.lanmebex.pingan.telecom.carclub.parser.CarClubDoingsHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CarClubDoingsDetAct extends Activity{
	private ProgressBar mProgressBar01; //取数据进度
	private CarClubDoingsDetail carClubDoingsDet;
	private TextView title;
	private TextView desc;
	private TextView none;
	private ImageButton backBtn;
	
	/**
	 * If the intent lacks the extra this becomes null, and string concatenation then puts the text
	 * "null" into the URL.
	 */
	private String cfgai="";
	
	/**
	 * These are only message codes for messageHandler; what matters is that they differ.
	 */
	private final static int TASK_UNCOMPLETE = -1;// 未完成数据加载
	private final static int TASK_COMPLETE = 20101020;// 完成数据加载
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        cfgai=this.getIntent().getStringExtra("cfgai");
        setContentView(R.layout.carclub_doings_detail);
        
        mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
        // Determinate mode, so the setMax and setProgress calls in work take effect.
        mProgressBar01.setIndeterminate(false);
        
        String url=Configuration.GET_CARCLUB_CFGA+"&userid="+LanmebexUtil.getUserID(this)+"&cfgai="+cfgai;
        
        title=(TextView)findViewById(R.id.title);
        desc=(TextView)findViewById(R.id.desc);
    	none=(TextView)findViewById(R.id.none);
        
        work(url);
        
        backBtn=(ImageButton)this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a back-key press (down, then up) through the activity's normal key
				// dispatch so the usual back handling runs, then finishes the activity.
				CarClubDoingsDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        		CarClubDoingsDetAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));	
        		CarClubDoingsDetAct.this.finish();
			}
		});
        
    }
	
	/**
	 * Shows the bar reset to 0 of 100, then does the network read off the main thread; results
	 * come back only through messageHandler.
	 */
	private void work(String url)
	{
		mProgressBar01.setVisibility(View.VISIBLE);
        // 设置ProgressBar的最大值
        mProgressBar01.setMax(100);
        // 设置ProgressBar的初始值为0
        mProgressBar01.setProgress(0);
        
		// TaskThread extends Thread, but here it serves only as the Runnable of a separate new
		// Thread.
		Runnable runnable = new TaskThread(url);
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
    /**
     * Inner, not static, so run can write carClubDoingsDet and reach messageHandler.
     */
    public class TaskThread extends Thread {
    	String urlStr="";
    	public TaskThread(String urlTemp) {
    		this.urlStr=urlTemp;
    	}

    	/**
    	 * Any Exception, whether from a bad URL, the network, parser setup or parsing, is caught
    	 * and reported as TASK_UNCOMPLETE.
    	 */
    	public void run() {
    		try {
				URL url = new URL(urlStr);
				SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp=spf.newSAXParser();
		        XMLReader xr=sp.getXMLReader();
		        // 不解析外部实体
		        try {
		        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		        } catch (SAXException ignored) {
		        }
		        CarClubDoingsHandler mHandler=new CarClubDoingsHandler();
		        xr.setContentHandler(mHandler);
		        xr.parse(new InputSource(url.openStream()));
		        // If getCarClubDoingsDetail returns null, the TASK_COMPLETE branch shows the
		        // no-data string instead.
		        carClubDoingsDet=mHandler.getCarClubDoingsDetail();
		        messageHandler.sendEmptyMessage(TASK_COMPLETE);//完成
			} catch (Exception e) {
				messageHandler.sendEmptyMessage(TASK_UNCOMPLETE);//未完成
			} 
	    }
    }
    
    /**
     * Built in a field initializer on the main thread, so handleMessage runs there, where views
     * may be touched.
     */
    private final Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:{// 完成数据加载
				if(carClubDoingsDet!=null){
					title.setText(carClubDoingsDet.getName());
					desc.setText(carClubDoingsDet.getDesc());
				}
				else
				{
					none.setText(CarClubDoingsDetAct.this.getString(R.string.have_no_traf_message));
				}
				
				break;
			}
			case TASK_UNCOMPLETE:{// 未完成数据加载
				none.setText(CarClubDoingsDetAct.this.getString(R.string.err_load_data));
				break;
			}
			}
			// Runs after either branch, so the bar is hidden on success, on failure and for any
			// other message code.
			mProgressBar01.setVisibility(View.GONE);
		};
    };


}
