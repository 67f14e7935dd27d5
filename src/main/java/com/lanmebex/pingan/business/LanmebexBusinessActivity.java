/*
 * Merchant page that loads one XML reply for a merchant and shows its details, owner name and
 * comments. onCreate reads bid and an optional uid from the intent and calls work, which shows the
 * progress bar and starts a TaskWork thread. That thread parses the same reply with ShopHandler
 * and then CommentsHandler, stores shop, master, comments and the merchant bitmap in fields, and
 * posts TASK_COMPLETE, or TASK_UNCOMPLETE on any exception, to messageListener, which fills the
 * views on the main thread. Tapping a comment opens ReplyActivity, and a successful buy result
 * replaces the owner shown.
 */
package com.lanmebex.pingan.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.pingan.business.bean.CommentsHandler;
import com.lanmebex.pingan.business.bean.Master;
import com.lanmebex.pingan.business.bean.Shop;
import com.lanmebex.pingan.business.bean.ShopHandler;
import com.lanmebex.pingan.comment.CommentActivity;
import com.lanmebex.pingan.reply.ReplyActivity;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.UserConst;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 商家主页：商家信息、店主和评论，可评论、买断
 */
public class LanmebexBusinessActivity extends Activity {

	/**
	 * Codes posted by TaskWork; TASK_UNCOMPLETE stands for any exception during loading.
	 */
	public static final int TASK_COMPLETE = 20100601;
	public static final int TASK_UNCOMPLETE = -1;
	protected static final int BUY_SHOP = 20100602;
	private String bid = "";
	/**
	 * Stays "" unless the intent carries a non-empty uid; when empty, the URL reads
	 * "...&uid=&userid=...".
	 */
	private String uid = "";
	/**
	 * Empty placeholders until TaskWork replaces all three; clicks before loading finishes read
	 * these defaults.
	 */
	private Shop shop = new Shop();
	private Master master = new Master();
	private List<Comments> comments = new ArrayList<Comments>();
	private ProgressBar mProgressBar01;
	private ImageView business_image;
	private TextView business_name;
	private TextView business_address;
	private TextView business_telephone;
	private TextView business_description;
	private TextView userName;
	private ListView listView;
	/**
	 * Set by TaskWork; messageListener skips the image view while it is null.
	 */
	private Bitmap businessIcon;

	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_COMPLETE:
				// A view is overwritten only when the parsed value is non-empty, so layout
				// defaults stay for missing fields.
				if (!TextUtils.isEmpty(shop.getBn()))
					business_name.setText(shop.getBn());
				if (!TextUtils.isEmpty(shop.getBa()))
					business_address.setText(shop.getBa());
				if (!TextUtils.isEmpty(shop.getBp()))
					business_telephone.setText(shop.getBp());
				if (!TextUtils.isEmpty(shop.getBd()))
					business_description.setText(shop.getBd());
				Bitmap bIcon = businessIcon;
				if (bIcon != null)
					business_image.setImageBitmap(bIcon);
				if (!TextUtils.isEmpty(master.getUn()))
					userName.setText(master.getUn());
				// With no comments, a placeholder adapter with the empty-data text replaces the
				// comment rows.
				if (comments.size() == 0)
					listView.setAdapter(new EmptyAdapter(LanmebexBusinessActivity.this, getString(R.string.load_data_empty)));
				else
					listView.setAdapter(new EfficientAdapter(LanmebexBusinessActivity.this));
				break;
			case TASK_UNCOMPLETE:
				listView.setAdapter(new EmptyAdapter(LanmebexBusinessActivity.this, getString(R.string.err_load_data)));
				break;
			}
			// Runs after either code, so the bar shown in work is hidden on success and failure
			// alike.
			mProgressBar01.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_decoration);
		// A missing bid extra is null, which string concatenation puts into the URL as "null".
		bid = getIntent().getStringExtra("bid");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("uid")))
			uid = getIntent().getStringExtra("uid");
		initView();
		work(Configuration.GET_BUSINESS_URL + "&bid=" + bid + "&uid=" + uid + "&userid="
				+ LanmebexUtil.getUserID(this));
	}

	private void initView() {
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		business_image = (ImageView) findViewById(R.id.business_image);
		business_name = (TextView) findViewById(R.id.business_name);
		business_address = (TextView) findViewById(R.id.decoAddress);
		business_telephone = (TextView) findViewById(R.id.decoTelephone);
		business_telephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(shop.getBp())) {
					// Opens the dialer with the number filled in instead of calling; nothing
					// happens while the number is empty.
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shop.getBp()));
					startActivity(intent);
				}
			}
		});
		business_description = (TextView) findViewById(R.id.decoDescribe);
		userName = (TextView) findViewById(R.id.userName);
		((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.comment)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LanmebexBusinessActivity.this, CommentActivity.class);
				intent.putExtra("bid", bid);
				startActivity(intent);
			}
		});
		((Button) findViewById(R.id.buyBtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LanmebexBusinessActivity.this, LanmebexBuyerActivity.class);
				intent.putExtra("bid", bid);
				intent.putExtra("business_icon", Configuration.ruby_domain + shop.getBmg());
				intent.putExtra("business_name", shop.getBn());
				intent.putExtra("business_addr", shop.getBa());
				intent.putExtra("business_tele", shop.getBp());
				// The owner name comes from the view, so it carries whatever the page shows at
				// that moment.
				intent.putExtra("master_name", userName.getText().toString());
				intent.putExtra("master_icon", Configuration.ruby_domain + master.getUmg());
				startActivityForResult(intent, BUY_SHOP);
			}
		});
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When comments is empty and the placeholder adapter is shown, any tapped position
				// fails this check, so nothing opens.
				if (position < comments.size()) {
					Intent intent = new Intent(LanmebexBusinessActivity.this, ReplyActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("rid", comments.get(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 买断成功后，自己成为店主
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data counts; a cancelled buy leaves the owner as loaded.
		if (requestCode == BUY_SHOP && resultCode == RESULT_OK && data != null) {
			// The buyer becomes the owner locally without a reload; only the name view is
			// refreshed.
			master.setUi(data.getStringExtra("user_id"));
			master.setUn(data.getStringExtra("user_name"));
			master.setUmg(data.getStringExtra("user_icon"));
			userName.setText(master.getUn());
		}
	}

	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		new Thread(new TaskWork(url)).start();
	}

	public class TaskWork implements Runnable {
		private String path;

		public TaskWork(String path) {
			this.path = path;
		}

		public void run() {
			try {
				// If fetching or either parse throws, the catch posts TASK_UNCOMPLETE before any
				// field is assigned.
				String xml = LanmebexUtil.getContent(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ShopHandler shopHandler = new ShopHandler();
				xr.setContentHandler(shopHandler);
				// One reader parses the same string twice with the handler swapped, so each
				// handler sees the whole document on its own.
				xr.parse(new InputSource(new StringReader(xml)));
				CommentsHandler commentsHandler = new CommentsHandler();
				xr.setContentHandler(commentsHandler);
				xr.parse(new InputSource(new StringReader(xml)));
				// Fields are written on this worker thread and read by messageListener after the
				// message is posted.
				shop = shopHandler.getShop();
				master = shopHandler.getMaster();
				comments = commentsHandler.getParsedData();
				// The image is fetched here too, so the main thread only has to set a ready
				// bitmap.
				businessIcon = UserConst.returnBitMap(Configuration.ruby_domain + shop.getBmg(), "/80_80");
				messageListener.sendEmptyMessage(TASK_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
		}
	}

	/**
	 * Reads the comments field on each call, so it shows the list TaskWork stored before
	 * TASK_COMPLETE.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return comments.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no recycled row; all three texts are rewritten, so a
			// reused row shows no stale values.
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.business_list, null);
			((TextView) convertView.findViewById(R.id.userName)).setText(comments.get(position).getUn());
			((TextView) convertView.findViewById(R.id.userMessage)).setText(comments.get(position).getMd());
			((TextView) convertView.findViewById(R.id.userTime)).setText(comments.get(position).getT_d());
			return convertView;
		}
	}
}
