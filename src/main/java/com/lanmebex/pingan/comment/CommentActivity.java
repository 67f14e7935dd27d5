/*
 * Lets a user post a text comment with a star rating and an optional photo, then shows the
 * server's reply in a dialog. onCreate reads the target ids from the launching intent and wires
 * the views. The publish button builds a query string and runs uploadFile on a background thread.
 * The photo path goes through showPhoneDialog, then a camera or gallery activity, then
 * onActivityResult, which saves the picture to disk and sets isUpdataPic so the next upload sends
 * it as multipart. Server XML is parsed by parserDecoration, and every outcome ends in showDialog,
 * which posts to the UI thread.
 */
package com.lanmebex.pingan.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.BaoDaoHandler;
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

public class CommentActivity extends Activity  implements RatingBar.OnRatingBarChangeListener{
	public static final String SURE = "确 定";
	private Bitmap bitmap;
	private ImageView business_image;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult handles both the same way.
	 */
	protected static final int ACTIVITY_GET_IMAGE = 20100817;
	protected static final int PICK_FROM_CAMERA = 20100819;
	/**
	 * Set by saveLocalBitmap once a picture is written, and cleared after a multipart upload, so
	 * it picks the request shape in uploadFile.
	 */
	private boolean isUpdataPic = false;
	private String newName = "android_baodao_image.jpg";
	/**
	 * Replaced in onCreate by the app's data directory plus "/"; joined with newName it gives the
	 * single file that is both saved and uploaded.
	 */
	private String uploadFile = "/data/data/com.lanmebex.pingan.abc/";
	private EditText content_comment;
	private Button button_comment;
	private ImageButton backBtn;
	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;
	private String type = "";
	private String reply_type = "";
	private String bid = "";
	private String promotion_type_id = "";
	private String pid = "";
	private String button_text = "发 布";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any picture is saved, because saveLocalBitmap and uploadFile both build
		// their path from this prefix.
		uploadFile = getApplicationInfo().dataDir + "/";
		Intent intent = this.getIntent();
		// Each extra replaces its default only when present and non-empty, so a missing extra
		// leaves "" and its parameter is later left out of the URL.
		if(!isEmpty(intent.getStringExtra("type"))){
			type = intent.getStringExtra("type");
		}
		if(!isEmpty(intent.getStringExtra("reply_type"))){
			reply_type = intent.getStringExtra("reply_type");
		}		
		if(!isEmpty(intent.getStringExtra("bid"))){
			bid = intent.getStringExtra("bid");
		}		
		if(!isEmpty(intent.getStringExtra("promotion_type_id"))){
			promotion_type_id = intent.getStringExtra("promotion_type_id");
		}
		if(!isEmpty(intent.getStringExtra("pid"))){
			pid = intent.getStringExtra("pid");
		}		
		if(!isEmpty(intent.getStringExtra("button_text"))){
			button_text = intent.getStringExtra("button_text");
		}		
		
		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_comment);
		 RatingBar ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		 ratingbar2.setOnRatingBarChangeListener(this);
		 
		if(!isEmpty(intent.getStringExtra("comment_tip"))){
		    TextView comment_tip = (TextView) findViewById(R.id.comment_tip);
		    comment_tip.setText(intent.getStringExtra("comment_tip"));
		}
		business_image = (ImageView) findViewById(R.id.updata_pic_image);
		business_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPhoneDialog();
			}
		});
		content_comment = (EditText) findViewById(R.id.content_comment);
		button_comment = (Button) findViewById(R.id.button_comment);
		button_comment.setText(button_text);
		button_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every parameter starts with "&" and is added to Configuration.GET_REPLY_URL as
				// it is; for example type "2", content "ok", no ids and a 3.5-star rating give
				// "&type=2&content=ok&grade=7".
				StringBuffer addUrl = new StringBuffer();
				if (!TextUtils.isEmpty(type)) {
					addUrl.append("&type=" + type);
				}
				if (!TextUtils.isEmpty(reply_type)) {
					addUrl.append("&reply_type=" + reply_type);
				}
				// Text made only of whitespace counts as empty, so nothing is sent and a notice
				// dialog opens instead.
				if((TextUtils.isEmpty(content_comment.getText()))||(content_comment.getText().toString().trim().equals(""))){
					new AlertDialog.Builder(CommentActivity.this).setTitle("提示消息").setMessage("您没有写任何内容:)").setNegativeButton(SURE, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					return;
				}
				addUrl.append("&content=" + URLEncoder.encode(content_comment.getText().toString().trim()));
				if(!TextUtils.isEmpty(bid)){
					addUrl.append("&bid="+bid);
				}					
				if(!TextUtils.isEmpty(promotion_type_id)){
					addUrl.append("&promotion_type_id="+promotion_type_id);
				}	
				if(!TextUtils.isEmpty(pid)){
					addUrl.append("&pid="+pid);
				}	
				String userid = LanmebexUtil.getUserID(CommentActivity.this);
				if(!TextUtils.isEmpty(userid)){
					addUrl.append("&userid="+userid);
				}				
				final String actionUrl = Configuration.GET_REPLY_URL + addUrl+"&grade="+ratingNum;
				// uploadFile does blocking network I/O, so it runs off the UI thread; its results
				// come back through showDialog.
				new Thread() {
					public void run() {
						uploadFile(actionUrl);
					}
				}.start();
			}
		});
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Sends a synthetic back key press and release before finish(), so the
					// activity's normal back handling also runs.
					CommentActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					CommentActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				CommentActivity.this.finish();
			}
		});
	}
	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	private boolean isEmpty(String value){
		if((value==null)||(value.equals("")))
			return true;
		return false;
	}
	/**
	 * Rating sent as the grade parameter, on a scale of twice the stars; it stays 10 if the user
	 * never touches the bar.
	 */
	private int ratingNum = 10;
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {
		// Half-star steps become whole numbers, for example 3.5 stars gives 7 and 0.5 gives 1.
		ratingNum = (int) (rating*2);
	}
	
	
	/**
	 * Always sends a POST to actionUrl, with every form field in the query string; only the
	 * picture, if there is one, goes in the body.
	 */
	private void uploadFile(String actionUrl) {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			if (isUpdataPic) {
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				// The multipart body is a CRLF, the opening "--*****" line, the file part header,
				// a blank line, the raw file bytes, a CRLF, and the closing "--*****--" line.
				ds.writeBytes(end + twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + newName+ "\"" + end);
				ds.writeBytes(end);
				FileInputStream fStream = new FileInputStream(uploadFile + newName);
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
				// Reading the response happens after the body is flushed; the characters are
				// gathered one at a time and given trimmed to parserDecoration.
				InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
				int ch;
				StringBuffer response = new StringBuffer();
				while ((ch = is.read()) != -1) {
					response.append((char) ch);
				}
				parserDecoration(response.toString().trim());
				ds.close();
				// Cleared only after a successful multipart exchange, so a failed upload keeps the
				// picture queued for the next try.
				isUpdataPic = false;
			} else {
				// With no picture the body is left empty; opening and flushing the output stream
				// keeps the request a POST.
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				ds.flush();
				InputStreamReader is = new InputStreamReader(con.getInputStream(), "UTF-8");
				int ch;
				StringBuffer response = new StringBuffer();
				while ((ch = is.read()) != -1) {
					response.append((char) ch);
				}
				parserDecoration(response.toString().trim());
				ds.close();
			}

		} catch (Exception e) {
			// Status "-1" means the dialog's button only closes the dialog and leaves the activity
			// open.
			showDialog("错误消息", getString(R.string.err_decoration), "-1");
		}
	}

	/**
	 * BaoDaoHandler collects the reply; its display text becomes the message and its status
	 * decides whether confirming the dialog closes the activity.
	 */
	private void parserDecoration(String xml) {
		SAXParserFactory spf;
		SAXParser sp;
		try {
			spf = SAXParserFactory.newInstance();
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			BaoDaoHandler myExampleHandler = new BaoDaoHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(new StringReader(xml)));
			showDialog("提示", myExampleHandler.getParsedData().getDisplay(), myExampleHandler.getParsedData().getStatus());
		} catch (Exception e) {
			showDialog("错误消息", getString(R.string.err_decoration), "-1");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no intent, is ignored and leaves the current
		// preview and upload flag as they were.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_FROM_CAMERA:
		case ACTIVITY_GET_IMAGE:
			try {
				Bundle photo = data.getExtras();
				if (photo != null) {
					// The picture is read from the result's "data" extra, saved to disk for
					// upload, and then shown in the preview.
					bitmap = (Bitmap) photo.get("data");
					saveLocalBitmap(bitmap, uploadFile + newName);
					business_image.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private void saveLocalBitmap(Bitmap bitmap, String path)throws IOException {
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The format follows the path: PNG if it contains ".png", otherwise JPEG at quality
			// 100; with newName's ".jpg" this is always JPEG.
			if (path.indexOf(".png") != -1) {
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
			// Any picture written here makes the next publish send a multipart upload.
			isUpdataPic = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showPhoneDialog() {
		final CharSequence[] items = { "拍照上传", "相册选择" };
		new AlertDialog.Builder(this)
				.setTitle("请选择修改方式")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 0 opens the camera and item 1 opens the gallery; both send their
						// result back through onActivityResult.
						if (item == 0) {
							try {
								Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
								startActivityForResult(i, PICK_FROM_CAMERA);
							} catch (ActivityNotFoundException e) {
								showDialog("错误消息","找不到相机", "-1");
							}
						} else if (1 == item) {
							getImage();
						}
					}
				}).show();
	}

	private void getImage() {
		try {
			Intent i2 = new Intent("android.intent.action.GET_CONTENT", null);
			i2.setType("image/*");
			// Asks the picker for a square crop scaled to 120 by 120 and returned in the result
			// intent, which onActivityResult then reads as "data".
			i2.putExtra("crop", "true");
			i2.putExtra("aspectX", 1);
			i2.putExtra("aspectY", 1);
			i2.putExtra("outputX", 120);
			i2.putExtra("outputY", 120);
			i2.putExtra("scale", true);
			i2.putExtra("return-data", true);
			i2.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(i2, ACTIVITY_GET_IMAGE);
		} catch (ActivityNotFoundException e) {
			showDialog("错误消息", "找不到相册", "-1");
		}
	}

	private void showDialog(final String title, final String message, final String state) {
		// Runs on the UI thread, because uploadFile and parserDecoration call this from the worker
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
		new AlertDialog.Builder(CommentActivity.this)
		.setTitle(title)
		.setMessage(message)
		.setNegativeButton(SURE,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Only status "0" finishes the activity when the button is pressed; any
						// other value just closes the dialog.
						if ("0".equals(state)) {
							finish();
						}
					}
				}).show();
			}
		});
	}
}
