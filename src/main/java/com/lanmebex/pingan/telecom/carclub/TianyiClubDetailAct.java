/*
 * Shows one car club, chosen by the clubId extra: its name, description, QQ, activities, members
 * and comments. It also lets the user join the club or write a comment. Each network call runs a
 * TaskWork on its own thread, which fills a SAX handler from the URL and then posts a success or
 * failure code to messageListener. On the main thread, messageListener reads the filled handler
 * kept in detHandler or joinHandler. Loading runs in onCreate and again after ClubCommentActivity
 * returns RESULT_OK, each time with a new CarClubDetHandler.
 */
package com.lanmebex.pingan.telecom.carclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.pingan.telecom.bean.CarClubDoings;
import com.lanmebex.pingan.telecom.bean.CarClubMember;
import com.lanmebex.pingan.telecom.carclub.parser.CarClubDetHandler;
import com.lanmebex.pingan.telecom.joingroup.parser.JoincfgHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 车友会详情：简介、活动、成员和评论；可加入车友会、发表评论
 */
public class TianyiClubDetailAct extends Activity {

	/** 车友会详情、加入车友会的地址（Configuration 中尚无） */

	private final static int TASK_COMPLETE = 20101015;
	/**
	 * Result codes posted by TaskWork; the switch in messageListener tells a detail load from a
	 * join only by these values, so all four must stay distinct.
	 */
	private final static int TASK_UNCOMPLETE = -1;
	private final static int JOIN_COMPLETE = 20101016;
	private final static int JOIN_UNCOMPLETE = -2;
	/**
	 * Request code for ClubCommentActivity, matched in onActivityResult to reload the club after a
	 * comment is posted.
	 */
	protected static final int ACTIVITY_COMMENT = 20101017;

	/**
	 * getStringExtra returns null when the extra is absent, and string concatenation then puts the
	 * text "null" into the URLs.
	 */
	private String clubId = "";

	private ProgressBar mProgressBar01;
	private TextView name;
	private TextView desc;
	private TextView qq;
	private TextView none;
	private LinearLayout doingsLayout;
	private LinearLayout memberLayout;
	private LinearLayout commentLayout;

