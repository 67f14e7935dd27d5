/*
 * Invites by phone number. The user types numbers or picks contacts, and each pick appends its
 * number to the field. The send button passes the trimmed field as the phone parameter to
 * AddFriendActivity.invite. Picking uses ACTION_PICK on the phone data table, and onActivityResult
 * reads the chosen number back.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;

import java.net.URLEncoder;

/**
 * 手机通讯录邀请：向填写或从通讯录选出的手机号码发出邀请
 */
public class AddFriendDefine2Activity extends Activity {

	/**
	 * Request code that lets onActivityResult recognise the reply from the contact picker.
	 */
	protected static final int PICK_CONTACT = 2010062801;

	private EditText phoneEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_add_friend_mail_define2);
		phoneEdit = (EditText) findViewById(R.id.addFriendDefine2);
		((Button) findViewById(R.id.contactSelectBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_CONTACT);
			}
		});
		((Button) findViewById(R.id.define2YesBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				if (phone.length() == 0) {
					new AlertDialog.Builder(AddFriendDefine2Activity.this).setMessage(R.string.add_friend_tip)
							.setPositiveButton("确 定", null).show();
					return;
				}
				AddFriendActivity.invite(AddFriendDefine2Activity.this, "&type=phone&phone=" + URLEncoder.encode(phone));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, a cancelled pick and a missing result intent.
		if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null)
			return;
		// The returned URI names one phone row, so only its NUMBER column is requested.
		Cursor cursor = getContentResolver().query(data.getData(), new String[] { Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// A comma is added only when the field already has text, so picks giving "123" and
				// then "456" yield "123,456", which the send button encodes as "123%2C456".
				phoneEdit.append((phoneEdit.length() > 0 ? "," : "") + cursor.getString(0));
			}
			// Closes the cursor whether or not a row was found.
			cursor.close();
		}
	}
}
