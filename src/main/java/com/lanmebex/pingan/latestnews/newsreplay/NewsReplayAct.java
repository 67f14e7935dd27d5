/*
 * Shows a news item and its reply list, fetching pages of replies as XML on background threads and
 * handing results to the UI thread through two Handlers. onCreate reads the item and type from the
 * Intent and loads page one. onFling loads the next page and appends it. Returning from the reply
 * screen, or confirming a successful comment post, reloads page one and replaces the list. Row 0
 * of the adapter always shows the item itself, and rows after it show replies, so the list holds
 * one row more than there are replies.
 */
package com.lanmebex.pingan.latestnews.newsreplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmebex.pingan.ViewWebImageActivity;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.latestnews.bean.LatestNewsBean;
import com.lanmebex.pingan.latestnews.recordnews.RecordNewsAct;
import com.lanmebex.pingan.reply.bean.Reply;
import com.lanmebex.pingan.reply.bean.ReplyHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.UserConst;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsReplayAct extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	private ProgressBar mProgressBar02;
	/**
	 * Message codes the worker threads send. messageListener handles the TASK1 pair for the reply
	 * list, and messageListener1 handles the TASK2 pair for the comment post result.
	 */
	public static final int TASK1_COMPLETE = 20100919;
	public static final int TASK2_COMPLETE = 20101019;
	public static final int TASK1_UNCOMPLETE = -1;
	public static final int TASK2_UNCOMPLETE = -2;
	public static final int COMMENT_RESULT = 0x67A;  
	/**
	 * Replaced on a fresh load and appended to on a paged load. It is only changed inside a
	 * Runnable posted to messageListener, so the adapter reads it on the UI thread.
	 */
	private List<Reply> reply = new ArrayList<Reply>();
	private EfficientAdapter adapter;
	private EmptyAdapter emptyAdapter;
	private ListView listView;
	private GestureDetector mGestureDetector; 
	/**
	 * Sent as the type query parameter on every reply-list request. It stays "1" unless the
	 * launching Intent supplies a non-empty "type" extra.
	 */
	private String type = "1";
	/**
	 * 1-based page number for the reply-list request. Each reload sets it back to 1, and each
	 * qualifying fling increases it.
	 */
	private int r_page = 1;
	public static final int r_size = 10;
	private Comment comment=new Comment();
	/**
	 * The news item shown in row 0, taken from the serializable "rid" extra. Its message id
	 * identifies whose replies are loaded.
	 */
	private LatestNewsBean comments = new LatestNewsBean();
	private Handler messageListener = new Handler() { 
		public void handleMessage(Message msg) { 
		  	 switch (msg.what) {
		          case TASK1_COMPLETE:
		        	  // Reuses the existing adapter only while it is still attached. After a
		        	  // failure has swapped in the EmptyAdapter, a fresh EfficientAdapter is built
		        	  // and set so the list shows again.
		        	  if(adapter!=null && listView.getAdapter().equals(adapter)){
		        		  adapter.notifyDataSetChanged();
		        	  }else{
			        	  adapter = new EfficientAdapter(NewsReplayAct.this);
			        	  listView.setAdapter(adapter);
		        	  }
		        	  break;
		          case TASK1_UNCOMPLETE:
		        	  emptyAdapter = new EmptyAdapter(NewsReplayAct.this,getString(R.string.err_load_data)); 
				      listView.setAdapter(emptyAdapter);
		        	  break;
		  		}
		  	 // Runs for both outcomes. The hidden bar is what onFling checks to tell that no load
		  	 // is in progress.
		  	 mProgressBar02.setVisibility(View.GONE);
		} 
	}; 
	private Handler messageListener1 = new Handler() { 
		public void handleMessage(Message msg) { 
		  	 switch (msg.what) {
		          case TASK2_COMPLETE:
		        	  // Shows whatever display text the server returned. Only a status of "0"
		        	  // causes the reply list to be reloaded once the dialog is confirmed.
		        	  new AlertDialog.Builder(NewsReplayAct.this).setMessage(comment.getDisplay()).setPositiveButton("确 定", new DialogInterface.OnClickListener(){
				           @Override
				           public void onClick(DialogInterface dialog, int which) {
				        	   if("0".equals(comment.getStatus())){
				        		   r_page=1;
				        		   work(Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMessage_id()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,false); 
				        	   }
				           }
				       }).show();
		        	  break;
		          case TASK2_UNCOMPLETE:
		        	  new AlertDialog.Builder(NewsReplayAct.this).setMessage("操作失败!请重试").setPositiveButton("确 定", new DialogInterface.OnClickListener(){
				           @Override
				           public void onClick(DialogInterface dialog, int which) {
				           }
				       }).show();
		        	  break;
		  		}
		  	 mProgressBar02.setVisibility(View.GONE);
		} 
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this); 
		// With long press turned off, the detector does not hold back the gesture and onFling
		// still fires for a swipe on the list.
		mGestureDetector.setIsLongpressEnabled(false);
		Intent intent = getIntent(); 
        if(!isEmpty(intent.getStringExtra("type"))){
        	type = intent.getStringExtra("type");
        } 
        // Throws if the Intent carries no extras. The cast expects a LatestNewsBean stored under
        // the key "rid".
        comments = (LatestNewsBean)intent.getExtras().getSerializable("rid");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_reply);
		
		mProgressBar02 = (ProgressBar) findViewById(R.id.mProgressBar02);
		mProgressBar02.setIndeterminate(false); 
		
		work(Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMessage_id()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,false); 
		
		listView = (ListView)findViewById(android.R.id.list);  
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Sends touches on the list to the gesture detector, which drives paging through onFling.
		listView.setOnTouchListener(this); 
		listView.setLongClickable(true);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a full back key press, down and then up, through the activity before
				// finishing it explicitly.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
	}
	private boolean isEmpty(String str){
		return str == null || str.equals("");
	}
	/**
	 * Shows the progress bar at zero and starts a TaskWork thread. flag false replaces the reply
	 * list and true appends to it.
	 */
	private void work(String url, boolean flag){
		mProgressBar02.setVisibility(View.VISIBLE);
		mProgressBar02.setMax(100);
		mProgressBar02.setProgress(0);
		Thread work = new Thread(new NewsReplayAct.TaskWork(url, flag));
		work.start();
	}
	/**
	 * Does the same for a comment-post URL. The result comes back through messageListener1
	 * instead.
	 */
	private void work1(String url){
		mProgressBar02.setVisibility(View.VISIBLE);
		mProgressBar02.setMax(100);
		mProgressBar02.setProgress(0);
		Thread work = new Thread(new NewsReplayAct.TaskWork1(url));
		work.start();
	}
	/* Resolves every external entity to empty content so remote XML cannot pull in other resources. */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	/**
	 * Fetches the XML at path on its own thread and parses it with ReplyHandler into a list of
	 * Reply. Any exception, whether from the network, the URL or parsing, becomes a
	 * TASK1_UNCOMPLETE message.
	 */
	public class TaskWork implements Runnable{
		private String path = "";
		private boolean add = false;
		public TaskWork(String paths ,boolean slide){
			this.path = paths;
			this.add = slide;
		}
		@Override
		public void run() { 
			try {
				URL url;
				url = new URL(this.path);
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
				/* Create a new ContentHandler and apply it to the XML-Reader*/
				ReplyHandler myExampleHandler = new ReplyHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream())); 	 
				
				// Is final so the posted Runnable can capture it. The list field itself is not
				// touched from this worker thread.
				final List<Reply> parsed = myExampleHandler.getParsedData();
				// The update is posted before TASK1_COMPLETE is sent, and both go into the same UI
				// message queue in order. So the list is already replaced or extended when the
				// handler refreshes the adapter.
				messageListener.post(new Runnable() { public void run() {
				if(add==false){
					reply=parsed;
				}else{
					reply.addAll(parsed);
				}
				} });
				messageListener.sendEmptyMessage(TASK1_COMPLETE);
			} catch (Exception e) {
				messageListener.sendEmptyMessage(TASK1_UNCOMPLETE);
			}  
		}  
	}
	/**
	 * Fetches and parses a single Comment result with CommentHandler. It stores the result in the
	 * comment field before signalling TASK2_COMPLETE so the dialog can read it.
	 */
	public class TaskWork1 implements Runnable{
		private String path = "";  
		public TaskWork1(String paths){
			this.path = paths;
		}
		@Override
		public void run() { 
			try {
				URL url;
				url = new URL(this.path);
				/* Get a SAXParser from the SAXPArserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr = sp.getXMLReader();
				xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
				/* Create a new ContentHandler and apply it to the XML-Reader*/
				CommentHandler myExampleHandler = new CommentHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(new InputSource(url.openStream())); 	 
				comment = myExampleHandler.getParsedData();
				messageListener1.sendEmptyMessage(TASK2_COMPLETE);
			} catch (Exception e) {
				messageListener1.sendEmptyMessage(TASK2_UNCOMPLETE);
			}  
		}  
	}
	/**
	 * Builds rows from the item in comments for position 0 and from the reply list for every later
	 * position. ViewHolder caches the child views of recycled rows.
	 */
	private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Bitmap defaultIcon;
        
        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tx2);
        }
        public int getCount() {
            // The extra 1 is the item row. With 10 replies, the count is 11, and positions 1 to 10
            // map to reply indexes 0 to 9.
            return reply.size()+1;
        }

        public Object getItem(int position) {
            // Returns the position itself, not a Reply. Callers get no data object from the list.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.reply_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.userName);
                holder.message = (TextView) convertView.findViewById(R.id.userMessage);
                holder.time = (TextView) convertView.findViewById(R.id.userTime);
                holder.icon = (ImageView) convertView.findViewById(R.id.userImage);
                holder.has_replay_img = (ImageView) convertView.findViewById(R.id.has_replay_img);
                holder.reply = (Button) convertView.findViewById(R.id.reply);
                convertView.setTag(holder);
            } else { 
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up on each call because ViewHolder does not cache it. Its background is set
            // for row 0 and cleared for the others.
            RelativeLayout relative = (RelativeLayout)convertView.findViewById(R.id.relativeId);
            if (position==0) { 
            	relative.setBackgroundDrawable(NewsReplayAct.this.getResources().getDrawable(R.drawable.reply_bg)); 
            	// The second argument is a size suffix passed along to the image fetch. A null
            	// bitmap leaves the icon unchanged here.
            	Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain+comments.getImage(),"/45_45");
                if(mIcon!=null){
                	holder.icon.setImageBitmap(mIcon); 
                }
                // The attached image is shown, and made clickable to open full size, only when it
                // loads. Otherwise it is hidden and cleared.
                Bitmap mIcon1 = UserConst.returnBitMap(Configuration.ruby_domain+comments.getReply_image(),"/80_80");
                if(mIcon1!=null){	
                	holder.has_replay_img.setImageBitmap(mIcon1);
                	holder.has_replay_img.setVisibility(View.VISIBLE);
                	holder.has_replay_img.setOnClickListener(new View.OnClickListener() {
        	    		@Override
        	    		public void onClick(View v) {
        	    			try{
	        					Intent intent = new Intent();
	    	 	            	intent.setClass(NewsReplayAct.this, ViewWebImageActivity.class);
	    	 	            	intent.putExtra("URI", Configuration.ruby_domain+comments.getReply_image());
	    	 	        		startActivity(intent);
        	    			}catch(Exception e){
        	    			}
        	    		}
                	});
                }else{
					holder.has_replay_img.setVisibility(View.INVISIBLE);
					holder.has_replay_img.setImageBitmap(null);
                }
                holder.name.setText(comments.getUser_name());
    	    	holder.name.setOnClickListener(new View.OnClickListener() {
    	    		@Override
    	    		public void onClick(View v) {
    	    			try{
	    	    			Intent i = new Intent();
							i.putExtra("userid", comments.getUser_id());
							i.setClass(NewsReplayAct.this, FriendActivity.class);
							startActivity(i);
    	    			}catch(Exception e){
    	    				
    	    			}
    	    		}
            	}); 
    	    	holder.message.setText(comments.getDescription());
                holder.time.setText(comments.getTime_display());
                holder.reply.setVisibility(View.VISIBLE);
                holder.reply.setText("回复");
                // Opens the reply composer for this item with type "3". It waits for a result
                // under COMMENT_RESULT so onActivityResult can refresh the list.
                holder.reply.setOnClickListener(new Button.OnClickListener() {
        			@Override
        			public void onClick(View v) { 
        				Intent i = new Intent();
        				i.setClass(NewsReplayAct.this, RecordNewsAct.class);
        				i.putExtra("replay_flag", true);
        				i.putExtra("rid", comments.getMessage_id());
        				i.putExtra("type", "3");
        				startActivityForResult(i, COMMENT_RESULT);
        			} 
        		});
			} else {
				// A recycled view may have been row 0 before, so its background, image and reply
				// button are reset here. Otherwise they would show up on a reply row.
				relative.setBackgroundDrawable(null);
				holder.has_replay_img.setVisibility(View.INVISIBLE);
				holder.reply.setVisibility(View.GONE);
				holder.has_replay_img.setImageBitmap(null);
				holder.name.setText(reply.get(position-1).getUn());
    	    	holder.name.setOnClickListener(new View.OnClickListener() {
    	    		@Override
    	    		public void onClick(View v) {
    	    			try{
	    	    			Intent i = new Intent();
							// position is final, so this click reads reply.get(position-1) at
							// click time. By then the list may have been replaced by a reload.
							i.putExtra("userid", reply.get(position-1).getUi());
							i.setClass(NewsReplayAct.this, FriendActivity.class);
							startActivity(i);
    	    			}catch(Exception e){
    	    				
    	    			}
    	    		}
            	}); 
    	    	holder.message.setText(reply.get(position-1).getRd());
                holder.time.setText(reply.get(position-1).getT_d());
            	Bitmap mIcon = UserConst.returnBitMap(Configuration.ruby_domain+reply.get(position-1).getUmg(),"/45_45");
                // Replies whose avatar fails to load fall back to the tx2 bitmap decoded once in
                // the constructor.
                if(mIcon==null){
                	holder.icon.setImageBitmap(defaultIcon);
                }else{
                	holder.icon.setImageBitmap(mIcon); 
                }
			}
            return convertView;
        }

        /**
         * Holds the child views found once per inflated row and stored as the view's tag. Recycled
         * views then skip the findViewById calls.
         */
        class ViewHolder {
            TextView name;
            TextView message;
            TextView time;
            ImageView icon;
            ImageView has_replay_img;
            Button reply;
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores a cancelled result or one with no data. Only a successful reply reloads page
		// one.
		if(resultCode==RESULT_OK&&data!=null){
			switch (requestCode) {
			case COMMENT_RESULT:
			{	
				r_page=1;
				work(Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMessage_id()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,false); 
				break;
			}
		  }
		}
	}
	
	/*
	 * 触摸事件 
	 * */ 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever the detector reports. A fling that onFling consumes reports true.
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) { 
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
		// Loads the next page only when the last visible row is the list's final row and no load
		// is running. Example: with 10 replies the count is 11, so the last visible position must
		// be 10, and r_page goes from 1 to 2 with append set to true.
		int lvp = listView.getLastVisiblePosition();

		int cnt = listView.getCount();
    	// Checking that the bar is visible stops repeated flings from starting overlapping page
    	// loads. The bar stays visible from work() until a handler hides it.
    	if (cnt == lvp+1 && mProgressBar02.getVisibility() != View.VISIBLE){  
    		r_page+=1;
    		work(Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMessage_id()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,true); 
		}
		// Consumes every fling, whether or not a page was requested.
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
