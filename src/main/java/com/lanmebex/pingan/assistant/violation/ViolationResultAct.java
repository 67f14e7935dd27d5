/*
 * Shows the result of a violation query. It builds a request URL from the query string passed in
 * the intent and the current coordinates, then fetches and parses it on a worker thread. The
 * worker reports back through mHandler with one of three message codes. On the UI thread the
 * handler does one of three things: it shows an error or description text, it replaces the layout
 * with striped key/value rows grouped per record, or it opens a captcha dialog whose input is
 * spliced into the query string before the request is repeated.
 */
package com.lanmebex.pingan.assistant.violation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.violation.parser.ViolationRecoredHanlder.DataRow;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

public class ViolationResultAct extends AssisBaseAct{
	private Double my_latitude = 0.0;// 我的纬度
	private Double my_longitude = 0.0;// 我的经度
	private String url ;
	private android.content.Context context;
	/**
	 * Replaced by the worker thread with the parser's dataList just before it posts its message,
	 * so the handler only reads it after that message arrives. Each inner list is one record.
	 */
	private ArrayList<ArrayList<DataRow>> dataList = new ArrayList<ArrayList<DataRow>>();
	private ListView mListView;
	private ProgressBar mProgressBar01;
	/**
	 * Message code for a result that needs a captcha, used alongside 224 for a failed load and 225
	 * for a parsed result.
	 */
	private static final int INVALID_CODE = 1100;
	@Override
	public String initTitle() {
		return "违章查询" ;
	}
	@Override
	public void initContext() {
		// Holds the unencoded query string; getUrl wraps and encodes it for each request, and the
		// captcha dialog edits this raw form.
		this.url = getIntent().getStringExtra("url");
		// The layout must be set before the two findViewById calls below can find their views.
		super.setContentView(R.layout.violation_query_result_list);
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		context = this ;
		work(getUrl(url));
	}
	/**
	 * Resets the progress bar and starts a new Task thread on each call; it runs once at start and
	 * again after each captcha confirmation.
	 */
	private void work(String url) {
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task = new Task(url);
		task.start();
	}
	/**
	 * Appends the lat and lng values held in LanmebexUtil and the URL-encoded query string as args
	 * to API2_URL, so the angle brackets in the query text survive in the request.
	 */
	private String getUrl(String xmlStr){
		StringBuilder url  = new StringBuilder();
		url.append(Configuration.API2_URL).append("&lat=")
		.append(LanmebexUtil.myLatitude).append("&lng=").append(LanmebexUtil.myLongitude)
		.append("&args=").append(URLEncoder.encode(xmlStr));
		return url.toString();
	}
	
	private class CAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private LinkedList<DataRow> rows;

