/*
 * Shows a paged list of traffic messages for the service ID passed in the "serId" extra, and opens
 * a detail screen for a tapped row. onCreate builds the page-1 URL and calls work, which shows the
 * progress bar and starts a TaskWork thread that downloads and SAX-parses the XML feed. TaskWork
 * fills the static traList and signals messageListener, which runs on the UI thread and installs
 * either an EmptyAdapter or an EfficientAdapter that reads traList. A fling that reaches the final
 * row while no load is running fetches the next page and appends it.
 */
package com.lanmebex.pingan.telecom.trafficmes;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.telecom.bean.TrafficMes;
import com.lanmebex.pingan.telecom.searchbiz.parser.SearchBizHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TrafficMesAct extends ListActivity implements OnTouchListener,OnGestureListener{
	
	private ImageView backBtn;
    private String serId = "";
	
	/**
	 * What codes sent from TaskWork to messageListener: success, or any exception during download
	 * or parsing.
	 */
	private final static int TASK_COMPLETE = 201009292;//异步任务常量
	private final static int TASK_UNCOMPLETE = -1;//异步任务常量
	
	private ListView listView;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Static, so it is shared by every instance of this screen; EfficientAdapter reads it directly
	 * and row clicks index into it by position.
	 */
	private static List<TrafficMes> traList = new ArrayList<TrafficMes>();

	private EfficientAdapter effAdapter;	
	
	private EmptyAdapter emptyAdapter;
	
	private ProgressBar mProgressBar01;
	
	/**
	 * Page size sent as gom_size; a page that returns fewer rows than this sets lastPage.
	 */
	private static final int gom_size = 10;
	/**
	 * Number of the last page loaded; it is raised only after a next-page load succeeds, so a
	 * failed load requests the same page again on the next fling.
	 */
	private int gom_page = 1;
	private boolean lastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		// Keeps the empty default when the extra is missing or empty, so the URL then carries an
		// empty ty_service_id.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("serId"))){
			serId = getIntent().getStringExtra("serId");
		}
        
        //首页
        gom_page = 1;
        String url = Configuration.TINAYI_CLUB_TRAFMES+"&ty_service_id="+serId+"&gom_page="+gom_page+"&gom_size="+gom_size;

		
		// Must come before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_traf_message);
		
		mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
		listView = this.getListView();
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Touches go to the gesture detector so that onFling can trigger paging.
		listView.setOnTouchListener(this);
		listView.setLongClickable(true);
		
		//加载数据
		work(url,false);
		
		//动态绑定事件
		listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                try {
                	Intent intent = new Intent();
            		intent.setClass(TrafficMesAct.this, TrafficMesDetAct.class);
            		// Position maps straight into traList; when an EmptyAdapter is showing and
            		// traList is empty, get throws, the exception is swallowed, and the tap does
            		// nothing.
            		intent.putExtra("mesID", traList.get(position).getTraId());
            		startActivity(intent);
                } catch (Exception e) {
                }
            }
		});
		
		//返回按钮
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Sends a full Back press, down then up, before finishing.
				TrafficMesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TrafficMesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TrafficMesAct.this.finish();
			}
		});

	}
	
	/**
	 * The visible progress bar doubles as the busy flag: onFling starts no load while it shows,
	 * and messageListener hides it when a load ends.
	 */
	private void work(String url,boolean add) {
		
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Thread thread = new Thread(new TaskWork(url,add));
		thread.start();
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// For down and move events the detector returns false, because onDown and onScroll do, so
		// the ListView still handles those touches and scrolls.
		return this.mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		int lastVisibleIdx = listView.getLastVisiblePosition();
		int itemCount = listView.getCount();
		// Example: with 10 rows loaded, the last visible position is 9, so 9+1 equals the count of
		// 10 and page gom_page+1 is requested, provided no load is running and the previous page
		// was full.
		if(mProgressBar01.getVisibility() != View.VISIBLE && !lastPage && itemCount==lastVisibleIdx+1){
			
            String url = Configuration.TINAYI_CLUB_TRAFMES+"&ty_service_id="+serId+"&gom_page="+(gom_page+1)+"&gom_size="+gom_size;
            //下一页
    		work(url,true);
		}
	  // Reports the fling as handled even when no page is requested.
	  return true;
	}

	public void onLongPress(MotionEvent e) {}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	//初始化加载页面
	private final Handler messageListener = new Handler(){
		public void handleMessage(Message msg){
			// Runs on the UI thread, because the Handler is created along with the activity on
			// that thread.
			switch(msg.what){
			case TASK_COMPLETE:
				if(traList.size()==0){
					emptyAdapter = new EmptyAdapter(TrafficMesAct.this, getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				}else{
					// A new EfficientAdapter is installed on the first success, or when an
					// EmptyAdapter replaced it after an error or empty result; otherwise the
					// existing adapter is told that traList grew.
					if(null==effAdapter || !(listView.getAdapter().equals(effAdapter))){
						effAdapter = new EfficientAdapter(TrafficMesAct.this);
						setListAdapter(effAdapter);
					}else{
						effAdapter.notifyDataSetChanged();
					}
				}
                break;
            case TASK_UNCOMPLETE:
            	// An error replaces whatever adapter was showing, including rows already loaded,
            	// with the load-error message.
            	emptyAdapter = new EmptyAdapter(TrafficMesAct.this, getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			}
			// Hiding the bar in every case lets the next fling start a load.
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	
	/*
     * 异步加载任务
     */
    public class TaskWork implements Runnable {

		  private String path;
		  private boolean add = false;
	
		  /**
		   * add is true for a next page, whose rows are appended, and false for the first page,
		   * which replaces the list.
		   */
		  public TaskWork(String urlString,boolean bl) {
		    this.path = urlString;
		    this.add = bl;
		  }
	
		  public void run() {
		    try {
		      URL aURL = new URL(path);
		      SAXParserFactory spf = SAXParserFactory.newInstance();
		      SAXParser sp = spf.newSAXParser();
	
		      XMLReader xr = sp.getXMLReader();
		      SearchBizHandler sHandler = new SearchBizHandler();
		      xr.setContentHandler(sHandler);
		      xr.parse(new InputSource(aURL.openStream()));
	
               if(add){
            	 final List<TrafficMes> more = sHandler.getTraList();
            	 // The append, page increment and lastPage update are posted to the UI-thread
            	 // handler before TASK_COMPLETE is sent, so they run first and the adapter sees
            	 // the grown list. Example: a page of 7 rows sets lastPage, which ends further
            	 // paging.
            	 messageListener.post(new Runnable() { public void run() { traList.addAll(more); ++gom_page; lastPage = more.size() < gom_size; } });
               }else{
 		         traList = sHandler.getTraList();
 		         lastPage = traList.size() < gom_size;
               }

		      messageListener.sendEmptyMessage(TASK_COMPLETE);
		    } catch (Exception e) {
              messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
		    }
		  }
    }
    
    /**
     * 适配器类
     */
    private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	@Override
		public int getCount() {
		return traList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TrafficMes row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in the view's tag, which avoids inflating the
		// layout and calling findViewById again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.traf_message, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.trafName);
			holder.time= (TextView) convertView.findViewById(R.id.trafTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(traList.get(position).getTraName())){
			holder.name.setText(traList.get(position).getTraName());
		}
		if(!TextUtils.isEmpty(traList.get(position).getTraTime())){
			holder.time.setText(traList.get(position).getTraTime());
		}

		return convertView;
	}
	
		class ViewHolder {
			TextView id;
			TextView name;
			TextView time;
		}
    }
}
