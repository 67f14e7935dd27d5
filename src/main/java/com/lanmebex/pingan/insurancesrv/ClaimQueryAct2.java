/*
 * Fetches one claim's details for the ID and policy numbers in the intent extras and fills fixed
 * text views and a progress image on the claim_query layout. onCreate binds the views and starts
 * getData, whose background thread sends the XML request, hands the reply to Dispatcher and copies
 * Dispatcher.claimHandler.claimBean into this activity. The thread then posts OK or EXCEPTION to
 * handler, which fills the views only for OK and hides the progress bar for every message.
 */
package com.lanmebex.pingan.insurancesrv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.insurancesrv.bean.ClaimBean;
import com.lanmebex.pingan.insurancesrv.bean.ClaimVO;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 显示理赔查询结果2.1新接口
 *
 */
public class ClaimQueryAct2 extends Activity{
	/**
	 * These are the message codes the worker thread posts to handler; EXCEPTION has no case of its
	 * own, so it only hides the progress bar.
	 */
	private final int OK = 0;
	private final int EXCEPTION = -1;
	
	private ClaimBean claimBean = new ClaimBean();
	private ArrayList<ClaimVO> dataList = new ArrayList<ClaimVO>();

	private ProgressBar myProgress; 
	private Context mContext;
	
	private TextView cidView;
	private TextView pidView;
	private TextView typeView;
	private TextView dateView;
	private ImageView processView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claim_query);
		
		myProgress = (ProgressBar)findViewById(R.id.myProgress); 
		 
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// This sends a full back key press, down then up, through the window before
				// finishing.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				finish();
			}
		});
		cidView =(TextView)findViewById(R.id.text_cid);
		pidView =(TextView)findViewById(R.id.text_pid);
		typeView =(TextView)findViewById(R.id.text_type);
		dateView =(TextView)findViewById(R.id.text_date);
		processView =(ImageView)findViewById(R.id.img_process);
		
		// Without extras no request is sent and the progress bar stays hidden.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			myProgress.setVisibility(View.VISIBLE);
			String id = bundle.getString("id");
			String pid = bundle.getString("pid");
			getData(id,pid);
		}	
	}
	
	private String getUrl(String xmlStr){		
		StringBuilder sb = new StringBuilder();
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
				  String xmlStr  = "<il><i n='lipei_query' v='2.1'>" +
									"<policy_no>"+(pid == null ? null : TextUtils.htmlEncode(pid))+"</policy_no>" +
									"<id_no>"+(id == null ? null : TextUtils.htmlEncode(id))+"</id_no></i></il>";
	 			  String url = ClaimQueryAct2.this.getUrl(xmlStr);
	 		 	  String content = LanmebexUtil.getContent(url);
			      Dispatcher.sendToDifHandler(content, mContext);	
			      
				  // claimBean is replaced on the worker thread before OK is posted, so handler
				  // reads the newly parsed values.
				  claimBean = Dispatcher.claimHandler.claimBean;
				  
				  handler.sendEmptyMessage(OK);
			      }			   
			  catch (Exception e) {
				 handler.sendEmptyMessage(EXCEPTION);
			  }
		 }
		 }).start();		
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			  case OK:
				  cidView.setText(claimBean.claimId);
				  pidView.setText(claimBean.policyId);
				  typeView.setText(claimBean.tName);
				  dateView.setText(claimBean.rDate);
				  // the first stage whose value is 2 decides the progress image
				  if(claimBean.dataMap.get("报案").intValue() == 2){
					  processView.setBackgroundResource(R.drawable.process_claim1);
				  }else if(claimBean.dataMap.get("定损").intValue() == 2){
					  processView.setBackgroundResource(R.drawable.process_claim2);
				  }else if(claimBean.dataMap.get("理赔").intValue() == 2){
					  processView.setBackgroundResource(R.drawable.process_claim3);
				  }else if(claimBean.dataMap.get("结案").intValue() == 2){
					  processView.setBackgroundResource(R.drawable.process_claim4);
				  }else if(claimBean.dataMap.get("支付").intValue() == 2){
					  processView.setBackgroundResource(R.drawable.process_claim5);
				  }
				break;
			  
			  default:
				  break;
			} 
			myProgress.setVisibility(View.GONE);
			  
		}
	};
}
