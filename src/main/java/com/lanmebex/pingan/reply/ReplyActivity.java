/*
 * Shows one comment and its replies. The activity is started with a Serializable Comments under
 * "rid" and an optional "type". TaskWork fetches reply pages from GET_REPLY_LIST_URL on a worker
 * thread and parses them with ReplyHandler. The result replaces or extends the reply list on the
 * main thread. EfficientAdapter shows the comment as row 0 and the replies below it. A fling that
 * reaches the last row requests the next page and appends it. The reply button on row 0 sends text
 * through TaskWork1 to GET_REPLY_URL; the CommentHandler result is shown in a dialog, and status
 * "0" reloads page 1.
 */
package com.lanmebex.pingan.reply;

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
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmebex.pingan.ViewWebImageActivity;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.reply.bean.Reply;
import com.lanmebex.pingan.reply.bean.ReplyHandler;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The activity is its own touch listener for the list and its own gesture listener, so flings on
 * the list reach onFling.
 */
public class ReplyActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{
	  private ListView listView;
	  private EfficientAdapter adapter;
	  private EmptyAdapter emptyAdapter;
	  private ProgressBar mProgressBar02;
	  /**
	   * Read by the adapter and replaced or extended only on the main thread, through a Runnable
	   * that TaskWork posts.
	   */
	  private List<Reply> reply = new ArrayList<Reply>();
	  private GestureDetector mGestureDetector;
	  /**
	   * Sent as the type parameter on every list request; defaults to "1" unless the intent
	   * supplies a non-empty value.
	   */
	  private String type = "1";
	  /**
	   * Page size sent as r_size with every list request.
	   */
	  public  static final int r_size = 10;
	  /**
	   * One-based page number; onFling advances it before each load-more request, and a successful
	   * reply resets it to 1.
	   */
	  private int r_page = 1;
	  /**
	   * Result of the last reply post; its status and display are read by the result dialog.
	   */
	  private Comment comment = new Comment();
	  
	  /**
	   * The comment being replied to; onCreate replaces it with the intent's "rid" extra, and it
	   * supplies the rid for every request and the content of row 0.
	   */
	  private Comments  comments = new Comments();
	  
	  /**
	   * What codes for the two handlers; each value only needs to differ from the others.
	   */
	  public static final int TASK1_COMPLETE = 20100919;
	  public static final int TASK1_UNCOMPLETE = -1;
	  public static final int TASK2_COMPLETE = 20101019;
	  public static final int TASK2_UNCOMPLETE = -2;
	  