		public CAdapter(Context context, LinkedList<DataRow> rows) {
			this.mInflater = LayoutInflater.from(context);
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.violation_result_recored_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.name.setText(rows.get(position).key);
			holder.data.setText(rows.get(position).value);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView data;
		}
	}
    private class Task extends Thread {
    	private String path = "";

		public Task(String path) {
			this.path = path;
		}
		@Override
		public void run() {
			try {
				String str = LanmebexUtil.getContent(path);
				Dispatcher.sendToDifHandler(str, context);
				dataList = Dispatcher.violationRecoredHanlder.dataList;
				if("2".equals(Dispatcher.violationRecoredHanlder.flag)){
					mHandler.sendEmptyMessage(INVALID_CODE);
				}else{
					mHandler.sendEmptyMessage(225);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(224);
			}

		}

	}
    /**
     * Task's results reach the views through this handler instead of being applied from Task's own
     * thread.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 224:
				EmptyAdapter emptyAdapter = new EmptyAdapter(mContext,
						getString(R.string.err_load_data));
				mListView.setAdapter(emptyAdapter);
				break;
			case 225:
				// Flag "1" means the server answered with a message instead of records, so its
				// desc text is shown in place of the list.
				if(Dispatcher.violationRecoredHanlder.flag.equals("1") ){
					EmptyAdapter emptyAdapter1 = new EmptyAdapter(mContext,
							Dispatcher.violationRecoredHanlder.desc);
					mListView.setAdapter(emptyAdapter1);
				}else{
					if (dataList.size() > 0 ) {
						
						LayoutInflater inflater = LayoutInflater.from(context);
						((Activity) context).setContentView(R.layout.violation_result_recored_list);
						LinearLayout parent = (LinearLayout)findViewById(R.id.parent);
						for(int j = 0;j<dataList.size();j ++){
							ArrayList<DataRow> dataRows = dataList.get(j);
							int size = dataRows.size();
							for(int i = 0 ;i < size;i ++){
								View view = inflater.inflate(R.layout.violation_result_recored_item, null);
								TextView label = (TextView) view.findViewById(R.id.label);
								TextView data = (TextView) view.findViewById(R.id.data);
								label.setText(dataRows.get(i).key);
								data.setText(dataRows.get(i).value);
								// Row 0 of each record is its header, with the tit_bg background
								// and white text. Later rows alternate, so index 1 is white, 2
								// gray and 3 white.
								if(i == 0 ){
									view.setBackgroundResource(R.drawable.tit_bg);
									label.setTextColor(Color.WHITE);
									data.setTextColor(Color.WHITE);
								}else if(i%2 == 0){
									view.setBackgroundColor(Color.GRAY);
								}else{
									view.setBackgroundColor(Color.WHITE);
								}
								parent.addView(view);
							}
						}
					} else {
						EmptyAdapter emptyAdapter1 = new EmptyAdapter(mContext,
								"未查询到您要查找的信息！");
						mListView.setAdapter(emptyAdapter1);
					}
				}
				break;
			case INVALID_CODE:
				final String  code_image = Dispatcher.violationRecoredHanlder.code_image;
				// With no image address there is nothing to show in the dialog, so this case ends
				// as a load error.
				if(!TextUtils.isEmpty(code_image)){
					LinearLayout ll = new LinearLayout(getApplicationContext());
					ll.setPadding(10, 0, 10, 0);
					ll.setGravity(Gravity.CENTER);
					Drawable drawable = LanmebexUtil.returnNotSaveDrawable(code_image, context);
					// Without a captcha image the query cannot go on, so the activity closes; the
					// early return skips hiding the progress bar.
					if(drawable==null){
						Toast.makeText(getApplicationContext(), "您的验证码已过期，无法获取新验证码，请检查网络状态。", Toast.LENGTH_SHORT).show();
						finish();
						return ;
					}
					ImageView iv = new ImageView(getApplicationContext());
					iv.setBackgroundDrawable(drawable);
					final EditText edit = new EditText(getApplicationContext());
					ll.addView(iv);
					LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							ivParams.rightMargin = 15 ;
					iv.setLayoutParams(ivParams );
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					
					LinearLayout.LayoutParams linayourParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							linayourParams.weight = 1;
					edit.setLayoutParams(linayourParams );
					edit.setSingleLine(true);
					
					ll.addView(edit);
					Dialog dialog = new AlertDialog.Builder(ViolationResultAct.this )
					.setTitle("请输入验证码").setInverseBackgroundForced(true)
					.setView(ll)
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writes the typed code into the query string. With no code element
							// yet, the trailing "</i></il>" (9 characters) is cut off and
							// "<code>X</code></i></il>" is appended, so the string must end with
							// that pair. Otherwise the text between "<code>" and the first
							// "</code>" is replaced; for example, "...<code>ab</code></i></il>"
							// with input "cd" becomes "...<code>cd</code></i></il>".
							int index = url.indexOf("<code>");
							if(index == -1 ){
								int start = url.length() - "</i></il>".length();
								url = url.substring(0, start);
								String str = "<code>"+edit.getText().toString().trim()+"</code></i></il>";
								url = url +str;
							}else{
								String str = "<code>"+edit.getText().toString().trim();
								int end = url.indexOf("</code>");
								url = url.substring(0, index)+str+url.substring(end);
							}
							// Repeats the request with the edited query; a new flag "2" reopens
							// this dialog.
							work(getUrl(url));
						}
					}
					).create();
					// Cancelling the dialog closes the whole activity.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					// An exception from showing the dialog is ignored, and the handler still hides
					// the progress bar.
					try{
						dialog.show();
					}catch(Exception e){
						
					}
				}else{
					// no captcha image: treated as a load failure
					mListView.setAdapter(new EmptyAdapter(mContext,
							getString(R.string.err_load_data)));
				}
				break ;
			default:
				break;
			}
			
			// Reached by every case except the early return for a missing captcha image.
			mProgressBar01.setVisibility(View.GONE);

		}
	};

}
