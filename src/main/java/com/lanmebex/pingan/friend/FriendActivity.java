/*
 * Profile screen for the user id given in the "userid" extra. A background thread fetches and
 * parses that user's record with UserHandler, then loads its 80_80 image and posts TASK_COMPLETE
 * or TASK_UNCOMPLETE to messageListener, which fills in the title and image on the main thread.
 * The private-message button opens ContactActivity addressed to that id. Each of the four list
 * rows opens another screen with the id passed as "User_Id". The list labels come from one of two
 * string arrays, depending on whether the id belongs to the logged-in user.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.contact.ContactActivity;
import com.lanmebex.pingan.friend.bean.User;
import com.lanmebex.pingan.friend.bean.UserHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.UserConst;

import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 用户主页：头像、名称，进入其资料、观点、地产、好友，或给其发私信
 */
public class FriendActivity extends Activity {

	/**
	 * Message codes passed only between the loader thread and messageListener.
	 */
	public static final int TASK_COMPLETE = 20100528;
	public static final int TASK_UNCOMPLETE = -1;

	private String userId = "";
	/**
	 * Starts as an empty User so the click listener can read it before the load finishes.
	 */
	private User user = new User();
	/**
	 * Written by the loader thread before it sends TASK_COMPLETE, then read by messageListener.
	 */
	private Bitmap userBitmap;
	private TextView friendTitle;
	private ImageView friendImage;

	/**
	 * Created during activity construction, so it runs on the main thread and may touch the views.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				friendTitle.setText(user.getUser_name());
				Bitmap bm = userBitmap;
				// Without a bitmap, friend_image keeps whatever its layout shows.
				if (bm != null) {
					friendImage.setImageBitmap(bm);
				}
				break;
			case TASK_UNCOMPLETE:
				// On failure only the title changes, to the error text.
				friendTitle.setText(getString(R.string.err_load_data));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_add_friend);
		// getStringExtra yields null when the extra is absent, and the own-profile check below
		// then treats the page as someone else's.
		userId = getIntent().getStringExtra("userid");
		friendTitle = (TextView) findViewById(R.id.friendTitle);
		friendImage = (ImageView) findViewById(R.id.friend_image);

		// 私信
		Button privateBtn = (Button) findViewById(R.id.friend_private);
		privateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FriendActivity.this, ContactActivity.class);
				intent.putExtra("to", userId);
				startActivity(intent);
			}
		});

		// 资料、观点、地产、好友
		int items = LanmebexUtil.getUserID(this).equals(userId) ? R.array.user_friend_list_items2
				: R.array.user_friend_list_items1;
		ListView listView = (ListView) findViewById(R.id.list);
		// Rows use the friend_detail_list layout with text in friendName; labels come from items2
		// for the user's own profile and items1 otherwise.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.friend_detail_list, R.id.friendName,
				getResources().getStringArray(items)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// Every destination receives the profile's id as "User_Id".
				intent.putExtra("User_Id", userId);
				switch (arg2) {
				case 0:
					// Name and image are read from user at click time, so before the load finishes
					// they come from the empty User.
					intent.putExtra("User_Account", user.getUser_name());
					intent.putExtra("User_Image", user.getImage());
					intent.setClass(FriendActivity.this, InformationActivity.class);
					break;
				case 1:
					intent.setClass(FriendActivity.this, FriendHistoryActivity.class);
					break;
				case 2:
					intent.setClass(FriendActivity.this, PropertyActivity.class);
					break;
				case 3:
					// Passes the app's stored static coordinates along to the friends screen.
					intent.putExtra("LATITUDE", LanmebexUtil.myLatitude);
					intent.putExtra("LONGITUDE", LanmebexUtil.myLongitude);
					intent.setClass(FriendActivity.this, MyFriendActivity.class);
					break;
				}
				startActivity(intent);
			}
		});

		// Fetch, parse and image download all run on this thread; the UI is updated only through
		// messageListener.
		new Thread() {
			public void run() {
				try {
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					UserHandler myExampleHandler = new UserHandler();
					xr.setContentHandler(myExampleHandler);
					// type=1 selects the basic user record for this id.
					xr.parse(new InputSource(new URL(Configuration.GET_USER_INFORMATION_URL
							+ "&type=1&userid=" + userId).openStream()));
					user = myExampleHandler.getParsedData();
					// The image is loaded here rather than in the handler, so messageListener only
					// has to set the bitmap.
					userBitmap = UserConst.returnBitMap(Configuration.ruby_domain + user.getImage(), "/80_80");
					messageListener.sendEmptyMessage(TASK_COMPLETE);
				} catch (Exception e) {
					// Any exception from fetching, parsing or loading the image leaves the error
					// text in the title.
					messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
				}
			}
		}.start();
	}
}
