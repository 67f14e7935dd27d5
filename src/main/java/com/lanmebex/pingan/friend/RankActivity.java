/*
 * Shows a ranked list downloaded as XML. onCreate reads a type, a title and an optional user id
 * from the launching intent, builds a title and a list view inside the layout, and passes the
 * request URL to work, which starts a background TaskWork. TaskWork parses the response with
 * RankDetailHandler into the shared rankDetail field and posts a message. messageListener handles
 * that message on the activity's thread, turning the entries into numbered lines or a placeholder,
 * then hides the progress bar.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.friend.bean.RankDetail;
import com.lanmebex.pingan.friend.bean.RankDetailHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RankActivity extends Activity {
	
	/**
	 * Replaced by the background thread after a successful parse and read by messageListener once
	 * TASK_COMPLETE has been posted.
	 */
	private List<RankDetail> rankDetail = new ArrayList<RankDetail>();
	
	private ArrayAdapter<String> rankAdapter;
	
	/**
	 * Message codes TaskWork posts to messageListener; the switch only needs the two codes to
	 * differ.
	 */
	public static final int TASK_COMPLETE = 20100528;
	
	public static final int TASK_UNCOMPLETE = -1;
	
	public static final int TITLE_HEIGHT = 45;
	
	public static final float TITLE_TEXT_SIZE = 22;
	
	/**
	 * Example: the first entry is rendered as four spaces, "1", this separator and then the
	 * entry's display text.
	 */
	public static final String DISPLAY_SPLIT = "， ";
	
	public static final String DISPLAY_SPACE_SPLIT = "    ";
	
	private TextView rankTextView;
	
	private ListView rankListView;
	
	private EmptyAdapter emptyAdapter;
	
	private ProgressBar rankProgressBar;
	
	private LinearLayout linearLayout;
	final LayoutParams paramOther = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	final LayoutParams paramTitle = new LayoutParams(
			LayoutParams.FILL_PARENT, TITLE_HEIGHT);
	
	/**
	 * Created along with the activity, so handleMessage runs on the thread that owns the views
	 * rather than on the download thread.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_UNCOMPLETE:
				emptyAdapter = new EmptyAdapter(RankActivity.this, getString(R.string.err_load_data));
				rankListView.setAdapter(emptyAdapter);
				break;
			case TASK_COMPLETE:
					String[] detailList = new String[rankDetail.size()];
					for(int i=0;i<detailList.length;i++){
						// An entry whose user flag is "1" gets an extra leading line with the
						// rank_user string before its numbered line.
						if ("1".equals(rankDetail.get(i).getUser_flag())) {
							detailList[i] =	DISPLAY_SPACE_SPLIT + getString(R.string.rank_user) + "\n" +
									DISPLAY_SPACE_SPLIT + (i+1) + DISPLAY_SPLIT +
									(rankDetail.get(i).getDisplay());
						} else {
							detailList[i] =	DISPLAY_SPACE_SPLIT + (i+1) + DISPLAY_SPLIT +
											(rankDetail.get(i).getDisplay());
						}
					}
				setAdapter(rankListView, rankAdapter, detailList);
				break;
			}
			// Reached for both outcomes, and also for any other message code, so the spinner never
			// stays up after a reply.
			rankProgressBar.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_rank);
		// getExtras must be non-null here; User_Id may be absent, which selects the shorter URL
		// below.
		String type = (String) this.getIntent().getExtras().get(InformationActivity.TYPE);
		String title = (String) this.getIntent().getExtras().get(InformationActivity.TITLE);
		String userId = (String) this.getIntent().getExtras().get("User_Id");
		
		rankProgressBar = (ProgressBar) findViewById(R.id.rankProgressBar);
		rankProgressBar.setIndeterminate(false);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends a full back press, down then up, through the activity's own key dispatch
				// before finish closes the screen.
				RankActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        		RankActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				RankActivity.this.finish();
			}
		});
		
		linearLayout = (LinearLayout) findViewById(R.id.rankLayout);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		rankTextView = new TextView(this);
		rankTextView.setText(title);
		rankTextView.setTextColor(getResources().getColor(
				R.color.define_blue));
		rankTextView.setGravity(android.view.Gravity.CENTER_HORIZONTAL
				| android.view.Gravity.CENTER);
		rankTextView.setPadding(0, 10, 0, 5);
		rankTextView.setTextSize(TITLE_TEXT_SIZE);
		linearLayout.addView(rankTextView, paramTitle);
		
		rankListView = new ListView(this);
		rankListView.setBackgroundColor(getResources().getColor(R.color.black));
		linearLayout.addView(rankListView, paramOther);
		
		String url;
		// Example: with type "x" and user id "7", the request is the configured base URL followed
		// by "x&userid=7".
		if(userId == null){
			url = Configuration.GET_USER_INFORMATION_URL + type;
		} else{
			url = Configuration.GET_USER_INFORMATION_URL + type + "&userid=" + userId;
		}
		work(url);
	}
	
	private void work(String url) {
		// Shown until messageListener hides it after either message.
		rankProgressBar.setVisibility(View.VISIBLE);
		rankProgressBar.setMax(100);  
		rankProgressBar.setProgress(0); 
		Thread work = new Thread(new TaskWork(url));
		work.start();
	}
	
public class TaskWork implements Runnable{
		
		private String path;
		
		public TaskWork(String url){
			this.path = url;
		}
		
		public void run() {
			try {
			      // Create the url we are going to parse
			      java.net.URL url = new URL(path);
			      // First get a parser instance
			      SAXParserFactory spf = SAXParserFactory.newInstance();
			      SAXParser sp = spf.newSAXParser();
			      // Next let's parse the XML file
			      XMLReader xr = sp.getXMLReader();
			      // Create the Handler class to parse for the
			      // elements
			      RankDetailHandler myExampleHandler = new RankDetailHandler();
			      // Set the Content Handler of the SAX
			      // XMLReader
			      xr.setContentHandler(myExampleHandler);
			      // Tell the XMLReader to parse the XML document
			      xr.parse(new InputSource(url.openStream()));
			      // Assigned before the message is sent, so the handler builds its lines from the
			      // new list.
			      rankDetail = myExampleHandler.getParsedData();
			      messageListener.sendEmptyMessage(TASK_COMPLETE);
			    } catch (Exception e) {
			    	messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			    }
		}
		
	}
	
	/**
	 * An empty array shows the load_data_empty placeholder. Otherwise, the given adapter is
	 * refreshed if it is already attached to the list, and in every other case a new ArrayAdapter
	 * is built over the array.
	 */
	private void setAdapter(ListView listView, ArrayAdapter<String> adapter, String[] array){
		if(array.length == 0){
			emptyAdapter = new EmptyAdapter(RankActivity.this, getString(R.string.load_data_empty));
			listView.setAdapter(emptyAdapter);
		} else {
			if (adapter != null && listView.getAdapter().equals(adapter)) {
				adapter.notifyDataSetChanged();
			} else {
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,R.layout.simple_list_item, array);
			    listView.setAdapter(adapter1);
			}
		}
	}

}
