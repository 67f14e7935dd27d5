/*
 * Fetches claim query results for an ID number and a policy number passed in the intent extras,
 * and shows each result as a page in a ViewFlipper that the user swipes through. initContext reads
 * the extras and calls getData, which builds an XML request, fetches it on a background thread and
 * hands the reply to Dispatcher. The thread then posts one of three message codes to handler.
 * handler runs on the UI thread and either builds the pages with initBody or shows an error text,
 * and in every case it hides the progress bar. Horizontal flings, routed through the
 * GestureDetector, move between pages.
 */
package com.lanmebex.pingan.insurancesrv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.pingan.insurancesrv.bean.ClaimVO;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 显示理赔查询结果
 *
 */
public class ClaimQueryAct extends InsuranceBaseAct implements GestureDetector.OnGestureListener{

	private ClaimVO vo = new ClaimVO();
	/**
	 * The worker thread replaces this with the parsed list before it sends message 225, and
	 * initBody and hasNext read it on the UI thread afterwards.
	 */
	private ArrayList<ClaimVO> dataList = new ArrayList<ClaimVO>();

	private LayoutInflater factory;
	private ViewFlipper mFlipper;
 	private GestureDetector mGestureDetector;

	private TextView mEmpty;
	private LinearLayout layout_empty;
	private ProgressBar myProgress; 
	
	 
	@Override
	public String initTitle() {		 
		return "理赔查询";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.claim_query);
		
		mEmpty = (TextView)findViewById(android.R.id.empty);		
		layout_empty = (LinearLayout)findViewById(R.id.layout_empty_lanmebex);		
		myProgress = (ProgressBar)findViewById(R.id.myProgress);  
		  
