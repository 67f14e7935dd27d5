/*
 * Signs a user in: the login button refuses empty fields, then a worker thread posts the
 * URL-encoded name and password to the login address and parses the XML reply with LoginHandler.
 * The outcome returns to the UI thread as one Message on handler. Its text is toasted. Only what
 * == 1, meaning a non-empty user id came back, stores the id and name in the registration
 * preferences, sets the global permission, starts MessageService and closes the screen.
 */
package com.lanmebex.pingan.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.login.bean.Login;
import com.lanmebex.pingan.login.bean.LoginHandler;
import com.lanmebex.pingan.messagecenter.bean.MessageService;
import com.lanmebex.pingan.regist.RegistActivity;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.PermissionUtil;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 登录：成功后保存用户并取得其权限；注册打开注册页
 */
public class LoginActivity extends Activity {

	private EditText countEdit, passwordEdit;

	/**
	 * Created with the activity on the main thread, so the worker in login() can report through
	 * it. A what of 1 means success; any other value leaves the screen open for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			if (msg.what == 1) {
				startService(new Intent(LoginActivity.this, MessageService.class));
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		countEdit = (EditText) findViewById(R.id.loginCount);
		passwordEdit = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so input made only of spaces counts as empty and is
				// refused before any network work starts.
				final String count = countEdit.getText().toString().trim();
				final String password = passwordEdit.getText().toString().trim();
				if (count.length() == 0 || password.length() == 0) {
					Toast.makeText(LoginActivity.this, getString(R.string.login_count_tip), Toast.LENGTH_SHORT).show();
					return;
				}
				// The request runs off the main thread because Android does not allow network I/O
				// there; the result comes back only through handler.
				new Thread() {
					@Override
					public void run() {
						login(count, password);
					}
				}.start();
			}
		});
		findViewById(R.id.registBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
	}

	private void login(String count, String password) {
		// The message starts as the network-error text with what 0, so an exception anywhere below
		// leaves exactly this failure message to be sent.
		Message msg = handler.obtainMessage(0, getString(R.string.err_data_network));
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			LoginHandler loginHandler = new LoginHandler();
			xr.setContentHandler(loginHandler);
			xr.parse(new InputSource(LanmebexUtil.post(new URL(Configuration.LOGIN), "user_name="
					+ URLEncoder.encode(count, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))));
			Login login = loginHandler.getParsedData();
			// The server's status text replaces the error text once parsing succeeds, whether or
			// not the login was accepted.
			msg.obj = loginHandler.getStateBean().getDesc();
			// An empty user id means the login was not accepted; what then stays 0 and nothing is
			// saved.
			if (login.getUser_id().length() > 0) {
				getSharedPreferences(RegistActivity.REGIST_SETTING, Context.MODE_PRIVATE).edit()
						.putString(RegistActivity.USER_ID, login.getUser_id())
						.putString(RegistActivity.USER_Name, login.getUser_name()).commit();
				// commit() writes synchronously on this worker thread, so the id is stored before
				// the success message reaches the UI.
				PermissionUtil.USER_PERMISSION = login.getPermission();
				msg.what = 1;
			}
		} catch (Exception e) {
		}
		handler.sendMessage(msg);
	}
}
