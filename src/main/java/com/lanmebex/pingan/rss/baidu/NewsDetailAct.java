/*
 * Shows a news item's title, date and body. onCreate wires the back, share and font-size buttons.
 * When the intent's "url" extra is not empty, it starts a Task thread that fetches that URL and
 * parses it with NewsDetailHandler. The parsed body reaches the UI thread through the detail field
 * and a Handler message. OK and EXCEPTION both fill the views from the intent extras, and the
 * parsed body is preferred when it is not empty.
 */
package com.lanmebex.pingan.rss.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.latestnews.recordnews.PinAnRecordNewsAct;
import com.lanmebex.pingan.rss.baidu.parser.NewsDetailHandler;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsDetailAct extends Activity {
	private TextView newTitle;
	private TextView newDate;
	private TextView newDetail;
	private String detail="";
	private ProgressBar mProgressBar01;
	/**
	 * Used only as a Handler message code; it just has to differ from EXCEPTION.
	 */
	private static final int OK = 20110330;
	private static final int EXCEPTION = -1;
	private ImageButton backBtn;
	private ImageButton shareBtn;
	private ImageButton smallBtn;
	private ImageButton bigBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.rss_news_detail);
	    TextView title=(TextView) findViewById(R.id.topTitile);
	    title.setText("新闻详情");
	    mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
	    newTitle=(TextView) findViewById(R.id.newTitle);
	    newDate=(TextView) findViewById(R.id.newDate);
	    newDetail=(TextView) findViewById(R.id.newDetail);
	    
	    shareBtn=(ImageButton) findViewById(R.id.share);
	    smallBtn=(ImageButton) findViewById(R.id.small_set);
	    bigBtn=(ImageButton) findViewById(R.id.big_set);
	    
	    backBtn=(ImageButton) findViewById(R.id.backBtn);
	    // Sends a back key press and release through dispatchKeyEvent, then calls finish directly.
	    backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				NewsDetailAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				NewsDetailAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				NewsDetailAct.this.finish();
			}
		});
	    shareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(NewsDetailAct.this, PinAnRecordNewsAct.class);
				
				i.putExtra("title",NewsDetailAct.this.getIntent().getStringExtra("title"));
				// The share screen gets the plain "urlNom" link, not the "url" that was fetched
				// for the body.
				i.putExtra("url",NewsDetailAct.this.getIntent().getStringExtra("urlNom"));
				
				NewsDetailAct.this.startActivity(i);
			}
		});
	    
	    // A missing "url" extra is null, which passes this test; new URL(null) then throws inside
	    // Task, and EXCEPTION is sent. An empty string starts no Task, so no message arrives and
	    // the views are never filled.
	    if(!"".equals(this.getIntent().getStringExtra("url")))
	    	work(this.getIntent().getStringExtra("url"));
    }

	private void work(String path)
	{
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task mTask=new Task(path);
		mTask.start();
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there. This lets Task's messages from the
	 * worker thread update the views.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case EXCEPTION:
				Toast.makeText(NewsDetailAct.this, getString(R.string.err_load_data), Toast.LENGTH_SHORT).show();
				// fall through: show the title, date and detail passed in the intent
			case OK:
				// Title and date always come from the intent, whether the fetch succeeded or
				// failed.
				newTitle.setText(NewsDetailAct.this.getIntent().getStringExtra("title"));
				newDate.setText(NewsDetailAct.this.getIntent().getStringExtra("date"));
				// An empty detail means the parse yielded nothing or failed, so the description
				// passed in the intent is shown instead.
				if("".equals(detail))
					newDetail.setText(NewsDetailAct.this.getIntent().getStringExtra("detail"));
				else
					newDetail.setText(detail);
				// The size buttons get their listeners only after a message arrives, so they do
				// nothing while loading. Each tap changes the size by one pixel, for example from
				// 24px to 25px.
				bigBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						newDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,newDetail.getTextSize()+1);
					}
				});
				smallBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						newDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,newDetail.getTextSize()-1);
					}
				});
				break;
			}
			// Runs for any message code, so the progress bar disappears on both success and
			// failure.
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	/**
	 * Does the network fetch and parse off the main thread.
	 */
	private class Task extends Thread
	{
	       String path="";
	       public Task(String url)
	       {
	         path=url;
	       }
	
	    public void run() {
	       try {
				URL url=new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();  
				SAXParser sp = spf.newSAXParser();  
				XMLReader xr = sp.getXMLReader();  
				NewsDetailHandler myExampleHandler = new NewsDetailHandler();  
				xr.setContentHandler(myExampleHandler);  
				xr.parse(new InputSource(url.openStream()));
				// NewsDetailHandler keeps the parsed body in a static field. It is copied into
				// detail before OK is sent, then reset so the next parse does not reuse it.
				detail=NewsDetailHandler.DETAIL;
				NewsDetailHandler.DETAIL="";
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				// Any failure, such as a bad URL, an I/O error or malformed XML, is reported as
				// EXCEPTION.
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	   
	}
	
	
//分享
	private void showDailog()
	{
		View view= LayoutInflater.from(this).inflate(R.layout.pingan_record_news, null);
		new AlertDialog.Builder(this).setView(view).setTitle("分享").setIcon(R.drawable.zhuanzai_off).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	            	   
	            	   
	               }
	           }).create();
	}
	
}