	  /**
	   * Runs on the main thread. On success it refreshes the current adapter if the list already
	   * shows it, otherwise it installs a new one, for example after an EmptyAdapter was shown. A
	   * failure shows an EmptyAdapter with the load-error text.
	   */
	  private Handler  messageListener  =  new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				  case TASK1_COMPLETE:
					  if(adapter!=null
							  &&listView.getAdapter().equals(adapter)){
						  adapter.notifyDataSetChanged();
				      }else{
						  adapter = new EfficientAdapter(ReplyActivity.this);
						  listView.setAdapter(adapter);
				      }
					 break;
				   case TASK1_UNCOMPLETE:
					   emptyAdapter = new EmptyAdapter(ReplyActivity.this, getString(R.string.err_load_data));
					   listView.setAdapter(emptyAdapter);
					   break;
				}
            // The bar is hidden on every outcome, and that also lets onFling start the next page.
            mProgressBar02.setVisibility(View.GONE);
			}
	    };
	    
	    /**
	     * Handles the outcome of posting a reply; success shows the server's display text and
	     * failure shows a retry prompt.
	     */
	    private Handler  messageListener1  =  new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				  case TASK2_COMPLETE:
					  new AlertDialog.Builder(ReplyActivity.this).setMessage(comment.getDisplay()).
 				       setPositiveButton("确 定", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int whichButton) {
				        	  // Only status "0" leads to a reload: it restarts at page 1 with add
				        	  // false, so the list is replaced by a fresh first page.
				        	  if("0".equals(comment.getStatus())){
								r_page = 1;
								work(
      							   Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMi()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,false);
				        	  }
				          }
				      }).show();
					  break;
				  case TASK2_UNCOMPLETE:
			    		 new AlertDialog.Builder(ReplyActivity.this).setMessage("操作失败!请重试").
						       setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						          public void onClick(DialogInterface dialog, int whichButton) {
						          }
						      }).show();
			    		 break;
				 };
             mProgressBar02.setVisibility(View.GONE);
			}
	    };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity acts as the gesture listener; long-press detection is turned off.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		Intent intent = this.getIntent();
		// The type extra is used only when it is neither null nor "".
		if(!isEmpty(intent.getStringExtra("type"))){
			type = intent.getStringExtra("type");
		}
		// Requires extras carrying a Comments object under "rid".
		comments =	(Comments)intent.getExtras().getSerializable("rid");
		
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_reply);
	    mProgressBar02 = (ProgressBar)this.findViewById(R.id.mProgressBar02);
        mProgressBar02.setIndeterminate(false);
		
        // The first load starts before listView is assigned. Its results go through the
        // main-thread handler, which cannot run until onCreate returns, so listView is set by
        // then.
        work(
				Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMi()+"&r_page="+r_page+"&r_size="+r_size+"&type="+type,false);
		this.listView = (ListView) this.findViewById(android.R.id.list);
		 //设置ListView为支持单项选择模式
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Touches on the list go to the gesture detector so that a fling can trigger load-more.
        listView.setOnTouchListener(this);
        listView.setLongClickable(true);
		
		ImageButton backBtn = 
		(ImageButton) findViewById(R.id.backBtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
		      public void onClick(View v) {
		    	  // Sends a back key down and up through the activity, then finishes it.
		    	  ReplyActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); 
		    	  ReplyActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
		    	  ReplyActivity.this.finish();
		      }
		});
	}
	
	/**
	 * True for null or "".
	 */
	private boolean isEmpty(String str){
		return (str==null || str.equals(""));
	}
	
	
	/**
	 * Shows the progress bar and starts a TaskWork; add false replaces the reply list and add true
	 * appends to it.
	 */
	private  void work(String path,boolean add){
		mProgressBar02.setVisibility(View.VISIBLE);
	    mProgressBar02.setMax(100);
	    mProgressBar02.setProgress(0);
		Thread  work =  new Thread(new TaskWork(path,add) );
		work.start();
	}
	
	/**
	 * Same progress handling as work, but starts a TaskWork1 that posts a reply instead of loading
	 * a page.
	 */
	private  void work1(String path){
		mProgressBar02.setVisibility(View.VISIBLE);
	    mProgressBar02.setMax(100);
	    mProgressBar02.setProgress(0);
		Thread  work =  new Thread(new TaskWork1(path) );
		work.start();
	}
	
	
	 /**
	  * Downloads and parses one page of replies, then hands the list to the main thread.
	  */
	 public class TaskWork  implements Runnable{
		 private String path = "";
		 private boolean add = false;
		 public TaskWork(String path ,boolean add){
			 this.path =path;
			 this.add = add;
		}
		public void run() {
			try{
				  URL url = new URL(path);
				  SAXParserFactory spf = SAXParserFactory.newInstance();
				  SAXParser sp = spf.newSAXParser();
				  XMLReader xr = sp.getXMLReader();
				  // keep external entities out of the parsed server response
				  try{
					  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				  }catch(SAXException ignored){
				  }
				  ReplyHandler  myExampleHandler = new ReplyHandler();
				  xr.setContentHandler(myExampleHandler);
				  xr.parse(new InputSource(url.openStream())); 
				  final List<Reply> parsed = myExampleHandler.getParsedData();
				  // The list change is posted to the same main-thread queue before TASK1_COMPLETE,
				  // so the adapter already sees the new data when it is notified.
				  messageListener.post(new Runnable() { public void run() {
				  if(!add){
				    reply =	parsed;
				  }else{
				   reply.addAll(parsed);
				  }
				  } });
				  messageListener.sendEmptyMessage(TASK1_COMPLETE);
				 }catch(Exception ex){
					 messageListener.sendEmptyMessage(TASK1_UNCOMPLETE);
				 }
		}
	}
	 
	
	 /**
	  * Sends one reply as a GET request and parses the server's answer into comment.
	  */
	 public class TaskWork1  implements Runnable{
		 private String path = "";
		 public TaskWork1(String path ){
			 this.path =path;
		}
		public void run() {
			try{
				  URL url = new URL(path);
				  SAXParserFactory spf = SAXParserFactory.newInstance();
				  SAXParser sp = spf.newSAXParser();
				  XMLReader xr = sp.getXMLReader();
				  // keep external entities out of the parsed server response
				  try{
					  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				  }catch(SAXException ignored){
				  }
				  CommentHandler  myExampleHandler = new CommentHandler();
				  xr.setContentHandler(myExampleHandler);
				  xr.parse(new InputSource(url.openStream())); 
				   // comment is assigned before the message is sent, so the handler reads the new
				   // result.
				   comment = myExampleHandler.getParsedData();
				  messageListener1.sendEmptyMessage(TASK2_COMPLETE);
				 }catch(Exception ex){
					 messageListener1.sendEmptyMessage(TASK2_UNCOMPLETE);
				 }
		}
	}
	
	
	/**
	 * Row 0 shows the comment with a reply button; row n (n ≥ 1) shows reply n-1. Rows are
	 * recycled, so every branch resets whatever state the other branch sets.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap defaultIcon;
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.tx2);
		}

		public int getCount() {
			// One extra row for the comment header; for example, 10 replies give 11 rows.
			return reply.size()+1;
		}

		public Object getItem(int position) {
			// The position itself stands in for the item; rows read their data directly from
			// comments or reply.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary calls
			// to findViewById() on each row
			
			ViewHolder holder;

			// A new row is inflated and its children are cached in a ViewHolder; a recycled row
			// gets its holder back from the tag.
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
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Looked up on every call because the holder has no field for it.
			final RelativeLayout   relative = (RelativeLayout) convertView.findViewById(R.id.relativeId);
		    // Row 0 is the header built from comments rather than from the reply list.
		    if(position == 0){
		    	
				relative.setBackgroundDrawable(getResources().getDrawable(R.drawable.reply_bg));
				
				// The size suffix is passed along with the image URL, and the icon is replaced
				// only when a bitmap comes back.
				Bitmap  mIcon = UserConst.returnBitMap(Configuration.ruby_domain+comments.getUmg(),"/45_45");
				 if(mIcon!=null){
					  holder.icon.setImageBitmap(mIcon);
				 }
				 
				 // The attached image is shown and made clickable only when it loads; otherwise it
				 // is hidden and cleared so a recycled row shows no stale picture.
				 Bitmap  mIcon1 = UserConst.returnBitMap(Configuration.ruby_domain+comments.getCmmg(),"/80_80");				 
				 if(mIcon1!=null){
				     holder.has_replay_img.setImageBitmap(mIcon1);
					 holder.has_replay_img.setVisibility(View.VISIBLE);
					 holder.has_replay_img.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setClass(ReplyActivity.this, ViewWebImageActivity.class);
									intent.putExtra("URI",Configuration.ruby_domain+comments.getCmmg());
									startActivity(intent);
								} catch (Exception e) {

								}
							}
					});
				 }else{
					 holder.has_replay_img.setVisibility(View.INVISIBLE);
					 holder.has_replay_img.setImageBitmap(null);
				 }
				holder.name.setText(comments.getUn());
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.putExtra("userid", comments.getUi());
							intent.setClass(ReplyActivity.this, FriendActivity.class);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				holder.message.setText(comments.getMd());
				holder.time.setText(comments.getT_d());
				
				// The reply button is visible only on the header row.
				holder.reply.setVisibility(View.VISIBLE);
				holder.reply.setText("回复");
				holder.reply.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						LayoutInflater factory = LayoutInflater.from(ReplyActivity.this);
			            final View textEntryView = factory.inflate(R.layout.alert_dialog_reply_entry, null);
			            new AlertDialog.Builder(ReplyActivity.this).setView(textEntryView)
			                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                    	EditText  reply_content_edit = (EditText)textEntryView.findViewById(R.id.reply_content_edit);
			                    	// The query is built from the rid when present, a fixed type
			                    	// of "3", the encoded content and, when available, the user
			                    	// id.
			                    	StringBuffer addUrl = new StringBuffer();
			                    	if(comments.getMi()!=null)
		                        		 addUrl.append("&rid="+comments.getMi());
			                    	addUrl.append("&type="+"3");
			                    	   String content =	reply_content_edit.getText().toString().trim();
		                        	   // Blank content after trimming sends nothing and shows a
		                        	   // prompt instead.
		                        	   if(!TextUtils.isEmpty(content)){
		                        		 // The single-argument URLEncoder.encode uses the platform
		                        		 // default charset.
		                        		 addUrl.append("&content="+URLEncoder.encode(content));
			                        	 String userid = LanmebexUtil.getUserID(ReplyActivity.this);
			                        	 if(!TextUtils.isEmpty(userid)){
			                        		 addUrl.append("&userid="+userid);
			                        	 }
			                        	 work1(Configuration.GET_REPLY_URL+addUrl);
		                        	   }else{
		                        		 new AlertDialog.Builder(ReplyActivity.this).setTitle("提示消息")
		 								 .setMessage("您没有写任何内容:)")
		 								  .setNegativeButton("确 定", 
								 				  new DialogInterface.OnClickListener(){
								 				        public void onClick(DialogInterface dialog, int which) {
								 				        }
								 				    }).show();
		                        	   }
			                    }
			                })
			                .setNegativeButton("取 消",  new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
			                }).show();
					}
				});
		    }else{
		    	
			    // Non-header rows clear the background, image and reply button that a recycled
			    // header row may still carry.
			    relative.setBackgroundDrawable(null);
			    holder.has_replay_img.setVisibility(View.INVISIBLE);
			    holder.reply.setVisibility(View.GONE);
			    holder.has_replay_img.setImageBitmap(null);
			    
			    // position-1 maps a row to its reply; for example, row 3 shows reply.get(2).
			    holder.name.setText(reply.get(position-1).getUn());
				holder.name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							// The reply is looked up when the name is clicked, using the position
							// captured when the row was bound.
							intent.putExtra("userid", reply.get(position-1).getUi());
							intent.setClass(ReplyActivity.this, FriendActivity.class);
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				holder.message.setText(reply.get(position-1).getRd());
				holder.time.setText(reply.get(position-1).getT_d());
				
				// A reply without a loadable avatar shows defaultIcon, so a recycled row never
				// keeps another user's picture.
				Bitmap  mIcon = UserConst.returnBitMap(Configuration.ruby_domain+reply.get(position-1).getUmg(),"/45_45");
				 if(mIcon==null){
					  holder.icon.setImageBitmap(defaultIcon);
				 }else{
					  holder.icon.setImageBitmap(mIcon);
				 }
		    }
			return convertView;
			
		}
		
		class ViewHolder {
			TextView  name;
			TextView  message;
			TextView  time;
			ImageView icon;
			ImageView has_replay_img;
			Button    reply;
		}
		
		
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * Loads more only when the last row is visible and no load is running. With 11 rows the last
	 * visible position must be 10, since 11 == 10 + 1. r_page is advanced before the URL is built,
	 * so page 2 follows page 1, and add true appends.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int lvp = listView.getLastVisiblePosition();
		int cnt = listView.getCount();
		if(cnt==lvp+1&&mProgressBar02.getVisibility()!=View.VISIBLE){
			work(
					Configuration.GET_REPLY_LIST_URL+"&rid="+comments.getMi()+"&r_page="+(++r_page)+"&r_size="+r_size+"&type="+type,true);
		}
		// Every fling is reported as handled, whether or not it started a load.
		return true;
	}
	public void onLongPress(MotionEvent e) {
		
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict. onDown returns false, so ordinary touches still reach
		// the list, while a recognized fling returns true.
		return mGestureDetector.onTouchEvent(event);
	}
	
}
