/*
 * Fetches a phone number for a request type from a remote XML service and offers to call it.
 * onCreate builds the query URL and hands it to work, which shows a blocking progress dialog and
 * starts a background thread that parses the response through TelephoneHandler. The worker stores
 * the parsed number in phoneNumber and posts a result code to messageListener. On the main thread,
 * messageListener offers the call on success and dismisses the progress dialog for either result.
 */
package com.lanmebex.pingan.telecom.getPhone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.telecom.getPhone.parser.TelephoneHandler;
import com.lanmebex.util.Configuration;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TianyiCommonAct extends Activity {
	private static final int TASK_COMPLETE=20100930;
	private static final int TASK_UNCOMPLETE=-1;
	private ProgressDialog proDialog;
	/**
	 * Written by the worker thread just before TASK_COMPLETE is sent, and read only when the call
	 * button is pressed.
	 */
	private String phoneNumber="";//跳转号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String URL= Configuration.TIANYI_GETPHONE;
		String type=getIntent().getStringExtra("type");
		double lat= Configuration.DEFAULT_LAT;
		double lon=Configuration.DEFAULT_LON;
		// With type "a" and coordinates 30.5, 114.3 this appends "&type=a&sll=30.5,114.3"; a
		// missing type extra is concatenated as the text "null".
		URL=URL+"&type="+type+"&sll="+lat+","+lon;
		
		work(URL);
	}
	private void work (String URL){
		// Indeterminate and not cancelable, so it stays on screen until handleMessage dismisses
		// it.
		proDialog = ProgressDialog.show(this,
				getString(R.string.progress_dialog_title),
				getString(R.string.progress_dialog_message), true,
				false);
		Thread thread=new Thread(new TaskWork(URL));
		thread.start();
	}
	public class TaskWork implements Runnable{
		String path;
		public TaskWork(String url)
		{
			path=url;
		}
		@Override
		public void run() {
			
			try {
				URL myUrl = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				TelephoneHandler sHandler = new TelephoneHandler();
				xr.setContentHandler(sHandler);
				// Blocks only the worker thread for download and parse; network, parser and SAX
				// exceptions all end in the catch below.
				xr.parse(new InputSource(myUrl.openStream()));
				
				phoneNumber=sHandler.getPhone();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch dialogs.
	 */
	Handler messageListener = new Handler() 
    { 
        public void handleMessage(Message msg) 
        {
        	switch (msg.what)
			{ 
			
				case TASK_COMPLETE:
					new AlertDialog.Builder(TianyiCommonAct.this).setTitle("提示消息").setMessage("拨打即有机会获得优惠（按标准市话收费）").setPositiveButton(
	    							"确 定", new DialogInterface.OnClickListener() {
	    								public void onClick(DialogInterface dialog, int which) {
	    									Uri uri = Uri.parse("tel:"+phoneNumber);
	    									// ACTION_CALL places the call directly instead of
	    									// opening the dialer, and the activity then closes.
	    									Intent it = new Intent(Intent.ACTION_CALL, uri);
	    									startActivity(it);
	    									finish();
	    								}}).setNegativeButton("取 消",
	    										new DialogInterface.OnClickListener() {
	    											public void onClick(DialogInterface dialog, int whichButton) {
	    											}
	    										}).create().show();
	    						
					break;				
			}
			
			// Runs for both codes; on TASK_UNCOMPLETE this is the only visible effect, and no
			// error is shown.
			proDialog.dismiss();
        }
    };
}