		mContext = this;
		mGestureDetector = new GestureDetector(this);
		factory = LayoutInflater.from(this);
		mFlipper = (ViewFlipper) findViewById(R.id.flipper); 
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is made, the progress bar stays hidden and the screen stays
		// blank.
		if (bundle != null) {
			myProgress.setVisibility(View.VISIBLE);
			String id = bundle.getString("id");
			String pid = bundle.getString("pid");
			getData(id,pid);
		}	
	}
	
	private void initBody(){
		int size = dataList.size();
		if(size == 0){
			layout_empty.setVisibility(View.VISIBLE);
 			mEmpty.setText("没有要显示的据,请检查网络联接,或重新输入查询条件再试");
		}else{
			layout_empty.setVisibility(View.GONE);
			// One flipper page is added per result, in list order, so the page index matches the
			// list index.
			for(int index = 0;index < size;index++){
				ClaimVO vo = dataList.get(index);
				View view1 = factory.inflate(R.layout.claim_query_body, null);
				TextView cidView =(TextView)getView(R.id.text_cid,view1);
				TextView pidView =(TextView)getView(R.id.text_pid,view1);
				TextView typeView =(TextView)getView(R.id.text_type,view1);
				TextView dateView =(TextView)getView(R.id.text_date,view1);
				ImageView processView =(ImageView)getView(R.id.img_process,view1);
				TextView tv_page = (TextView)getView(R.id.tv_page,view1);
				cidView.setText(vo.claimId);
				pidView.setText(vo.policyId);
				typeView.setText(vo.tName);
				dateView.setText(vo.rDate);
				// The state string picks one of five progress images; any other value leaves the
				// image unset.
				if("1".equals(vo.state))
				{
					processView.setBackgroundResource(R.drawable.process_claim1);
				}else if("2".equals(vo.state))
				{
					processView.setBackgroundResource(R.drawable.process_claim2);
				}else if("3".equals(vo.state))
				{
					processView.setBackgroundResource(R.drawable.process_claim3);
				}else if("4".equals(vo.state))
				{
					processView.setBackgroundResource(R.drawable.process_claim4);
				}else if("5".equals(vo.state))
				{
					processView.setBackgroundResource(R.drawable.process_claim5);
				}
				// The page dots put a hollow circle at this page's index and filled circles
				// elsewhere, e.g. index 1 of 3 gives ●○●.
				StringBuffer sb = new StringBuffer();				
				for(int j = 0;j<size;j++){
					if(index == j){
						sb.append("○");
					}else{
						sb.append("●");
					}
				}
				tv_page.setText(sb.toString());
				mFlipper.addView(view1);
			}
		}
	}
	
	private boolean hasNext(){
		boolean isFlip = true;
		// Only a list of exactly one entry blocks flipping and shows a toast; every other size
		// returns true.
		if(dataList.size() == 1){
			isFlip = false; 
			Toast.makeText(this, "只有一页！", Toast.LENGTH_LONG).show();
		}
		return isFlip;
	}
	
	public View getView(int id, View view) {
		return view.findViewById(id);
	}
	
	private String getUrl(String xmlStr){		
		StringBuilder sb = new StringBuilder();
		// The URL is the API base plus the current coordinates, with the URL-encoded XML as args;
		// the one-argument URLEncoder.encode uses the platform default charset.
		sb.append(Configuration.API2_URL).append("&lat=").append(LanmebexUtil.myLatitude)
		.append("&lng=").append(LanmebexUtil.myLongitude)
		.append("&args=").append(URLEncoder.encode(xmlStr));	
		return sb.toString(); 
	}
	
	private void getData(final String id, final String pid) {
		
		new Thread(new Runnable(){
			public void run(){
		
				try{
				  // user input is escaped so it cannot alter the request XML
				  String xmlStr  = "<il><i n='anjian_list_query' v='2.1'><policy_no>"+(pid == null ? null : TextUtils.htmlEncode(pid))+"</policy_no><id_no>"+(id == null ? null : TextUtils.htmlEncode(id))+"</id_no></i></il>";
	 			  String url = ClaimQueryAct.this.getUrl(xmlStr);
	 		 	  String content = LanmebexUtil.getContent(url);
			      Dispatcher.sendToDifHandler(content, mContext);	
			      
			      // A code of -1 from the status handler means the server reported an error, so
			      // its description is sent to the UI as message 3587 and the claim list is not
			      // read.
			      if (Dispatcher.stateBeanV2Handler.code.equals("-1")){
			    	  
			    	  Message msg = Message.obtain();
			    	  msg.what = 3587;
			    	  msg.obj = Dispatcher.stateBeanV2Handler.getStateBean().getDesc();			    	  
			    	  handler.sendMessage(msg);
			    	  
			      }else{
			    	  dataList = Dispatcher.claimParser.list;
			    	  handler.sendEmptyMessage(225);
			      }			   
		      } catch (Exception e) {
				 // Any failure in building, fetching or parsing ends in message 224, which shows
				 // the generic empty-result text.
				 handler.sendEmptyMessage(224);
			  }
		 }
		 }).start();		
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			  case 225:
			    initBody();
				break;
			  case 224:
			    layout_empty.setVisibility(View.VISIBLE);
				mEmpty.setText("没有要显示的据,请检查网络联接,或重新输入查询条件再试");
				break;
			  case 3587:
				  layout_empty.setVisibility(View.VISIBLE);
  				  mEmpty.setText((String)msg.obj);
				  break;
			  
			  default:
				  break;
			} 
			// This runs after every message code, unknown ones included, so the spinner is hidden
			// once any message from the worker arrives.
			myProgress.setVisibility(View.GONE);
			  
		}
	};
	
   //屏幕事件监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the GestureDetector, which calls onFling below for swipes.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean temp = false;
		if(hasNext()){
			// A leftward drag of more than 50 pixels shows the next page, and a rightward one the
			// previous page; smaller moves return false. E.g. start x 300 and end x 200 give a
			// difference of 100, so the next page is shown.
			if (e1.getX() - e2.getX() > 50) { 
			  mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_in_lanmebex));
			  mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_out_lanmebex));
				mFlipper.showNext();
				temp = true;
			} else if (e1.getX() - e2.getX() < -50) {
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_right_in_lanmebex));			
			    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_right_out_lanmebex));
				mFlipper.showPrevious();
				temp = true;
			}
		}
		return temp;
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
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
