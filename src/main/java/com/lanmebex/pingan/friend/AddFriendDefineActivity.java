/*
 * Sends an invitation to the typed mail address. If the trimmed text is not empty, it is
 * URL-encoded and passed with type mail to AddFriendActivity.invite, which makes the request and
 * shows the result dialog. Empty input shows the tip dialog instead.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;

import java.net.URLEncoder;

/**
 * 邮件自定义邀请：向填写的邮箱地址发出邀请
 */
public class AddFriendDefineActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_add_friend_mail_define1);
		// Declared final so the anonymous click listener can read it.
		final EditText mailEdit = (EditText) findViewById(R.id.addFriendDefine1);
		((Button) findViewById(R.id.defineYesBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mail = mailEdit.getText().toString().trim();
				if (mail.length() == 0) {
					new AlertDialog.Builder(AddFriendDefineActivity.this).setMessage(R.string.add_friend_tip)
							.setPositiveButton("确 定", null).show();
					return;
				}
				AddFriendActivity.invite(AddFriendDefineActivity.this, "&type=mail&mail=" + URLEncoder.encode(mail));
			}
		});
	}
}
