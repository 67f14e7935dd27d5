/*
 * Sends a login, a password and a media type from intent extras to invite contacts. onCreate
 * labels the fields from those extras, checks both inputs and passes URL-encoded arguments to
 * invite. invite is shared with the other invite screens: it appends the user id and the arguments
 * to a fixed request URL, fetches and parses the XML reply on a background thread, and shows the
 * parsed text or a fallback message in a dialog.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.StatusHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 邮箱好友邀请：登录所选邮箱，邀请其中的联系人
 */
public class AddFriendActivity extends Activity {

	private EditText nameEdit, passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_add_friend_mail);
		// Sent unchanged as the type parameter; if the extra is missing, string joining turns it
		// into the text "null" in the request.
		final String mediaType = getIntent().getStringExtra("media_type");
		((TextView) findViewById(R.id.login_display)).setText(getIntent().getStringExtra("login_display"));
		((TextView) findViewById(R.id.pwd_display)).setText(getIntent().getStringExtra("pwd_display"));
		nameEdit = (EditText) findViewById(R.id.addFriendName);
		passwordEdit = (EditText) findViewById(R.id.addFriendPassword);
		((Button) findViewById(R.id.YesBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as empty and
				// shows the tip dialog instead of sending.
				if (name.length() == 0 || password.length() == 0) {
					new AlertDialog.Builder(AddFriendActivity.this).setMessage(R.string.add_friend_tip)
							.setPositiveButton("确 定", null).show();
					return;
				}
				// Each value is URL-encoded so spaces or & cannot break the query; for example "a
				// b&c" becomes "a+b%26c".
				invite(AddFriendActivity.this, "&type=" + mediaType + "&login=" + URLEncoder.encode(name)
						+ "&pwd=" + URLEncoder.encode(password));
			}
		});
	}

	/**
	 * 发出邀请，以对话框显示服务器的答复
	 */
	static void invite(final Activity activity, String args) {
		final String path = Configuration.GET_ADD_FRIEND_MAIL_URL + "&userid="
				+ LanmebexUtil.getUserID(activity) + args;
		// Created on the calling thread, which is the UI thread for every caller shown, so the
		// dialog appears there and not on the worker thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				new AlertDialog.Builder(activity).setMessage((String) msg.obj)
						.setPositiveButton("确 定", null).show();
			}
		};
		new Thread() {
			public void run() {
				// The failure text is set before the request, so any exception in connecting or
				// parsing leaves it in place and a message is still sent.
				Message msg = handler.obtainMessage(0, "操作失败!请重试");
				try {
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					StatusHandler myExampleHandler = new StatusHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(new URL(path).openStream()));
					// Replaces the fallback with the display text that StatusHandler parsed from
					// the reply.
					msg.obj = myExampleHandler.getParsedData().getDisplay();
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
