/*
 * Downloads an APK from the "URL" extra to external storage with a progress bar, optionally checks
 * it against the "MD5" extra, then opens the package installer. onCreate checks that storage is
 * mounted, prepares a worker Thread and wires the buttons; the OK button starts the worker. The
 * worker streams the body in 1 KB chunks into downloaded and filePath and posts messages to
 * handler, which updates the bar and shows dialogs on the UI thread. The worker and the UI share
 * the cancel, downloaded and fileSize fields. Because a Thread can be started only once, a fresh
 * one is created after completion or a network error before OK is enabled again.
 */
package com.lanmebex.pingan.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.MD5Sum;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载安装apk
 * */
public class DownLoadAct extends Activity {
	/**
	 * Message codes posted from the worker thread to handler.
	 */
	private static final int MSG_REPORT = 1;
	private static final int MSG_CHECK = 2;
	private static final int MSG_NETWORK_ERROR = 3;
	private static final int MSG_COMPLETE = 4;
	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog.
	 */
	private static final int NO_SD_DLG = 2008;
	private static final int NETWORK_ERROR_DLG = 2009;
	private static final int MD5_ERROR_DLG = 2007;
	private NotificationManager mNM;
	/**
	 * Set by the cancel button while the worker is alive, and read by the copy loop and by
	 * DownloadRunnable before installing.
	 */
	private boolean cancel;
	private Button okBtn;
	private Button cancelBtn;
	private ProgressBar bar;
	// 下载地址
	private String url;
	// apk路径
	private String filePath;
	private String md5Str;
	private String pkgName;
	ActivityManager am;
	private Thread downloadThread; 
	private DefaultHttpClient mHttpClient;
	private HttpGet mHttpGet;
	//文件大小,byte 
	private long fileSize;
	private long downloaded=0;
	private static final String LOG_TAG = "DownLoadAct";
	/**
	 * The Handler is created with the activity, so handleMessage runs on the main thread, where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_REPORT:
		 			// The percentage uses integer arithmetic. For example, 512000 bytes of 2048000
		 			// gives 51200000/2048000 = 25.
		 			bar.setProgress((int)(downloaded*100/fileSize));
					Log.d(LOG_TAG,"downloaded.."+downloaded+"  "+fileSize);
					Log.d(LOG_TAG,"pecent"+(int)(downloaded*100/fileSize));
					break;
				case MSG_CHECK:
					Log.d(LOG_TAG," stro..... ");
					showDialog(MD5_ERROR_DLG);
					break;
				case MSG_NETWORK_ERROR:
					Log.d(LOG_TAG,"process msg ");
					showDialog(NETWORK_ERROR_DLG);
					break;
				case MSG_COMPLETE:
					// A finished Thread cannot be restarted, so a new one is prepared before OK is
					// re-enabled for another run.
					downloadThread=new Thread(new DownloadRunnable());
					downloadThread.setPriority(4);
					okBtn.setEnabled(true);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadnew);
		if(!checkSdard()){
			showDialog(NO_SD_DLG);
		}else{
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Dismisses the notification whose id came in the "moodId" extra.
		mNM.cancel(getIntent().getExtras().getInt("moodId"));
		okBtn = (Button) findViewById(R.id.oKBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		bar = (ProgressBar) findViewById(R.id.progresssBar);
		bar.setMax(100);
		Intent i = getIntent();
		url = i.getStringExtra("URL");
		md5Str = i.getStringExtra("MD5");
		Log.i("--------------------", String.valueOf(url));
		// With an empty URL the buttons get no listeners, so only the toast is shown.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "url is empty", Toast.LENGTH_LONG).show();
		} else {
			am = (ActivityManager) DownLoadAct.this.getSystemService(ACTIVITY_SERVICE);
			mHttpClient = new DefaultHttpClient();
			downloadThread=new Thread(new DownloadRunnable());
			downloadThread.setPriority(4);
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Cancel only raises the flag. The activity finishes at once, and the worker
					// stops at its next loop check.
					if(downloadThread.isAlive()){
						cancel=true;
					}
					finish();
				}
			});
			okBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// OK is disabled right after start, because a second start on the same Thread
					// would throw.
					downloadThread.start();
					okBtn.setEnabled(false);
				}
			});
		}
		}
	}

	private void md5checked() {
		Message msg = handler.obtainMessage(MSG_CHECK);
		// The MD5 failure dialog is shown one second later, from the UI thread.
		handler.sendMessageDelayed(msg, 1000);
	}
	private String download(String url) throws IOException{
		mHttpGet=new HttpGet(url);
		HttpResponse response=mHttpClient.execute(mHttpGet);
		String filePath=null;
		// Only status 200 is downloaded. Any other status posts a network error and returns null,
		// so nothing is installed.
		if(response.getStatusLine().getStatusCode() == 200 ){
        	HttpEntity entity =response.getEntity();
        	InputStream is=entity.getContent();
 	        Header[]clHeaders = response.getHeaders("Content-Length");
	        // fileSize is taken from the first Content-Length header. Without that header it keeps
	        // its earlier value, which starts at 0.
	        if (clHeaders.length > 0) {
	       	 Header header = clHeaders[0]; 
	       	 fileSize = Long.parseLong (header.getValue()); 
	        }
	        Log.d(LOG_TAG, "reached here");
	        BufferedInputStream bis=new BufferedInputStream(is);
	        // A single folder under external storage is created with mkdir if it is missing.
	        File file = new File(Environment.getExternalStorageDirectory()+"/yeetouchsoft");
			if(!file.exists()){
				file.mkdir();
			}
			// The file name is the text after the last slash. For example, ".../app/p.apk" gives
			// "p.apk", and an existing file with that name is overwritten.
			String filename = url.substring(url.lastIndexOf("/")+1);
	        this.filePath=file.getPath()+"/"+filename;
			Log.d(LOG_TAG, "save path.."+this.filePath);
	        FileOutputStream fos = new FileOutputStream(this.filePath);
	        byte[] bytes=new byte[1024];
	        int len=0;
	        len=bis.read(bytes);
	        // The loop ends at end of stream (read returns -1) or when cancel is set. A partial
	        // file may remain after a cancel.
	        while(len>0 && cancel!=true){
			    fos.write(bytes, 0, len);
			    downloaded+=len;
			    len=bis.read(bytes);
				// One progress message is queued per chunk and delivered after 200 ms.
				Message msg = handler.obtainMessage(MSG_REPORT);
				handler.sendMessageDelayed(msg, 200);
	        }
			bis.close();
			is.close();
			fos.flush();
			fos.close();
			// Completion is posted and the path is returned even after a cancel. run then skips
			// installing because it checks cancel.
			Message msg = handler.obtainMessage(MSG_COMPLETE);
			handler.sendMessage(msg);
			filePath=this.filePath;
		}else{
			Message msg = handler.obtainMessage(MSG_NETWORK_ERROR);
			handler.sendMessage(msg);			
		}
		return filePath;
	}
	private class DownloadRunnable implements Runnable{
		public void run() {
			try {
				String filePath=download(url);
				// Installation needs a path and no cancel. When an MD5 was supplied, a mismatch
				// leads to the failure dialog instead.
				if(filePath!=null && !cancel){
					/* callback when download success */
					if(md5Str!=null){
						if(checkMD5()) installApp(); else md5checked();
					}else{
						installApp();
					}
				}
			} catch (IOException e) {
				// Any I/O failure during the request or the copy is reported with the
				// network-error dialog.
				Message msg = handler.obtainMessage(MSG_NETWORK_ERROR);
				handler.sendMessage(msg);
				Log.e(LOG_TAG, e.getMessage());
			}
		}
	} 
	private boolean checkMD5(){
	    	boolean flag=false;
            try {
                String encoder = MD5Sum.getFileMD5Sum(new File(filePath));
                Log.d(LOG_TAG,encoder);
                Log.d(LOG_TAG,md5Str);
                // Exact, case-sensitive comparison with the computed sum. A read error or a null
                // value gives false.
                if(md5Str.equals(encoder)){
                	flag=true;
                }
            } catch (IOException e) {
                e.printStackTrace();
             } catch(NullPointerException e) {
             }
     		return flag;
    }
	private boolean checkSdard(){
		String state = Environment.getExternalStorageState();  
		// Only a state of MEDIA_MOUNTED counts as usable storage.
		if(state.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case MD5_ERROR_DLG: {
			Dialog dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("MD5验证失败").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							finish();
						}
					}).create();
			return dialog;
		}
		case NO_SD_DLG:{
			Dialog dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("未找到SD卡").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							finish();
						}
					}).create();
			return dialog;			
		}
		case NETWORK_ERROR_DLG:{
			Dialog dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_info).setTitle("网络出现异常").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Retry path: OK is re-enabled with a fresh worker Thread, because the
							// failed one cannot be restarted.
							okBtn.setEnabled(true);
							downloadThread=new Thread(new DownloadRunnable());
							downloadThread.setPriority(4);
						}
					}).create();
			return dialog;			
		}
		}
		return super.onCreateDialog(id);
	}
	/**
	 * 安装apk
	 */
	private void installApp() {
		// ACTION_VIEW with the APK MIME type hands the saved file to the package installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		if(am!=null&&pkgName!=null)
		am.restartPackage(pkgName);	
		Log
				.i("----bbbbbbbbbbbbbb--------------",filePath);
		// The activity finishes right after the installer is launched.
		finish();
	}
}
