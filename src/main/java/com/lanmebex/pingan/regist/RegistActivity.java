/*
 * Builds a registration form in code, checks it on the UI thread, then posts it from a background
 * thread and reports back through a Handler. The click listener requires an account and a password
 * and that both password fields match, then starts a thread that calls regist. regist URL-encodes
 * the fields, posts them to Configuration.REGIST and parses the XML reply with a SAX
 * RegistHandler. When the reply carries a user id, it saves id, name and gender to private
 * preferences and sets the shared permission. Either way it sends one message, which the handler
 * shows as a toast.
 */
package com.lanmebex.pingan.regist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.regist.bean.Regist;
import com.lanmebex.pingan.regist.bean.RegistHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.PermissionUtil;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 注册：提交用户名、密码、邮箱和性别，成功后如登录一样保存用户并取得其权限
 */
public class RegistActivity extends Activity {

	/**
	 * Preference file name and the three keys regist writes the new user under.
	 */
	public final static String  REGIST_SETTING = "Regist_Setting";
	public final static String USER_ID = "User_Id";
	public final static String USER_Name = "User_Name";
	public final static String  GENDER = "Gender";
	
	
	
	private EditText countEdit, passwordEdit, repasswordEdit, mailEdit;
	private RadioButton male;

	/**
	 * Toasts the text that regist prepared; what 1 marks success and closes the screen, while what
	 * 0 leaves the form open for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(RegistActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			if (msg.what == 1) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		countEdit = field(form, R.string.regist_count);
		passwordEdit = field(form, R.string.regist_password);
		repasswordEdit = field(form, R.string.regist_repassword);
		mailEdit = field(form, R.string.regist_mail);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TextView sex = new TextView(this);
		sex.setText(R.string.regist_sex);
		form.addView(sex);
		RadioGroup sexGroup = new RadioGroup(this);
		sexGroup.setOrientation(LinearLayout.HORIZONTAL);
		male = new RadioButton(this);
		male.setText("男");
		RadioButton female = new RadioButton(this);
		female.setText("女");
		sexGroup.addView(male);
		sexGroup.addView(female);
		// Male is preselected, so gender is sent as "1" unless female is picked.
		male.setChecked(true);
		form.addView(sexGroup);
		Button registBtn = new Button(this);
		registBtn.setText(R.string.regist_btn);
		form.addView(registBtn);
		setContentView(form);
		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String count = countEdit.getText().toString().trim();
				final String password = passwordEdit.getText().toString().trim();
				// Only account and password are required; an empty mail is still sent, as an empty
				// email value.
				if (count.length() == 0 || password.length() == 0) {
					Toast.makeText(RegistActivity.this, getString(R.string.login_count_tip), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!password.equals(repasswordEdit.getText().toString().trim())) {
					Toast.makeText(RegistActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				final String mail = mailEdit.getText().toString().trim();
				final String gender = male.isChecked() ? "1" : "0";
				// The network call runs off the UI thread, and the final locals carry the trimmed
				// inputs into it.
				new Thread() {
					@Override
					public void run() {
						regist(count, password, mail, gender);
					}
				}.start();
			}
		});
	}

	/**
	 * Each field is appended to the form as it is made, so the order of these calls in onCreate
	 * sets the on-screen order.
	 */
	private EditText field(LinearLayout form, int hint) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		form.addView(edit);
		return edit;
	}

	private void regist(String count, String password, String mail, String gender) {
		// The message starts as a failure with the network error text, so any exception, including
		// a parse error, still reports that text with what 0.
		Message msg = handler.obtainMessage(0, getString(R.string.err_data_network));
		try {
			// For example, account "a b" with mail "x@y" gives user_name=a+b and email=x%40y;
			// gender is only ever "1" or "0", so it is left unencoded.
			String form = "user_name=" + URLEncoder.encode(count, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8") + "&email=" + URLEncoder.encode(mail, "UTF-8")
					+ "&gender=" + gender;
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			RegistHandler registHandler = new RegistHandler();
			xr.setContentHandler(registHandler);
			xr.parse(new InputSource(LanmebexUtil.post(new URL(Configuration.REGIST), form)));
			Regist regist = registHandler.getParsedData();
			// The server's description replaces the default text even when no user id comes back.
			msg.obj = registHandler.getStateBean().getDesc();
			if (regist.getUser_id().length() > 0) {
				getSharedPreferences(REGIST_SETTING, Context.MODE_PRIVATE).edit()
						.putString(USER_ID, regist.getUser_id())
						.putString(USER_Name, regist.getUser_name())
						.putString(GENDER, regist.getGender()).commit();
				PermissionUtil.USER_PERMISSION = regist.getPermission();
				msg.what = 1;
			}
		} catch (Exception e) {
		}
		// Reached on both the success and the exception path, so exactly one message is sent per
		// attempt.
		handler.sendMessage(msg);
	}
}