	/**
	 * Replaced on each load; messageListener reads whichever handler is current when TASK_COMPLETE
	 * arrives.
	 */
	private CarClubDetHandler detHandler;
	/**
	 * Set just before each join request and read by messageListener on JOIN_COMPLETE.
	 */
	private JoincfgHandler joinHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carclub_info_list);
		clubId = getIntent().getStringExtra("clubId");

		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		name = (TextView) findViewById(R.id.clubName);
		desc = (TextView) findViewById(R.id.desc);
		qq = (TextView) findViewById(R.id.club_qq);
		none = (TextView) findViewById(R.id.none);
		doingsLayout = (LinearLayout) findViewById(R.id.clubdoings);
		memberLayout = (LinearLayout) findViewById(R.id.list1);
		commentLayout = (LinearLayout) findViewById(R.id.list2);
		work();

		Button addBtn = (Button) findViewById(R.id.addBtn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 加入车友会
				joinHandler = new JoincfgHandler();
				// The join URL carries the club id as cfgi and the stored user id; each click
				// starts another request with its own handler.
				String url = Configuration.JOIN_CARCLUB + "&cfgi=" + clubId + "&userid="
						+ LanmebexUtil.getUserID(TianyiClubDetailAct.this);
				new Thread(new TaskWork(url, joinHandler, JOIN_COMPLETE, JOIN_UNCOMPLETE)).start();
			}
		});

		Button commentBtn = (Button) findViewById(R.id.comment);
		commentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(TianyiClubDetailAct.this, ClubCommentActivity.class);
				// The club id goes under both cfgi and clubId, together with reply_type "0", for
				// ClubCommentActivity to read.
				i.putExtra("cfgi", clubId);
				i.putExtra("clubId", clubId);
				i.putExtra("reply_type", "0");
				startActivityForResult(i, ACTIVITY_COMMENT);
			}
		});

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A full back-key down and up pair goes through normal key dispatch, as a hardware
				// press would, and finish() then closes the screen explicitly.
				TianyiClubDetailAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TianyiClubDetailAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TianyiClubDetailAct.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评论发表成功后重新载入
		if (requestCode == ACTIVITY_COMMENT && resultCode == RESULT_OK) {
			work();
		}
	}

	private void work() {
		// Shown here and hidden by messageListener after whichever result code arrives.
		mProgressBar01.setVisibility(View.VISIBLE);
		detHandler = new CarClubDetHandler();
		String url = Configuration.GET_CARCLUB_DETAIL + "&cfgi=" + clubId + "&userid="
				+ LanmebexUtil.getUserID(this);
		new Thread(new TaskWork(url, detHandler, TASK_COMPLETE, TASK_UNCOMPLETE)).start();
	}

	/**
	 * 取数据并解析，完成后发送结果标识
	 */
	public class TaskWork implements Runnable {
		private String path;
		private ContentHandler handler;
		private int complete;
		private int uncomplete;

		public TaskWork(String url, ContentHandler handler, int complete, int uncomplete) {
			this.path = url;
			this.handler = handler;
			this.complete = complete;
			this.uncomplete = uncomplete;
		}

		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(handler);
				// parse blocks until the whole reply is read, so the handler is filled before the
				// success code is posted and the main thread only reads finished data.
				xr.parse(new InputSource(url.openStream()));
				messageListener.sendEmptyMessage(complete);
			} catch (Exception e) {
				// Any failure, whether a bad URL, a network error or malformed XML, is reported
				// with the failure code. For a detail load the partly filled handler is then not
				// read.
				messageListener.sendEmptyMessage(uncomplete);
			}
		}
	}

	/**
	 * Created on the main thread as a field, so handleMessage runs there and may update views.
	 */
	private final Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed fall through the switch, but the progress bar is hidden after every
			// message.
			switch (msg.what) {
			case TASK_COMPLETE:
				name.setText(detHandler.getCarClubDetail().getName());
				desc.setText(detHandler.getCarClubDetail().getDesc());
				qq.setText(detHandler.getCarClubDetail().getQq());
				showDoings();
				showMembers();
				showComments();
				break;
			case TASK_UNCOMPLETE:
				// A failed load only sets the none text; lists from an earlier load stay on
				// screen.
				none.setText(getString(R.string.err_load_data));
				break;
			case JOIN_COMPLETE:
				showDialog(joinHandler.getStateBean().getDesc());
				break;
			case JOIN_UNCOMPLETE:
				showDialog(getString(R.string.err_load_data));
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	private void showDoings() {
		doingsLayout.removeAllViews();
		// With no activities, one placeholder row with the empty-list text is added, the loop adds
		// nothing, and the placeholder gets no click listener.
		if (detHandler.getCarClubDoingsList().size() == 0) {
			addRow(doingsLayout, R.layout.clubdoing_list, R.id.clubdoingsTitle,
					getString(R.string.load_data_empty_for_clubdoings));
		}
		// doings is final so each row's listener opens the detail of its own activity, passing its
		// id as cfgai.
		for (final CarClubDoings doings : detHandler.getCarClubDoingsList()) {
			View row = addRow(doingsLayout, R.layout.clubdoing_list, R.id.clubdoingsTitle, doings.getName());
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(TianyiClubDetailAct.this, CarClubDoingsDetAct.class);
					i.putExtra("cfgai", doings.getId());
					startActivity(i);
				}
			});
		}
	}

	private void showMembers() {
		memberLayout.removeAllViews();
		// Same placeholder rule as activities: an empty member list shows one row with the empty
		// text.
		if (detHandler.getCarClubMemberList().size() == 0) {
			addRow(memberLayout, R.layout.club_member_list, R.id.name,
					getString(R.string.load_data_empty_for_clubmember));
		}
		for (CarClubMember member : detHandler.getCarClubMemberList()) {
			addRow(memberLayout, R.layout.club_member_list, R.id.name, member.getName());
		}
	}

	private void showComments() {
		commentLayout.removeAllViews();
		// Comments have no placeholder row, so an empty list leaves the section blank; each row
		// shows the user name and the message.
		for (Comments comment : detHandler.getCarClubCommentList()) {
			View row = addRow(commentLayout, R.layout.carclub_comment_list, R.id.userName, comment.getUn());
			((TextView) row.findViewById(R.id.userMessage)).setText(comment.getMd());
		}
	}

	/**
	 * 在列表布局中加入一行
	 */
	private View addRow(LinearLayout parent, int layout, int textId, String text) {
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params without adding it, so addView adds it exactly once.
		View row = LayoutInflater.from(this).inflate(layout, parent, false);
		((TextView) row.findViewById(textId)).setText(text);
		parent.addView(row);
		return row;
	}

	private void showDialog(String message) {
		// The join reply can arrive after the user has left, so no dialog is built once the
		// activity is finishing.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示消息").setMessage(message)
				.setPositiveButton("确 定", null).show();
	}
}
