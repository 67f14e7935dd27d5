/*
 * Shows a user's profile screen with the account name, avatar and a four-row list of gold, rank,
 * score and family summaries fetched from the server as XML. onCreate reads the user id, account
 * and image path from the intent extras, loads the avatar on a worker thread, and starts TaskWork.
 * TaskWork parses the reply into the shared user field and signals messageListener, which fills
 * listTitle and listCont and refreshes EfficientAdapter. On the viewer's own profile, a camera or
 * gallery result is saved under the app data directory and sent by uploadFile on a background
 * thread. The server's XML reply is shown through showDialog, which on status "0" updates the
 * avatar and sets the activity result.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.DecorationHandler;
import com.lanmebex.pingan.friend.bean.User;
import com.lanmebex.pingan.friend.bean.UserHandler;
import com.lanmebex.pingan.webview.WebViewAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.UserConst;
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

public class InformationActivity extends Activity {
	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;
	protected static final int ACTIVITY_GET_IMAGE = 2010081712;
	protected static final int PICK_FROM_CAMERA = 2010081932;
	/**
	 * Set by saveLocalBitmap once a bitmap has been written, and cleared after a multipart upload.
	 * uploadFile reads it to choose between a multipart body and an empty POST. Because it is
	 * static, every instance of this activity shares it.
	 */
	private static boolean isUpdataPic = false;
	/**
	 * File name that is appended to uploadFile to form the one path that is both saved to and
	 * uploaded from.
	 */
	private String newName = "android_user_image.jpg";
	/**
	 * Overwritten in onCreate with the application's data directory plus a trailing slash.
	 */
	private String uploadFile = "/data/data/com.lanmebex.pingan.abc/";
	/**
	 * Last bitmap returned by the camera or gallery. showDialog reads it when the server reports
	 * success.
	 */
	Bitmap avatarBitmap;

	/**
	 * Extra keys used when starting RankActivity from the list rows.
	 */
	public static String TYPE = "type";
	public static String TITLE = "title";
	private User user = new User();

	private ListView listView;
	private EfficientAdapter adapter;
	private ProgressBar infoProgressBar;
	private ImageView info_image;
	private TextView info_account;
	private ImageButton userPhotoBtn;
	private ImageButton userDetailsBtn;
	private String userId = "";
	/**
	 * uid is the logged-in user's id, while userId is the profile being viewed and is null when
	 * the launching intent lacks "User_Id".
	 */
	private String uid = "";
	private String image = "";

	/**
	 * Starts empty, so the adapter shows no rows until onCreate loads the string array.
	 * messageListener writes indexes 0 to 3, and getView reads listCont and drawable at the same
	 * position, so the array needs exactly four entries.
	 */
	private String[] listTitle = new String[0];
	private String[] listCont = { "", "", "", "" };
	private Drawable[] drawable = new Drawable[0];

	/**
	 * Query suffix asking the info service for types 1 to 4.
	 */
	private String type = "&type=1,2,3,4";

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though TaskWork posts from a worker. On TASK_COMPLETE it overwrites all four rows,
	 * replacing row 2's title with the score prefix plus its value. Any other code only hides the
	 * progress bar.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				if (user != null) {
					listTitle[0] = user.getGold().getDisplay();
					listCont[0] = user.getTrophy_display();
					listTitle[1] = user.getRank().getName();
					listCont[1] = user.getRank().getDisplay();
					listTitle[2] = "当前积分:" + user.getScore().getValue();
					listCont[2] = user.getScore().getDisplay();
					listTitle[3] = user.getFamily().getDisplay();
					listCont[3] = user.getFamily().getLayer_display();
					adapter.notifyDataSetChanged();
				}
				break;
			}

			// Runs for success and failure alike, so the progress bar started in work() is always
			// hidden.
			infoProgressBar.setVisibility(ProgressBar.GONE);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadFile = getApplicationInfo().dataDir + "/";

		// 无需title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.setContentView(R.layout.main_infomation);

		// The launching intent must carry extras, or getExtras() returns null and this cast chain
		// throws.
		userId = (String) getIntent().getExtras().get("User_Id");
		String account = (String) getIntent().getExtras().get("User_Account");
		image = (String) getIntent().getExtras().get("User_Image");
		uid = LanmebexUtil.getUserID(this);

		listTitle = this.getResources().getStringArray(
				R.array.user_info_list_items);
		// One icon per list row, indexed by the same position as listTitle.
		drawable = new Drawable[4];
		drawable[0] = this.getResources().getDrawable(R.drawable.jb);
		drawable[1] = this.getResources().getDrawable(R.drawable.tx);
		drawable[2] = this.getResources().getDrawable(R.drawable.jf);
		drawable[3] = this.getResources().getDrawable(R.drawable.jz);

		// Must run before the image thread and work(), because both use views that initView looks
		// up.
		initView();
		if (!TextUtils.isEmpty(account)) {
			info_account.setText(account);
		}
		// The fetch runs off the main thread, and the bitmap is applied through runOnUiThread. A
		// null result leaves the layout's default image in place.
		new Thread() {
			public void run() {
		final Bitmap bm = UserConst.returnBitMap(Configuration.ruby_domain + image,
				"/80_80");
		runOnUiThread(new Runnable() {
			public void run() {
		if (bm != null) {
			info_image.setImageBitmap(bm);
		}
			}
		});
			}
		}.start();
		String url;
		// With no userId the request omits the userid parameter. For example, userId "42" yields
		// the base URL + "&type=1,2,3,4&userid=42".
		if(userId == null){
			url = Configuration.GET_USER_INFORMATION_URL + type;
		}else{
			url = Configuration.GET_USER_INFORMATION_URL + type + "&userid=" + userId;
		}
		work(url);
	}

	private void initView() {
		info_image = (ImageView) findViewById(R.id.info_image);
		info_account = (TextView) findViewById(R.id.info_account);
		// 判断是否是自己的详细信息，是：出现照相按钮
		userPhotoBtn = (ImageButton) findViewById(R.id.userPhotoBtn);
		// The camera button is shown only when the viewed id equals the logged-in id. A null
		// userId hides it.
		if (userId != null && userId.equals(LanmebexUtil.getUserID(InformationActivity.this))) {
			userPhotoBtn.setVisibility(View.VISIBLE);
			userPhotoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhoneDialog();
				}

			});

		} else {
			userPhotoBtn.setVisibility(View.INVISIBLE);
		}

		userDetailsBtn = (ImageButton) findViewById(R.id.userDetailsBtn);
		// 详细信息按钮
		userDetailsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Another user's profile opens the detail page directly. The viewer's own profile,
				// or a null userId, first asks for a password, which is trimmed and URL-encoded
				// into the alert URL.
				if (userId != null && !userId.equals(uid)) {
					String uriString = Configuration.GET_USER_DETAIL_URL
							+ userId + "?userid=" + uid;
					Intent i = new Intent();
					i.setClass(InformationActivity.this, WebViewAct.class);
					i.putExtra("url", uriString);
					startActivity(i);
				} else {
					LayoutInflater layoutInflater = LayoutInflater
							.from(InformationActivity.this);
					final View textEntryView = layoutInflater.inflate(
							R.layout.alert_dialog_text_entry, null);

					AlertDialog.Builder alert = new AlertDialog.Builder(
							InformationActivity.this);
					alert.setView(textEntryView).setPositiveButton("确 定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText password = (EditText) textEntryView
											.findViewById(R.id.password_edit);
									String uriString = Configuration.GET_USER_DETAIL_ALERT_URL
											+ "?userid="
											+ uid
											+ "&password="
											+ URLEncoder.encode(password.getText().toString()
													.trim());
									Intent i = new Intent();
									i.setClass(InformationActivity.this, WebViewAct.class);
									i.putExtra("url", uriString);
									i.putExtra("title", "详细资料");
									startActivity(i);
								}
							}).setNegativeButton("取 消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
				}
			}
		});

		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		/** 金币、荣誉、积分 点击进入详细排行 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position. Rows 1 and 2 both open RankActivity and differ only in
				// type suffix and title. Exceptions from starting an activity are swallowed, so a
				// failed launch does nothing.
				switch (arg2) {
				case 0:
					try {
						Intent intent = new Intent();
						intent.putExtra("User_Id", userId);
						intent.setClass(InformationActivity.this,
								GoldActivity.class);
						startActivity(intent);
					} catch (Exception e) {}
					break;
				case 1:
					try {
						Intent intent = new Intent();
						intent.putExtra(InformationActivity.TYPE, "&type=7");
						intent.putExtra("User_Id", userId);
						intent.putExtra(InformationActivity.TITLE,
								getString(R.string.gold_rank_title));
						intent.setClass(InformationActivity.this,
								RankActivity.class);
						startActivity(intent);
					} catch (Exception e) {}
					break;
				case 2:
					try {
						Intent intent = new Intent();
						intent.putExtra(InformationActivity.TYPE, "&type=8");
						intent.putExtra("User_Id", userId);
						intent.putExtra(InformationActivity.TITLE,
								getString(R.string.gold_score_title));
						intent.setClass(InformationActivity.this,
								RankActivity.class);
						startActivity(intent);
					} catch (Exception e) {}
					break;
				case 3:
					try {
						Intent intent = new Intent();
						intent.putExtra("User_Id", userId);
						intent.setClass(InformationActivity.this,
								FamilyActivity.class);
						startActivity(intent);
					} catch (Exception e) {
					}
					break;
				}
			}

		});
		adapter = new EfficientAdapter(this);
		listView.setAdapter(adapter);

		infoProgressBar = (ProgressBar) findViewById(R.id.infoProgressBar);
		infoProgressBar.setIndeterminate(false);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a back-key press and release through the activity, then calls finish().
				InformationActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				InformationActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
	}

	/**
	 * Progress is shown here and hidden by messageListener whichever message TaskWork sends.
	 */
	private void work(String url) {
		infoProgressBar.setVisibility(ProgressBar.VISIBLE);

		infoProgressBar.setMax(100);
		infoProgressBar.setProgress(0);
		Thread t = new Thread(new TaskWork(url));
		t.start();
	}

	public class TaskWork implements Runnable {

		private String path;

		public TaskWork(String path) {
			this.path = path;
		}

		/**
		 * Parses the XML straight from the URL stream. user is assigned on this worker thread
		 * before the message is sent, so the handler reads the new value. Any network or parse
		 * exception sends TASK_UNCOMPLETE and leaves user unchanged.
		 */
		public void run() {
			try {
				URL urlParse = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				UserHandler myExampleHandler = new UserHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(urlParse.openStream()));
				user = myExampleHandler.getParsedData();

				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	/**
	 * Writes the multipart body by hand in this order: CRLF, "--*****", CRLF, the
	 * Content-Disposition line naming newName, a blank line, the file bytes, CRLF, then
	 * "--*****--" CRLF. The reply is read one char at a time as UTF-8 and passed to
	 * parserDecoration. Because showDialog posts to the UI thread, this worker thread can call it
	 * on failure.
	 */
	private void uploadFile(String actionUrl) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		InputStreamReader is;
		DataOutputStream ds;
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			
			// 本地已保存新头像时以multipart形式上传
			if (isUpdataPic) {
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);

				ds = new DataOutputStream(con.getOutputStream());
				ds.writeBytes(end + twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\"" + newName + "\"" + end);
				ds.writeBytes(end);

				// Reads the file that saveLocalBitmap wrote under the same uploadFile + newName
				// path.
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
				
				is = new InputStreamReader(con.getInputStream(), "UTF-8");
				int ch;
				StringBuffer responseBuffer = new StringBuffer();
				while ((ch = is.read()) != -1) {
					responseBuffer.append((char) ch);
				}
				
				parserDecoration(responseBuffer.toString().trim());
				ds.close();
				// Cleared only after the reply has been read, so the next call without a fresh
				// save sends an empty POST.
				isUpdataPic = false;
			}else{
				// Without a newly saved picture the POST carries no body, but the reply is still
				// parsed and shown.
				ds = new DataOutputStream(con.getOutputStream());
				ds.flush();

				is = new InputStreamReader(con.getInputStream(), "UTF-8");
				int ch;
				
				StringBuffer responseBuffer = new StringBuffer();
				while ((ch = is.read()) != -1) {
					responseBuffer.append((char) ch);
				}
				
				parserDecoration(responseBuffer.toString().trim());
				ds.close();
			}

		} catch (Exception e) {
			showDialog("错误消息", getString(R.string.err_decoration),"-1");
		}
	}

	/**
	 * Parses the upload reply with DecorationHandler. Its status becomes showDialog's state, where
	 * "0" triggers the avatar update. A parse failure shows the generic error with state "-1".
	 */
	private void parserDecoration(String xml) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			DecorationHandler myExampleHandler = new DecorationHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(new StringReader(xml)));
			showDialog("头像修改提示", myExampleHandler.getParsedData().getDisplay(),myExampleHandler.getParsedData().getStatus());
		} catch (Exception e) {
			showDialog("错误消息", getString(R.string.err_decoration),"-1");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick returns with nothing changed.
		if (resultCode != RESULT_OK)
			return;

		if (data == null)
			return;
		switch (requestCode) {
		// Camera and gallery results are handled alike. Both are expected to carry the bitmap in
		// the "data" extra.
		case PICK_FROM_CAMERA:
		case ACTIVITY_GET_IMAGE:
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					avatarBitmap = (Bitmap) extras.get("data");

					// Saved before the upload starts, because uploadFile streams the file from
					// disk rather than from the bitmap.
					saveLocalBitmap(avatarBitmap, uploadFile + newName);

					final String url = Configuration.GET_CONSUME_INFOS
							+ "&userid="
							+ LanmebexUtil
									.getUserID(InformationActivity.this);
					// The network upload runs on its own thread. Its dialog reaches the UI through
					// runOnUiThread.
					new Thread() {
						public void run() {
							uploadFile(url);
						}
					}.start();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * The format is chosen by name: a name containing ".png" gives PNG, and anything else gives
	 * JPEG at quality 100. With newName this is JPEG. The flag is set whenever the output stream
	 * opens, whatever compress returns.
	 */
	private static void saveLocalBitmap(Bitmap bitmap, String fileName)
			throws IOException {
		File file = new File(fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (fileName.indexOf(".png") != -1) {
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

	private void showPhoneDialog() {
		// Item 0 launches the camera and item 1 the gallery picker. Both report back through
		// onActivityResult.
		final CharSequence[] items = { "拍照上传", "相册选择" };
		new AlertDialog.Builder(InformationActivity.this).setTitle("请选择修改方式")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (0 == item) {
							try {
								Intent i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(i, PICK_FROM_CAMERA);
							} catch (ActivityNotFoundException e) {
								showDialog("错误消息", "找不到相机", "-1");
							}
						} else if (1 == item) {
							getImage();
						}
					}
				}).show();
	}

	private void getImage() {
		try {
			// Asks the picker for a 1:1 crop scaled to 120 by 120, returned as a bitmap so
			// onActivityResult can read the "data" extra.
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("scale", true);
			// 是否返回bitmap对象
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, ACTIVITY_GET_IMAGE);
		} catch (ActivityNotFoundException e) {
			showDialog("错误消息", "找不到相册", "-1");
		}
	}

	/**
	 * Shows the dialog on the UI thread, so worker threads may call this. Only state "0" acts on
	 * OK: it stores avatarBitmap under the avatar URL key, shows it, and returns it as the
	 * activity result. The error paths pass "-1" and do nothing.
	 */
	private void showDialog(final String title, final String message, final String state) {
		runOnUiThread(new Runnable() {
			public void run() {
		new AlertDialog.Builder(InformationActivity.this).setTitle(title).
				setMessage(message).setNegativeButton("确 定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if("0".equals(state)){
							UserConst.putBitMap(Configuration.ruby_domain + image, "/80_80", avatarBitmap);
							if (avatarBitmap != null)
								info_image.setImageBitmap(avatarBitmap);
							// 返回主界面进行更新用户头像
							Intent i = new Intent();
							i.putExtra("data", avatarBitmap);
							setResult(RESULT_OK, i);
						}
					}
				}).show();
			}
		});
	}

	/**
	 * Row count follows listTitle's length, and getItem and getItemId both return the position
	 * itself.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listTitle.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated with no parent. Later calls reuse the row through the holder stored as
				// its tag.
				convertView = mInflater.inflate(R.layout.info_detail_list, null);

				// Creates a ViewHolder and store references to the children
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.infoName);
				holder.cont = (TextView) convertView.findViewById(R.id.infoCont);
				holder.id = (ImageView) convertView.findViewById(R.id.infoId);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.name.setText(listTitle[position]);
			holder.cont.setText(listCont[position]);
			holder.id.setImageDrawable((drawable[position]));
			return convertView;
		}

		/**
		 * Cached row children: name and cont hold the title and text, and id holds the row's icon.
		 */
		class ViewHolder {
			TextView name;
			TextView cont;
			ImageView id;
		}
	}
}
