/*
 * Form screen that sends a suggestion, with optional email and phone, as a GET request and shows
 * the prompt from the server's XML reply. The OK button checks input and builds the URL, work
 * shows the progress bar and starts a Task thread, and Task parses the reply with FeedBackHandler
 * into the shared feedbackBean before posting OK or EXCEPTION to myHandler. myHandler runs on the
 * main thread, shows the prompt and hides the bar; only the OK path closes the screen once its
 * dialog is confirmed.
 */
package com.lanmebex.pingan.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.feedback.bean.FeedBackBean;
import com.lanmebex.pingan.feedback.parser.FeedBackHandler;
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

public class FeedBackAct extends Activity {
	private ProgressBar mProgressBar01;
	private EditText suggestText, emailText, phoneText;
	private Button sureBtn, cancleBtn;
	private FeedBackBean feedbackBean = new FeedBackBean();
	/**
	 * Result codes for myHandler; only their difference matters.
	 */
	private final int OK = 20101208;
	private final int EXCEPTION = -1;
	private String suggestTextStr = "", emailTextStr = "", phoneTextStr = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		mProgressBar01 = (ProgressBar)findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);

		suggestText = (EditText)findViewById(R.id.suggest_detail);
		emailText = (EditText)findViewById(R.id.emailEdit);
		phoneText = (EditText)findViewById(R.id.phoneEdit);
		sureBtn = (Button)findViewById(R.id.oKBtn);
		cancleBtn = (Button)findViewById(R.id.cancelBtn);

		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				suggestTextStr = suggestText.getText().toString().trim();
				emailTextStr = emailText.getText().toString().trim();
				phoneTextStr = phoneText.getText().toString().trim();
				// An empty suggestion stops here with a notice, while email and phone may be
				// empty.
				if (!suggestTextStr.equals("")) {
					// The typed fields are URL-encoded with the platform default charset; e.g.
					// suggestion "a b" with no email or phone ends in
					// "&description=a+b&email=&phone=".
					String url = Configuration.FEED_BACK+
							"&userid="+LanmebexUtil.getUserID(FeedBackAct.this)+
							"&description="+URLEncoder.encode(suggestTextStr)+
							"&email="+URLEncoder.encode(emailTextStr)+
							"&phone="+URLEncoder.encode(phoneTextStr);
					work(url);
				} else {
					showDailog(FeedBackAct.this, "请输入建议内容，谢谢");
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Cancel closes at once, while the back button first sends a back key press.
				FeedBackAct.this.finish();
			}
		});
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(listener1);
		
	}
	
	View.OnClickListener listener1 = new View.OnClickListener() {
		public void onClick(View v) {
			FeedBackAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			FeedBackAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_BACK));
			FeedBackAct.this.finish();
		}
	};

	private void work(String path) {
		// The bar is shown at 0 of 100 and stays visible until myHandler hides it.
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(path);
		task.start();
	}

	public void showDailog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle("提示消息")
				.setMessage(msg)
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * Unlike showDailog, confirming this dialog finishes the given activity.
	 */
	public void showDailogFinish(final Activity act, String msg) {
		new AlertDialog.Builder(act)
				.setTitle("提示消息")
				.setMessage(msg)
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								act.finish();
							}
						}).create().show();
	}

	public class Task extends Thread {
		private String path = "";

		public Task(String url) {
			path = url;
		}

		@Override
		public void run() {
			try {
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
				FeedBackHandler feedbackHandler = new FeedBackHandler();
				xr.setContentHandler(feedbackHandler);
				xr.parse(new InputSource(url.openStream()));
				// feedbackBean is replaced on this worker thread and read by myHandler once the
				// message is handled.
				feedbackBean = feedbackHandler.getBean();
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				// Any exception, such as a malformed URL, I/O or parse error, lands here and
				// leaves feedbackBean unchanged.
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCEPTION:
				// On failure the prompt comes from whatever bean is current, the initial one or
				// one from an earlier reply, and the screen stays open.
				showDailog(FeedBackAct.this, feedbackBean.getPromt());
				break;
			case OK:
				showDailogFinish(FeedBackAct.this, feedbackBean.getPromt());
				break;
			}
			// Hidden after either dialog is shown, so the bar never remains after a result.
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	

}
