/*
 * Shows a paged list of friends fetched as XML, led by a fixed row that opens AddFriendList.
 * onCreate builds the page-1 request, and work shows the progress bar and starts a TaskWork
 * thread. That thread parses the reply with FriendHandler and posts the list to messageListener on
 * the main thread. messageListener replaces or extends friendList and attaches or refreshes
 * EfficientAdapter, which reads that field on each call. A fling that ends with the last row
 * visible requests the next page, but only while the progress bar, which marks a pending load, is
 * hidden.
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
import com.lanmebex.pingan.friend.bean.Friend;
import com.lanmebex.pingan.friend.bean.FriendHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyFriendListActivity extends Activity implements 
OnTouchListener,OnGestureListener{

	/**
	 * Sent as friend_page; onFling pre-increments it before each append request, so the second
	 * fetch asks for page 2.
	 */
	private int friend_page=1;
	
	public static final int friend_size=10;
	
	/**
	 * Friend rows after the add-friend row: the first result replaces it and later pages extend
	 * it, both in messageListener on the main thread.
	 */
	private List<Friend> friendList=new ArrayList<Friend>();
	/**
	 * Read from the User_Id extra; when that extra is absent this is null and the userid parameter
	 * is left out of the URL.
	 */
	private String userId="";
	private EfficientAdapter adapter;
	private EmptyAdapter emptyAdapter;
	
	private GestureDetector mGestureDetector;
	private ListView listView;
	
	/**
	 * Message codes for messageListener: success carries the parsed list in obj and
	 * append-or-replace in arg1, failure carries nothing.
	 */
	public static final int TASK1_COMPLETE=20101118;
	public static final int TASK1_UNCOMPLETE=-1;
	
	private ProgressBar myFriendListProgressBar;
	
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_myfriend_list);
        userId=(String) getIntent().getExtras().get("User_Id");
        initView();
        
        String url;
        if(userId==null){
        	url=Configuration.GET_FRIEND_LIST_URL + "&friend_size=" + friend_size+ "&friend_page=" + friend_page;
        }else{
        	url=Configuration.GET_FRIEND_LIST_URL + "&userid=" + userId + "&friend_size=" + friend_size+ "&friend_page=" + friend_page;
        }
        
        
        work(url,false);
	}
	
	private void initView(){
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		
        listView=(ListView)findViewById(R.id.myFriendList);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnTouchListener(this);
        listView.setLongClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
    			try{
    				Intent intent=new Intent();
    				intent.setClass(MyFriendListActivity.this, FriendActivity.class);
    				// Row 0 is the add-friend row, so list position p maps to friendList index
    				// p-1; e.g. tapping position 3 opens the third friend, and a tap on position 0
    				// gives index -1, whose exception the empty catch absorbs.
    				intent.putExtra("userid",friendList.get(arg2-1).getUser_id());
    				startActivity(intent);
    			
    			}catch(Exception e){
    				
    			}
           }
    	});
        
        myFriendListProgressBar=(ProgressBar)findViewById(R.id.myFriendListProgressBar);
    	myFriendListProgressBar.setIndeterminate(false);
    	
	}
	 
	//创建一个线程并开始工作
	private void work(String url,boolean isAdd){
		// A visible progress bar marks a pending load; onFling checks it and messageListener hides
		// it once the result arrives.
		myFriendListProgressBar.setVisibility(View.VISIBLE);
		myFriendListProgressBar.setMax(100);
		myFriendListProgressBar.setProgress(0);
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
    	 * Downloads and parses the XML at path, then posts TASK1_COMPLETE with arg1 1 to append or
    	 * 0 to replace; any exception while opening, reading or parsing posts TASK1_UNCOMPLETE
    	 * instead.
    	 */
    	public void run() {
    		try{
    			URL url = new URL(path);
            	SAXParserFactory spf=SAXParserFactory.newInstance();
            	SAXParser sp=spf.newSAXParser();
            	XMLReader xr=sp.getXMLReader();
            	try{
            		// With these off, the parser does not fetch external entities referenced by
            		// the downloaded XML.
            		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	}catch(Exception e){
            		// parser does not know these features; keep its defaults
            	}
            	FriendHandler myExampleHandler=new FriendHandler();
            	xr.setContentHandler(myExampleHandler);
            	xr.parse(new InputSource(url.openStream()));
		            	
		            	
            	List<Friend> parsed=myExampleHandler.getParsedData();
            	messageListener.obtainMessage(TASK1_COMPLETE, isAdd?1:0, 0, parsed).sendToTarget();
			}catch (Exception e) {
				messageListener.sendEmptyMessage(TASK1_UNCOMPLETE);
			}
    	}
    	
    }
    
    /**
     * Created while the activity is constructed on the main thread, so with no looper argument
     * handleMessage runs there and all list and view updates after a load happen on that thread.
     */
    private Handler messageListener =new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case TASK1_COMPLETE:
					if(msg.arg1==1){
						friendList.addAll((List<Friend>)msg.obj);
					}else{
						// Replace path: the field now points at the parsed list itself, which
						// later appends extend.
						friendList=(List<Friend>)msg.obj;
					}
					// A new adapter is made when none exists or when an earlier failure swapped in
					// the EmptyAdapter; e.g. page 1 fails, the next load succeeds, and the list
					// returns to EfficientAdapter. Otherwise the current adapter just refreshes.
					if(adapter==null || !listView.getAdapter().equals(adapter))
			        {
						adapter=new EfficientAdapter(MyFriendListActivity.this);
						listView.setAdapter(adapter); 
			        }else{
			        	adapter.notifyDataSetChanged();
			        }
					break;
				case TASK1_UNCOMPLETE:
					emptyAdapter = new EmptyAdapter(MyFriendListActivity.this, getString(R.string.err_load_data));;
					listView.setAdapter(emptyAdapter);
					break;
				default:
					break;
			}
			myFriendListProgressBar.setVisibility(View.GONE);
		}
	};
	
	
	
	/**
	 * Reads the friendList field on each call, so a replaced list shows after
	 * notifyDataSetChanged.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		public EfficientAdapter(Context context) {
		    mInflater = LayoutInflater.from(context);
		    defaultIcon=BitmapFactory.decodeResource(context.getResources(), R.drawable.tx2) ;   
		}

		/**
		* One row per friend plus the leading add-friend row.
		*
		* @see android.widget.ListAdapter#getCount()
		*/
		public int getCount() {
			// With 10 friends there are 11 rows: the add-friend row at 0 and friends at positions
			// 1 to 10.
			return friendList.size()+1;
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
		        convertView = mInflater.inflate(R.layout.friend_list, null);
		        // Creates a ViewHolder and store references to the three children views
		        // we want to bind data to.
		        holder = new ViewHolder();
		        holder.name = (TextView) convertView.findViewById(R.id.friendName);
		        holder.icon = (ImageView) convertView.findViewById(R.id.friendImage);
		        holder.addFriendBtn=(ImageButton)convertView.findViewById(R.id.addFriendBtn);
		        convertView.setTag(holder);
		    } else {
		        // Get the ViewHolder back to get fast access to the TextView
		        // and the ImageView.
		        holder = (ViewHolder) convertView.getTag();
		    }
		    // A recycled view may have been either row kind, so both branches set the visibility
		    // of all three children.
		    if(position==0){
		    	holder.name.setVisibility(View.INVISIBLE);
		        holder.icon.setVisibility(View.INVISIBLE);
		        holder.addFriendBtn.setVisibility(View.VISIBLE);
		        holder.addFriendBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					try{
						Intent intent=new Intent();
						intent.setClass(MyFriendListActivity.this, AddFriendList.class);
						startActivity(intent);	
					
					}catch(Exception e){
						
					}
				}
		      });
		    	
		    }else{
		    	holder.name.setVisibility(View.VISIBLE);
			    holder.icon.setVisibility(View.VISIBLE);
			    holder.addFriendBtn.setVisibility(View.INVISIBLE);
			    // Bind the data efficiently with the holder.
			    holder.name.setText(friendList.get(position-1).getUser_name());
			    
			    Bitmap mIcon;
			    // The icon path is appended to Configuration.ruby_domain with a 45_45 argument; a
			    // null result falls back to the tx2 drawable decoded once per adapter.
			    mIcon=UserConst.returnBitMap(Configuration.ruby_domain+friendList.get(position-1).getIcon(),"/45_45");
	            if(mIcon==null){
	            	holder.icon.setImageBitmap(defaultIcon);
	            }else{
	            	holder.icon.setImageBitmap(mIcon);
	            }
			    
		    }
		    
		    return convertView;
		}

		class ViewHolder {
		    TextView name;
		    ImageView icon;
		    ImageButton addFriendBtn;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	public boolean onDown(MotionEvent arg0) {
		// Returning false on down lets the ListView keep handling the gesture from its start, so
		// scrolling and item clicks still work.
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// The last row is on screen when lastVisiblePosition+1 equals count; e.g. 11 rows with
		// position 10 visible and no pending load fetch page 2.
		int lvp=listView.getLastVisiblePosition();
		int cnt=listView.getCount();
		if(cnt==lvp+1&&myFriendListProgressBar.getVisibility()!=View.VISIBLE){
			String url;
			if(userId==null){
	        	// The page number is advanced before the request is built and stays advanced even
	        	// if that load fails.
	        	url=Configuration.GET_FRIEND_LIST_URL + "&friend_size=" + friend_size+ "&friend_page=" + (++friend_page);
	        }else{
	        	url=Configuration.GET_FRIEND_LIST_URL + "&userid=" + userId + "&friend_size=" + friend_size+ "&friend_page=" + (++friend_page);
	        }
			
			work(url,true);
			
		}
		// Returned unconditionally, so onTouch reports the fling's final event to the ListView as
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
