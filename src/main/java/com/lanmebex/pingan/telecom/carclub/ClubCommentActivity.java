/*
 * Lets a user write a club reply, optionally attach a photo from the camera or gallery, and post
 * both with the device location to the server. onCreate reads the last-known location and the
 * intent extras into fields, then the submit button builds a query string and runs uploadFile on a
 * background thread. A picked photo is written by saveLocalBitmap to one fixed file in the app's
 * data directory and flags isUpdataPic, so the next upload sends that file as a multipart body.
 * The server's XML answer is parsed with BaoDaoHandler and shown through showDialog, which
 * finishes the activity when the status is "0". TaskWork and messageListener form a second route:
 * they parse XML with CommentHandler and report through handler message codes.
 */
package com.lanmebex.pingan.telecom.carclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.BaoDaoHandler;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubCommentActivity extends Activity {

	/**
	 * Message codes TaskWork sends to messageListener; the handler switches on them to choose
	 * which dialog to show.
	 */
	public static final int  TASK_COMPLETE				  = 20100528;
	public static final int  TASK_UNCOMPLETE			  = -1;
	public static final String SURE			  			  = "确 定";
	/**
	 * Request codes for startActivityForResult; onActivityResult handles both the same way,
	 * because each result carries its bitmap in the "data" extra.
	 */
	protected static final int ACTIVITY_GET_IMAGE = 20100817;
	protected static final int PICK_FROM_CAMERA = 20100819;
	/**
	 * Set by saveLocalBitmap once a picture is staged, and cleared after a multipart upload;
	 * uploadFile uses it to choose between the multipart branch and the empty-body branch.
	 */
	private boolean isUpdataPic = false;
	private String newName = "android_baodao2_image.jpg";
	/**
	 * Joined with newName to form the staged image path; onCreate replaces this default with the
	 * app's data directory plus a slash.
	 */
	private String uploadFile = "/data/data/com.lanmebex.pingan.abc/";

	private ImageButton backBtn;
	private String button_text = "发 布";
	private EditText content_comment;
	private Button button_comment;
	private ImageView business_image;
	private Bitmap pickedBitmap;
	
	private LocationManager mLocationManager01;
	private Location mLocation01;
	/**
	 * Corrected coordinates sent as the sll parameter; with no last-known fix they stay 0, giving
	 * "&sll=0.0,0.0".
	 */
	private double my_latitude = 0;
	private double my_longitude = 0;
	
	private String cfgi = "";
	
	/**
	 * When this is "0", showDialog returns clubId to the caller through setResult before
	 * finishing.
	 */
	private String reply_type = "";
	
	private String clubId = "";

	/**
	 * Written by TaskWork on its worker thread before it sends TASK_COMPLETE, so the handler reads
	 * a filled value.
	 */
	private Comment comment;
	/**
	 * Built while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can show dialogs.
	 */
	private Handler messageListener = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case TASK_COMPLETE:	//完成处理
					new AlertDialog.Builder(ClubCommentActivity.this)
					.setMessage(comment.getDisplay())
					.setPositiveButton(SURE, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							
							// A status of "0" closes the page only after the user confirms; any
							// other status keeps it open so the user can try again.
							if ("0".equals(comment.getStatus())) {
								ClubCommentActivity.this.finish();
							}
						}
					}).show();
	            break;
	            
				case TASK_UNCOMPLETE:
					new AlertDialog.Builder(ClubCommentActivity.this)
					.setMessage("操作失败!请重试")
					.setPositiveButton(SURE, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {}
					}).show();
	            break;

	            default:break;
			}
		}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any photo is saved or uploaded, since both use this directory.
		uploadFile = getApplicationInfo().dataDir + "/";

		// Location is read only once, when the page opens; later fixes do not change the sll
		// value.
		mLocationManager01 = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		mLocation01 = getLocationPrivider(mLocationManager01);
		getLocation(mLocation01);
		
		Intent intent = this.getIntent();
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.carclub_comment);
		
		// Each extra overrides its default only when it is non-empty, so a missing extra keeps ""
		// or the default label.
		if (!isEmpty(intent.getStringExtra("cfgi"))) {
			cfgi = intent.getStringExtra("cfgi");
		}
		if (!isEmpty(intent.getStringExtra("clubId"))) {
			clubId = intent.getStringExtra("clubId");
		}
		if (!isEmpty(intent.getStringExtra("button_text"))) {
			button_text = intent.getStringExtra("button_text");
		}
		if (!isEmpty(intent.getStringExtra("reply_type"))) {
			reply_type = intent.getStringExtra("reply_type");
		}
		
		if (!isEmpty(intent.getStringExtra("comment_tip"))) {
			TextView comment_tip = (TextView) this.findViewById(R.id.comment_tip);
			comment_tip.setText(intent.getStringExtra("comment_tip"));
		}
		
		business_image = (ImageView)this.findViewById(R.id.updata_pic_image);
		business_image.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showPhoneDialog();
			}
		});
		
		content_comment = (EditText)this.findViewById(R.id.content_comment);
		button_comment = (Button)this.findViewById(R.id.button_comment);
		button_comment.setText(button_text);
		button_comment.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				StringBuffer addUrl = new StringBuffer();

				// Every parameter starts with '&' and is appended directly after
				// Configuration.GET_CLUBREPLY_URL.
				addUrl.append("&cfgi="+cfgi);
				// Whitespace-only text counts as empty: "   " trims to "" and shows the prompt,
				// and the return stops before any network call.
				if (TextUtils.isEmpty(content_comment.getText()) 
						|| content_comment.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(ClubCommentActivity.this)
					.setTitle("提示消息")
					.setMessage("您没有写任何内容:)")
					.setNegativeButton(SURE, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					}).show();
					return;
				}
				// Only the content goes through URLEncoder; the single-argument form uses the
				// platform default charset. cfgi, userid and reply_type are appended as they are.
				addUrl.append("&content="+URLEncoder.encode(content_comment.getText().toString().trim()));
				String userid = LanmebexUtil.getUserID(ClubCommentActivity.this);
				if (!TextUtils.isEmpty(userid)) {
					addUrl.append("&userid=" + userid);
				}
				addUrl.append("&reply_type="+reply_type);
				addUrl.append("&sll="+my_latitude+","+my_longitude);
				final String url = Configuration.GET_CLUBREPLY_URL
						+ addUrl;
				// Network work runs off the main thread; uploadFile reports back through
				// showDialog, which hands the dialog to the UI thread.
				new Thread() {
					public void run() {
						uploadFile(url);
					}
				}.start();
			}
		});
		backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back-key press (down then up) before finishing.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
	}
	private boolean isEmpty(String str){
		return str == null || str.equals("");
	}
	/**
	 * POSTs to the given URL, which already holds the parameters; the body is either the staged
	 * image as multipart or nothing.
	 */
	private void uploadFile(String url) {
		try {
		
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL actionURL = new URL(url);
			HttpURLConnection con = (HttpURLConnection) actionURL
					.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			// Body layout: CRLF, "--*****", the part header, a blank line, the file bytes, CRLF,
			// then the closing "--*****--".
			if (isUpdataPic) {
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());

				ds.writeBytes(end + twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\"" + newName + "\"" + end);
				ds.writeBytes(end);

				// Reads the staged file at data directory plus newName; if it is missing,
				// FileNotFoundException goes to the generic error dialog.
				FileInputStream fStream = new FileInputStream(uploadFile
						+ newName);

				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(end);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

				fStream.close();
				ds.flush();
				// Reads the reply one character at a time into a string, which is trimmed and then
				// handed to the XML parser.
				InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
				StringBuffer response = new StringBuffer();
				int ch;
				while ((ch = is.read()) != -1) {
					response.append((char) ch);
				}
				String strResult = response.toString().trim();
				parserDecoration(strResult);
				ds.close();
				// Cleared only when this point is reached, so an upload that throws leaves the
				// photo staged for the next try.
				isUpdataPic = false;
			} else {
				// The stream is opened and flushed with nothing written, so the POST body is empty
				// and the server gets only the query parameters.
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				ds.flush();
				InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
				StringBuffer response = new StringBuffer();
				int ch;
				while ((ch = is.read()) != -1) {
					response.append((char) ch);
				}
				String strResult = response.toString().trim();
				parserDecoration(strResult);
				ds.close();
			}
		} catch (Exception e) {
			// Any failure (bad URL, I/O, HTTP error) shows a generic error with state "-1", which
			// leaves the activity open.
			showDialog("错误消息", getString(R.string.err_decoration), "-1");
		}
	}

	/**
	 * Parses the reply XML with BaoDaoHandler and shows its display text; the parsed status
	 * decides in showDialog whether the page closes.
	 */
	private void parserDecoration(String inputStr) {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BaoDaoHandler myExampleHandler = new BaoDaoHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(new StringReader(inputStr)));
			showDialog("提示", myExampleHandler.getParsedData().getDisplay(),
					myExampleHandler.getParsedData().getStatus());

		} catch (Exception e) {
			showDialog("错误消息", getString(R.string.err_decoration), "-1");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results that carry data are handled; a cancelled pick or capture is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case PICK_FROM_CAMERA:
				case ACTIVITY_GET_IMAGE:
					try {
						// The bitmap is saved to the staged file before the preview is set; if an
						// exception occurs, it is swallowed and isUpdataPic keeps its earlier
						// value.
						Bundle extras = data.getExtras();
						if (extras != null) {
							pickedBitmap =  (Bitmap) extras
									.get("data");
							saveLocalBitmap(pickedBitmap, uploadFile
									+ newName);
							business_image.setImageBitmap(pickedBitmap);
						}
					} catch (Exception e) {
						
					}
					break;
				}
			}
		}
	}
	/**
	 * Chooses the format by looking for ".png" in the path. newName ends in ".jpg", so the picture
	 * is written as JPEG at quality 100.
	 */
	private void saveLocalBitmap(Bitmap bitmap, String s) throws IOException {
		File file = new File(s);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			if (s.indexOf(".png") != -1) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					out.close();
				}
			} else {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
					out.close();
				}
			}
			isUpdataPic = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示选择上传照片的方式
	 */
	private void showPhoneDialog() {

		// Index 0 opens the camera and index 1 opens the gallery picker.
		final CharSequence[] items = {"拍照上传", "相册选择"};
		new AlertDialog.Builder(this).setTitle("请选择修改方式").setItems(items,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0){
					try{
						// No output location is given, so the camera app returns its picture as a
						// bitmap in the "data" extra, which onActivityResult reads.
						Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
						startActivityForResult(i, PICK_FROM_CAMERA);
					}catch (ActivityNotFoundException e) {
						showDialog("错误消息", "找不到相机", "-1"); 
					}
				}
				else if (1 == item) {
					getImage();
				}
			}
		}).show();
	}

	private void getImage() {
		try {
			Intent intent = new Intent("android.intent.action.GET_CONTENT",null);

			intent.setType("image/*");
			// Asks for a square crop scaled to 120 by 120, with return-data true so the bitmap
			// comes back in the result extras.
			intent.putExtra("crop", "true");

			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, ACTIVITY_GET_IMAGE);
		} catch (ActivityNotFoundException e) {
			showDialog("错误消息", "找不到相册", "-1");
		}
	}
	
	/**
	 * Subtracts the offsets from GPSCorrect; for example, a latitude of 30.0 with a delta of 0.002
	 * is stored as 29.998.
	 */
	private void getLocation(Location location) {
		try {
		    if (location != null) {
		    	GPSData data = GPSCorrect.getGPSData(this,location.getLatitude(), location.getLongitude());
		        my_latitude = location.getLatitude() - data.getDeltalat();
				my_longitude = location.getLongitude() - data.getDeltalong();
		    }else{
		    	Toast.makeText(ClubCommentActivity.this, "请在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG).show();	
		    }
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Prefers the last GPS fix and falls back to the network fix; an exception is printed and null
     * is returned.
     */
    public Location getLocationPrivider(LocationManager lm) {
    	Location retLocation = null;
        try {
           retLocation = lm.getLastKnownLocation("gps");
           
           if(retLocation==null)
        	   retLocation = lm.getLastKnownLocation("network");
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retLocation;
    }
	/**
	 * Posts the dialog to the UI thread so worker threads can call it. State "0" finishes the
	 * activity when the button is pressed.
	 */
	private void showDialog(final String title, final String message, final String state) {
		runOnUiThread(new Runnable() {
			public void run() {
		new AlertDialog.Builder(ClubCommentActivity.this)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(SURE,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if ("0".equals(state)) {
									if ("0".equals(reply_type)) {
										Intent i = new Intent();
										i.setClass(ClubCommentActivity.this, TianyiClubDetailAct.class);
										i.putExtra("from_comment_act_tab", "2");
										i.putExtra("clubId", clubId);
										// -1 is the value of Activity.RESULT_OK; the intent
										// carries clubId and the tab marker "2" back to the
										// caller.
										ClubCommentActivity.this.setResult(-1, i);
									}
									 ClubCommentActivity.this.finish();
								}

							}
						}).show();
			}
		});
	}
	
	/**
	 * 根据子线程提交后结果结算，解析
	 */
	public class TaskWork implements Runnable{
    	private String path;
		public TaskWork (String url) {
	        this.path = url;
		}
		/**
		 * Opens the path, parses it with CommentHandler and stores the result in comment before
		 * sending TASK_COMPLETE. Any exception sends TASK_UNCOMPLETE instead.
		 */
		public void run() {
			URL url;
			try {
	            url = new URL(this.path);
	        	SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				CommentHandler myExampleHandler = new CommentHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				comment = myExampleHandler.getParsedData();
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}  
		}
	}
}
