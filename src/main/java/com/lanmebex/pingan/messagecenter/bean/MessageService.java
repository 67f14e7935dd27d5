/*
 * Polls a server for per-type message counts and posts a notification when the count for type 7
 * grows. onStart builds the request URL from the configured API and the user id and starts a
 * TaskThread. That thread fetches and parses the XML with MessageNumParser off the main thread. It
 * stores the parsed list in the shared field and then messages the Handler, which compares the new
 * count with the one seen on the previous run.
 */
package com.lanmebex.pingan.messagecenter.bean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.messagecenter.LanmeBexMessageCenterActivity;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MessageService extends Service{

	private NotificationManager mNM;
	private static final int TASK_COMPLETE = 20101012;
	private static final int TASK_UNCOMPLETE = -1;
	List<Summary> list = new ArrayList<Summary>();
	/**
	 * Counts kept across runs of this service instance; both start at 0, so the first run with a
	 * positive count notifies.
	 */
	int oldSumNum = 0;
	int sumNum = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate()
	{
		super.onCreate();
	}
	
	public void onStart(Intent intent,int startId) {
		super.onStart(intent, startId);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String url = Configuration.TYEP3_API + "&userid=" + LanmebexUtil.getUserID(MessageService.this);
		TaskThread tsk = new TaskThread(url);
		tsk.start();
	}
	

	public class TaskThread extends Thread
	{
		String url;
		public TaskThread(String url)
		{
			this.url = url;
		}
		public void run() {
			try {
				URL ur = new URL(url);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// never load external entities referenced by the response
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						// Every entity resolves to an empty source, so a reference expands to
						// nothing instead of being fetched.
						return new InputSource(new StringReader(""));
					}
				});
				
				MessageNumParser parser = new MessageNumParser();
				
				xr.setContentHandler(parser);
				xr.parse(new InputSource(ur.openStream()));
				// Set before the message is sent, so the handler reads the list from this run.
				list = parser.getList();
			
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				// Any network, parser or number error sends TASK_UNCOMPLETE, which the handler's
				// switch has no case for, so the counts stay as they were.
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}
	
	private final Handler messageListener = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case TASK_COMPLETE:
				oldSumNum = sumNum;
				if(list==null || list.size()==0){
					
				}else{
					for(int i=0;i<list.size();i++){
						if(7 == list.get(i).getType()){
							// The last entry with type 7 wins; when none matches or the list is
							// empty, sumNum keeps its old value and the difference below is 0.
							sumNum = list.get(i).getCount();
						}
					}
				}
				// Example: previous 2 and now 5 gives 3, so it notifies; 5 again gives 0 and a
				// drop to 4 gives -1, so neither notifies.
				if(sumNum - oldSumNum > 0){
					showNotification();
				}
				break;
			}
		}
	};
	
	private void showNotification() {
		CharSequence text = getText(R.string.new_message);

		Notification notification = new Notification(R.drawable.newmessage, text,
				System.currentTimeMillis());
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, LanmeBexMessageCenterActivity.class);
		intent.putExtra("TAB_INDEX", 1);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,0);
		notification.setLatestEventInfo(this, getText(R.string.lookup_new_message),text, contentIntent);
		// Using a fixed id makes each new notification replace the earlier one; FLAG_AUTO_CANCEL
		// clears it when tapped, and the tap opens the message center with TAB_INDEX 1.
		mNM.notify(R.string.new_message, notification);
	}
	
	
	public void onDestroy()
	{
		this.mNM.cancelAll();
		super.onDestroy();
	}
}
