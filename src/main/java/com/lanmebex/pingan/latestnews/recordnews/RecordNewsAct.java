/*
 * Posts a reply to the item named by the rid and type extras and reports the server's answer in a
 * dialog. The send button builds a GET URL from the trimmed text and the user id, and Task runs
 * the request and parses the reply with CommentHandler. myHandler then shows the comment's display
 * text. Only a status of "0" sets RESULT_OK and finishes the activity when the dialog is
 * confirmed; an empty text shows a prompt and sends nothing.
 */
package com.lanmebex.pingan.latestnews.recordnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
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

/**
 * 回复一条最新动态(rid, type)，成功后返回RESULT_OK
 */
public class RecordNewsAct extends Activity  {
	private static final int OK = 20101112;
	private static final int EXCEPTION = -1;
	private EditText contentText;
	private Comment comment = new Comment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_news);
		TextView title = (TextView) findViewById(R.id.topTitile);
		title.setText("回复");
		contentText = (EditText) findViewById(R.id.content_comment);
		Button sendBtn = (Button) findViewById(R.id.button_comment);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = contentText.getText().toString().trim();
				// Blank or whitespace-only text stops here, before any request is sent.
				if ("".equals(content)) {
					showDialog("您没有写任何内容:)", false);
					return;
				}
				// Only the reply text is URL-encoded; rid and type are appended exactly as the
				// intent holds them.
				String url = Configuration.GET_REPLY_URL + "&rid=" + getIntent().getStringExtra("rid")
						+ "&type=" + getIntent().getStringExtra("type")
						+ "&content=" + URLEncoder.encode(content)
						+ "&userid=" + LanmebexUtil.getUserID(RecordNewsAct.this);
				new Task(url).start();
			}
		});
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				// Status "0" counts as success; any other status keeps the activity open so the
				// user can retry.
				showDialog(comment.getDisplay(), "0".equals(comment.getStatus()));
				break;
			case EXCEPTION:
				showDialog(getString(R.string.err_decoration), false);
				break;
			}
		}
	};

	/** 提示框，回复成功时确定后返回 */
	private void showDialog(String message, final boolean done) {
		new AlertDialog.Builder(this).setTitle("提示消息").setMessage(message)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only a success closes the activity; otherwise the dialog just dismisses.
						if (done) {
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}
				}).show();
	}

	private class Task extends Thread {
		private String path = "";

		public Task(String path) {
			this.path = path;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不加载外部实体
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				CommentHandler myExampleHandler = new CommentHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream()));
				// comment is replaced on the worker thread before OK is posted, so the handler
				// reads the new value.
				comment = myExampleHandler.getParsedData();
				myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
	}
}
