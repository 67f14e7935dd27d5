/*
 * Searches users by an optional name around a location and shows the results in a paged list.
 * onCreate reads the name and coordinates from the intent and requests page 1; work shows the
 * progress bar and runs TaskWork on a new thread, which parses the XML reply with
 * MasterListHandler and posts it to messageListener. On the main thread messageListener replaces
 * or extends masterList and shows either EfficientAdapter or an EmptyAdapter with a no-results or
 * load-error message. Flinging to the last row fetches the next page while no load is pending, and
 * tapping a row opens FriendActivity for that user.
 */
package com.lanmebex.pingan.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.Master;
import com.lanmebex.pingan.business.bean.MasterListHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyFriendSearchListActivity extends Activity implements OnTouchListener,OnGestureListener{

	/**
	 * Sent as page; onFling pre-increments it, so the first append asks for page 2.
	 */
	private int page=1;
	
	public static final int size=10;
	/**
	 * Sent as the third value of sll; as a double it prints as 1.0E8 in the URL.
	 */
	public static final double my_range=100000000d;
	
	/**
	 * Search results in display order, one row each with no header row; written only in
	 * messageListener.
	 */
	private List<Master> masterList=new ArrayList<Master>();
	
	private EfficientAdapter adapter;
	private EmptyAdapter emptyAdapter;
	
	private GestureDetector mGestureDetector;
	private ListView listView;
	
	public static final int TASK_COMPLETE=20101124;
	public static final int TASK_UNCOMPLETE=-1;
	
	private ProgressBar myFriendSearchListProgressBar;
	
	/**
	 * From the User_Name extra; when that extra is missing this is null and the username parameter
	 * is dropped from the query.
	 */
	private String user_name="";
	/**
	 * Both coordinates default to 0 when the LATITUDE or LONGITUDE extra is missing, and are then
	 * sent as 0.0.
	 */
	private double my_latitude=0;
	private double my_longitude=0;
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_myfriend_search);
        user_name=(String) getIntent().getExtras().get("User_Name");
        my_latitude=getIntent().getDoubleExtra("LATITUDE", 0);
        my_longitude=getIntent().getDoubleExtra("LONGITUDE", 0);
        initView();
        
        String url;
        if(user_name==null){
        	// E.g. latitude 31.2 and longitude 121.5 end the URL with
        	// &page=1&sll=31.2,121.5,1.0E8.
        	url=Configuration.GET_SEARCH_FRIEND_LIST_URL + "&size=" + size+ "&page=" + page +"&sll="+my_latitude+","+my_longitude+","+my_range;
        }else{
        	// The name is URL-encoded so spaces and non-ASCII letters survive in the query string.
        	url=Configuration.GET_SEARCH_FRIEND_LIST_URL + "&username=" + URLEncoder.encode(user_name) + "&size=" + size+ "&page=" + page +"&sll="+my_latitude+","+my_longitude+","+my_range;
        }
        
        
        work(url,false);
        
	}
	
	private void initView(){
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		
        listView=(ListView)findViewById(R.id.myFriendSearchList);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnTouchListener(this);
        listView.setLongClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
    			try{
    				Intent intent=new Intent();
    				intent.setClass(MyFriendSearchListActivity.this, FriendActivity.class);
    				// No header row here, so list position equals masterList index; an
    				// out-of-range index is absorbed by the empty catch.
    				intent.putExtra("userid",masterList.get(arg2).getUi());
    				startActivity(intent);
    			
    			}catch(Exception e){
    				
    			}
           }
    	});
        
        myFriendSearchListProgressBar=(ProgressBar)findViewById(R.id.myFriendSearchListProgressBar);
        myFriendSearchListProgressBar.setIndeterminate(false);

        ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
      	backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// A full BACK key press, down then up, passes through the activity's key handling
            	// before finish closes it.
            	MyFriendSearchListActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
       		    MyFriendSearchListActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
       		    MyFriendSearchListActivity.this.finish();
            }
        });
      	
	}
	
	//创建一个线程并开始工作
	private void work(String url,boolean isAdd){
		// A visible progress bar is the pending-load flag that onFling checks; messageListener
		// hides it on every outcome.
		myFriendSearchListProgressBar.setVisibility(View.VISIBLE);
		myFriendSearchListProgressBar.setMax(100);
		myFriendSearchListProgressBar.setProgress(0);
    	Thread work=new Thread(new TaskWork(url,isAdd));
    	work.start();
    }
	
	 //继承Runnable内部类实现多线程
    public class TaskWork implements Runnable{
    	private String path;
    	private boolean isAdd;
    	public TaskWork(String url,boolean add){
    		path=url;
    		isAdd=add;
    	}
    	/**
    	 * Posts TASK_COMPLETE with arg1 1 to append or 0 to replace and the parsed list in obj;
    	 * any failure while opening, reading or parsing posts TASK_UNCOMPLETE instead.
    	 */
    	public void run() {
    		try{
    			URL url = new URL(path);
            	SAXParserFactory spf=SAXParserFactory.newInstance();
            	SAXParser sp=spf.newSAXParser();
            	XMLReader xr=sp.getXMLReader();
            	try{
            		// With these off, entities referenced by the downloaded XML are not fetched; a
            		// parser that lacks the features keeps its defaults.
            		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	}catch(Exception e){
            		// parser does not know these features; keep its defaults
            	}
            	MasterListHandler myExampleHandler=new MasterListHandler();
            	xr.setContentHandler(myExampleHandler);
            	xr.parse(new InputSource(url.openStream()));
		            	
		            	
            	// The worker never touches masterList; the result reaches the main thread only
            	// through this message.
            	messageListener.sendMessage(messageListener.obtainMessage(TASK_COMPLETE, isAdd?1:0, 0, myExampleHandler.getParsedData()));
			}catch (Exception e) {
				messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
			}
    	}
    	
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage runs there and every list and
     * view update happens on that thread.
     */
    private Handler messageListener =new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case TASK_COMPLETE:
					List<Master> parsed=(List<Master>)msg.obj;
					if(msg.arg1==1){
						masterList.addAll(parsed);
					}else{
						// On replace the parsed list itself becomes masterList, and later appends
						// extend it.
						masterList=parsed;
					}
					// Checked after merging, so appending an empty page leaves earlier results on
					// screen; only an empty total shows the nosearchfrd message.
					if(masterList.size()==0){
						emptyAdapter = new EmptyAdapter(MyFriendSearchListActivity.this, getString(R.string.nosearchfrd));
						listView.setAdapter(emptyAdapter);
					}else{
						// Re-created when none exists or an EmptyAdapter is showing; e.g. after a
						// load error the next non-empty result restores EfficientAdapter,
						// otherwise the current one refreshes.
						if(adapter==null || !listView.getAdapter().equals(adapter))
				        {
							adapter=new EfficientAdapter(MyFriendSearchListActivity.this);
							listView.setAdapter(adapter); 
				        }else{
				        	adapter.notifyDataSetChanged();
				        }
					}
					
					break;
				case TASK_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(MyFriendSearchListActivity.this, getString(R.string.err_load_data));;
					listView.setAdapter(emptyAdapter);
					break;
				default:
					break;
			}
			myFriendSearchListProgressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Reads the masterList field on each call, so after a replace notifyDataSetChanged shows the
	 * new list.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		public EfficientAdapter(Context context) {
		    mInflater = LayoutInflater.from(context);
		    defaultIcon=BitmapFactory.decodeResource(context.getResources(), R.drawable.tx2) ;
		}

		/**
		* One row per search result.
		*
		* @see android.widget.ListAdapter#getCount()
		*/
		public int getCount() {
			// E.g. 10 results give 10 rows at positions 0 to 9, the same indexes used by
			// onItemClick.
			return masterList.size();
		}

		/**
		* Returns the position itself.
		*
		* @see android.widget.ListAdapter#getItem(int)
		*/
		public Object getItem(int position) {
			return position;
		}

		/**
		* Use the list index as a unique id.
		*
		* @see android.widget.ListAdapter#getItemId(int)
		*/
		public long getItemId(int position) {
			return position;
		}

		/**
		* Make a view to hold each row.
		*
		* @see android.widget.ListAdapter#getView(int, android.view.View,
		* android.view.ViewGroup)
		*/
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A ViewHolder keeps references to children views to avoid unneccessary calls
		    // to findViewById() on each row.
		    ViewHolder holder;

		    // When convertView is not null, we can reuse it directly, there is no need
		    // to re-inflate it. We only inflate a new View when the convertView supplied
		    // by ListView is null.
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.friend_search_list, null);

		        // Creates a ViewHolder and store references to the three children views
		        // we want to bind data to.
		        holder = new ViewHolder();
		        holder.icon = (ImageView) convertView.findViewById(R.id.friendImage);
		        holder.name = (TextView) convertView.findViewById(R.id.friendName);
		        holder.gender=(TextView) convertView.findViewById(R.id.friendGender);
		        convertView.setTag(holder);
		    } else {
		        // Get the ViewHolder back to get fast access to the TextView
		        // and the ImageView.
		        holder = (ViewHolder) convertView.getTag();
		    }

		    
		    // Icon, name and gender are all set on each bind, so a recycled row never keeps a
		    // previous user's data.
		    Bitmap mIcon;
		    // The icon path from getUmg is appended to Configuration.ruby_domain with a 45_45
		    // argument; a null result falls back to the tx2 drawable decoded once per adapter.
		    mIcon=UserConst.returnBitMap(Configuration.ruby_domain+masterList.get(position).getUmg(),"/45_45");
            if(mIcon==null){
            	holder.icon.setImageBitmap(defaultIcon);
            }else{
            	holder.icon.setImageBitmap(mIcon);
            }
            
		    holder.name.setText(masterList.get(position).getUn());
		    
		    // The value from getG is turned into display text by LanmebexUtil.getGender0.
		    holder.gender.setText(LanmebexUtil.getGender0(masterList.get(position).getG()));
		    
		    return convertView;
		}

		class ViewHolder {
		    TextView name;
		    ImageView icon;
		    TextView gender;
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned, and true makes the ListView treat the event as
		// consumed.
		return mGestureDetector.onTouchEvent(event);
	}
	
	public boolean onDown(MotionEvent arg0) {
		// False on down keeps the ListView handling the gesture from its start, so scrolling and
		// item clicks still work.
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// The last row is visible when lastVisiblePosition+1 equals count; e.g. 10 rows with
		// position 9 on screen and no pending load request page 2.
		int lvp=listView.getLastVisiblePosition();
		int cnt=listView.getCount();
		if(cnt==lvp+1&&myFriendSearchListProgressBar.getVisibility()!=View.VISIBLE){
			String url;
	        if(user_name==null){
	        	// The page number is pre-incremented here and stays advanced even if that load
	        	// fails.
	        	url=Configuration.GET_SEARCH_FRIEND_LIST_URL + "&size=" + size+ "&page=" + (++page) +"&sll="+my_latitude+","+my_longitude+","+my_range;
	        }else{
	        	url=Configuration.GET_SEARCH_FRIEND_LIST_URL + "&username=" + URLEncoder.encode(user_name) + "&size=" + size+ "&page=" + (++page) +"&sll="+my_latitude+","+my_longitude+","+my_range;
	        }
			
			// True: the new results are appended to masterList.
			work(url,true);
		}
		// Returned unconditionally, so the fling's final event is reported to the ListView as
		// consumed.
		return true;
	}
	
    public void onLongPress(MotionEvent e) {
	}
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
