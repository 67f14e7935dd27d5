/*
 * Screen where the user types a message and sends it as a GET request, then sees the server's XML
 * reply. onCreate picks up the user id and the "to" extra, and the send button builds the query
 * and calls work, which shows a blocking progress dialog and starts a TaskWork thread. That thread
 * parses the reply with ContactHandler into the shared contact field and posts a result code to
 * messageListener. messageListener runs on the main thread, shows the outcome and dismisses
 * pDialog, so work must set pDialog before any message is posted.
 */
package com.lanmebex.pingan.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.contact.bean.Contact;
import com.lanmebex.pingan.contact.bean.ContactHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ContactActivity extends Activity {
	private ProgressDialog pDialog;
	private EditText content_contact;
	private Button button_contact;
	private ImageButton backBtn;
	private Contact contact = new Contact();
	/**
	 * Result codes posted by TaskWork to messageListener; they only need to differ from each
	 * other.
	 */
	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;
	private String userid1="";
	private String to="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// The empty-string defaults stay when the stored user id or the "to" extra is null or
		// empty.
		if (!isEmpty(LanmebexUtil.getUserID(this)))
			userid1=LanmebexUtil.getUserID(this);
		if (!isEmpty(i.getStringExtra("to")))
			to=i.getStringExtra("to");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_contact);
		content_contact =(EditText)findViewById(R.id.content_contact);
		button_contact =(Button)findViewById(R.id.button_contact);
		button_contact.setText("发 送");
		button_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the query suffix; e.g. user id 42, to 7 and content "hi there" give
				// "&userid=42&to=7&content=hi+there", appended straight after GET_CONTACT_URL.
				StringBuffer addUrl=new StringBuffer();
				if(userid1!=null){
					addUrl.append("&userid="+userid1);
				}
				if(to!=null){
					addUrl.append("&to="+to);
				}
				// Blank or whitespace-only content shows a notice and returns before any request
				// starts.
				if(content_contact.getText()!=null && !content_contact.getText().toString().trim().equals(""))
					addUrl.append("&content="+URLEncoder.encode(content_contact.getText().toString().trim()));
				else{
					new AlertDialog.Builder(ContactActivity.this).setTitle("提示消息").setMessage("您没有写任何内容:)").setNegativeButton(
							"确 定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
					return;
				}
						
				work(Configuration.GET_CONTACT_URL+addUrl);
			}
			
		});
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back key press, down then up, before finishing.
				ContactActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
				ContactActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				ContactActivity.this.finish();
			}
		});
	}
	private boolean isEmpty(String t){
		if(t==null || t.equals("")) return true;
		return false;
	}
	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there
	 * and may touch views.
	 */
	private Handler messageListener = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case TASK_UNCOMPLETE:
				new AlertDialog.Builder(ContactActivity.this).setMessage("操作失败!请重试").setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();
				break;
			case TASK_COMPLETE:
				// Only the success dialog closes the activity when confirmed; after a failure the
				// typed text stays for another try.
				new AlertDialog.Builder(ContactActivity.this).setMessage(contact.getDisplay()).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						ContactActivity.this.finish();//关闭活动
					}
				}).show();
				break; 
			
			}
			// Runs after either dialog is shown, so the progress dialog closes on success and on
			// failure.
			pDialog.dismiss();
		};
	};
	
	private void work(String path ){
		// Not cancelable, so the user waits until messageListener dismisses it.
		pDialog = ProgressDialog.show(ContactActivity.this,getString(R.string.progress_dialog_title), "发送中...", true, false);
		Thread work = new Thread(new TaskWork(path));
		work.start();
	}
	
	public class TaskWork implements Runnable{
		private String path;
		public TaskWork(String path) {
			this.path = path;
		}
		public void run() {
			try{ 
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// never fetch external entities referenced by the response
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				ContactHandler myExampleHandler = new ContactHandler(); 
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				// contact is written on this worker thread and read by messageListener after the
				// message is posted.
				contact = myExampleHandler.getParsedData();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
				
			}catch(Exception e){
				// Every failure, from a malformed URL to a network or parse error, is reported the
				// same way.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	public static final String SURE="确 定";
}
