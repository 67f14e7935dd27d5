/*
 * Runs a three-reel slot-machine screen that settles a coin balance locally after each spin.
 * onCreate shows a progress dialog and starts TaskWork1 on a background thread. TaskWork1 parses
 * the server's XML start-up data, chooses the starting balance and posts a result code to
 * messageListener, which installs the game layout, views, sounds and buttons on success. Each spin
 * advances TigerLoadNet.tigerRateIndex and runs chained reel animations. When the third reel
 * stops, that tigerRate row supplies the payout multiplier and the switch-light bits. The other
 * runnables fetch link targets, messages or image groups and report back through the two Handlers,
 * so the views are only changed on the main thread.
 */
package com.lanmebex.pingan.game.tiger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.LanmebexAroundMe;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.friend.bean.User;
import com.lanmebex.pingan.friend.bean.UserHandler;
import com.lanmebex.pingan.game.tiger.TigerHandler;
import com.lanmebex.pingan.game.tiger.TigerImgChangeHandler;
import com.lanmebex.pingan.game.tiger.TigerImgGroupAct;
import com.lanmebex.pingan.game.tiger.TigerLoadNet;
import com.lanmebex.pingan.game.tiger.TigerMesHandler;
import com.lanmebex.pingan.game.tiger.TigerURLHandler;
import com.lanmebex.pingan.game.tiger.TigerView;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 *        老虎机
 */

public class TigerUI2 extends Activity{

	private TigerView tigerView1;
	private TigerView tigerView2;
	private TigerView tigerView3;
	
	/**
	 * Stake bounds: setChangeArea compares maxBet with LOW_AREA to decide which stake range to
	 * switch to.
	 */
	public static final int HIGH_AREA = 30000;
	public static final int LOW_AREA  = 300;

	/**
	 * Static so that the static setTextBet can reach them; they are bound by initiaTextView only
	 * after the game layout is installed.
	 */
	private static TextView coinNumTextView;
	private static TextView coinTotalTextView;
	private static TextView showTitleView;

	private ImageButton startButton;
	private ImageButton times1Btn;
	private ImageButton times3Btn;
	private ImageButton times5Btn;
	private ImageButton helpBtn;
	private ImageButton exitBtn;

	private ImageView switchView01;
	private ImageView switchView02;
	private ImageView switchView03;
	private AbsoluteLayout AbsoluteLayout01;
	
	/**
	 * Created in initSounds when TASK1_COMPLETE arrives; playSound must not run before that.
	 */
	private SoundPool soundPool = null;
	/**
	 * Maps the SOUND_* keys to the sample ids returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private float volume;
	
	public static final int REQUEST_ROAR  = 109;
	public static final int REQUEST_GROUP = 119;
	
	/**
	 * What codes moveToUserListener receives from TaskWork.
	 */
	public static final int MoveTo_UNCOMPLETE   = -4;
	public static final int MoveToURL_COMPLETE  = 20100709;
	public static final int MoveToUser_COMPLETE = 20100708;
	
	public static final int SOUND_PLAY = 1;
	public static final int SOUND_STOP = 2;
	public static final int SOUND_SWIN = 3;
	
	/**
	 * What codes messageListener receives from TaskWork1, TaskWork2 and TaskWork3; only the cases
	 * listed in its switch show UI, and every code dismisses pDialog.
	 */
	public static final int TASK1_UNCOMPLETE         = -1;
	public static final int TASK2_UNCOMPLETE         = -2;
	public static final int TASK3_UNCOMPLETE         = -3;
	public static final int TASK1_STATE_UNCOMPLETE   = -196;
	public static final int TASK1_STATE0304_UNCOMPLETE = 20100304;
	public static final int TASK1_COMPLETE           = 20100621;
	
	public static final int TASK2_COMPLETE           = 20100625;
	public static final int TASK3_COMPLETE           = 20100630;
	
	/**
	 * SharedPreferences file and key holding total as a decimal string.
	 */
	private static final String CONIN_FILE = "CONIN_FILE";
	private static final String CONIN_RECORD = "CONIN";

	public static final String jack = "奖池总额：";

	private String imageChagGrpNo;
	private ProgressDialog pDialog = null;

	private List<String> imageChagUrlList;
	private List<String> messageList;
	private ViewFlipper mFlipper;
	/**
	 * Set true after start-up has already applied a bet multiplier of 1, so the first tap on
	 * times1 does not call setBet again; the times3 and times5 taps clear it.
	 */
	private boolean isFirstTime = false;
	/**
	 * Written by TaskWork1 on its worker thread and read later by messageListener for the status
	 * description.
	 */
	private TigerHandler myHandler;
	
	/**
	 * Filled by TaskWork on a worker thread and read by moveToUserListener after the matching
	 * message arrives.
	 */
	private static User user;
	private static String tigerURL;
	
	/**
	 * Current stake in coins; setBet makes it 100 times the multiplier and setChangeArea swaps
	 * stake ranges.
	 */
	public static int bet = 100;
	public static int maxBet = 300;
	/**
	 * Coin balance; setMoney changes it after each spin and saveLocalCoin persists it.
	 */
	private static long total;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Placeholder layout while loading; messageListener swaps in main2_tiger on
		// TASK1_COMPLETE.
		this.setContentView(R.layout.main1_tiger);
		
		// Not cancelable; only messageListener dismisses it once TaskWork1 has posted any result.
		pDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title),getString(R.string.progress_dialog_message), true, false);
		/* 设置透明度 */
		WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
		lp.alpha = 0.5f;
		pDialog.getWindow().setAttributes(lp);
		
		// reset=false, so a balance saved on the device takes priority over the server's.
		Thread work = new Thread(new TaskWork1(this,false));
		work.start();
		mContext = this;
	}

	private void initSounds(){
		
		// Allows up to 100 simultaneous streams.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		
		// soundPoolMap is nulled in onDestroy, so it may need rebuilding here.
		if(soundPoolMap!=null){
			soundPoolMap.clear();
		}else{
			soundPoolMap = new HashMap<Integer, Integer>();
		}
		
		soundPoolMap.put(SOUND_PLAY,soundPool.load(this, R.raw.play, 1));
		soundPoolMap.put(SOUND_STOP,soundPool.load(this, R.raw.stop, 1));
		soundPoolMap.put(SOUND_SWIN,soundPool.load(this, R.raw.swin, 1));
		
		AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at the current music-stream level as a fraction, e.g. level 6 of max 15 gives 0.4.
		volume = streamVolumeCurrent/streamVolumeMax;
	}
	
	public int playSound(int sound){
		
		// The key must be SOUND_PLAY, SOUND_STOP or SOUND_SWIN; any other key unboxes a null id.
		// Returns the SoundPool stream id.
		return soundPool.play(soundPoolMap.get(sound),volume, volume,1,0,1f);
	}
	
	@Override
	protected void onStop(){
		
		// Clears TigerLoadNet's win/lose counters each time the screen leaves the foreground.
		TigerLoadNet.winCount     = 0;
		TigerLoadNet.loseCount    = 0;
		TigerLoadNet.isWinLastTime= 0;
		TigerLoadNet.times        = 0;
		super.onStop();
	}
	
    /**
     * Must run after setContentView(main2_tiger), because every id looked up here belongs to that
     * layout.
     */
    private void initiaView() {
    	
    	AbsoluteLayout01 = (AbsoluteLayout) this.findViewById(R.id.AbsoluteLayout01);
    	
    	this.initiaTigerView();
    	this.initiaTextView();
    	this.initiaImageView();
    	this.initiaButton();
    }
    private void addResourceDrawable(){
		
		ImageView view = new ImageView(this);
		Drawable d = getResources().getDrawable(getGoldDrawable());
		view.setBackgroundDrawable(d);
		// Horizontal start is random from 0 up to the display height less the coin width. The
		// start y is between -50 and -79. Each coin falls for 500 to 1999 ms to a y equal to the
		// display width.
		int x = (int)(Math.random()*(this.getWindowManager().getDefaultDisplay().getHeight()-d.getIntrinsicWidth()));
		int y = -50-(int)(Math.random()*30);
		int time = (int)(Math.random()*1500)+500;
		TranslateAnimation translate = new TranslateAnimation(x, x, y,this.getWindowManager().getDefaultDisplay().getWidth());
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		translate.setDuration(time);
		view.setAnimation(translate);
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(d.getIntrinsicWidth(), d.getIntrinsicHeight(), x, y));
		AbsoluteLayout01.addView(view);
	}
	
	private int getGoldDrawable(){
		// index is 0 to 4, so one of gold_coin_0 to gold_coin_4 is chosen; getIdentifier returns 0
		// if the resource is absent.
		int index = (int)(Math.random()*5);
		return getResources().getIdentifier("gold_coin_"+index, "drawable", this.getPackageName());
	}
	private void initiaTigerView(){

		tigerView1 = (TigerView)findViewById(R.id.imageView01);
		// Tapping a reel opens the target of the symbol it shows; the check on isViewEnabled
		// blocks taps while a spin is running.
		tigerView1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			    if(isViewEnabled){
			    	moveToPage( 0);
			    }
			}
		});
		tigerView2 = (TigerView)findViewById(R.id.imageView02);
		tigerView2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(isViewEnabled){
			    	moveToPage( 1);
			    }		
			}
		});
		tigerView3 = (TigerView)findViewById(R.id.imageView03);
		tigerView3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(isViewEnabled){
			    	moveToPage(2);
			    }		
			}
		});
	}
	
	private void initiaTextView(){

		coinNumTextView = (TextView)findViewById(R.id.text_show_aera1);
		coinTotalTextView = (TextView)findViewById(R.id.text_show_aera2);
		showTitleView = (TextView)findViewById(R.id.info_title);
		
	}
	private void initiaImageView(){
		
		switchView01 = (ImageView)findViewById(R.id.switchView01);
		switchView02 = (ImageView)findViewById(R.id.switchView02);
		switchView03 = (ImageView)findViewById(R.id.switchView03);
		
		setSwitchState(0);
	}
	
	private void setSwitchState(int state){
		
		/* 低三位依次对应 switchView03、switchView02、switchView01 */
		int[] temp = new int[3];
		int index = 0;
		
		while(true){
			
			if(state==0||index==3){
				break;
			}
			
			if(state%2==1){
				temp[index] = 1;
			}
			
			state>>=1;
			index++;
		}
		
		if(temp[2]==1){
			switchView01.setVisibility(View.VISIBLE);
			switchView01.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		}else{
			switchView01.setVisibility(View.INVISIBLE);
		}
		
		if(temp[1]==1){
			switchView02.setVisibility(View.VISIBLE);
			switchView02.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		}else{
			switchView02.setVisibility(View.INVISIBLE);
		}
		
		if(temp[0]==1){
			switchView03.setVisibility(View.VISIBLE);
			switchView03.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		}else{
			switchView03.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initiaButton(){
		
		startButton = (ImageButton)findViewById(R.id.btn_start);
		times1Btn   = (ImageButton)findViewById(R.id.btn_times1);
		times3Btn   = (ImageButton)findViewById(R.id.btn_times3);
	
		times5Btn   = (ImageButton)findViewById(R.id.btn_times5);
		helpBtn     = (ImageButton)findViewById(R.id.btn_help);
		exitBtn     = (ImageButton)findViewById(R.id.btn_exit);
		
		// All six buttons share buttonListener, which switches on the view id.
		startButton.setOnClickListener(buttonListener);
		times1Btn.setOnClickListener(buttonListener);
		times3Btn.setOnClickListener(buttonListener);
		times5Btn.setOnClickListener(buttonListener);
		helpBtn.setOnClickListener(buttonListener);
		exitBtn.setOnClickListener(buttonListener);
	}
	
	
	/**
	 * Mirrors the enabled state of the buttons; set only by startEnabled.
	 */
	private boolean isViewEnabled;
	private void moveToPage(int i){
		// tigerRate entries 0 to 2 are 1-based positions in imageShowTypeList and imageIdList. For
		// example, a value of 3 reads element 2.
		String show_type = TigerLoadNet.imageShowTypeList.get(TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex][i]-1);
		String img_id = TigerLoadNet.imageIdList.get(TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex][i]-1);
		String url = Configuration.GET_IMAGE_INFO_URL+"&img_id="+img_id+"&show_type="+show_type;
	    moveToPageWork(show_type,url);
	}
	
	private void moveToPageWork(String stype,String url){
		
		// Show types 1, 2 and 4 start LanmebexAroundMe with the URL; type 6 does nothing. Any
		// other type is fetched by TaskWork, which only acts on types 3 and 5.
		if("4".equals(stype)||"1".equals(stype)||"2".equals(stype)){

			try{
			Intent it = new Intent(this,LanmebexAroundMe.class);
			it.putExtra("URL", url);
			this.startActivity(it);
			}catch(Exception e){}				
        }else if(!"6".equals(stype)){
        	
        	pDialog =ProgressDialog.show(this, getString(R.string.progress_dialog_title),  getString(R.string.progress_dialog_message), true, false); 
	   	   	pDialog.setCancelable(true);
    	    // Asks the server for one record on the first page.
    	    url+="&page=1&size=1";
            Thread work = new Thread(new TaskWork(stype,url));
            work.start();      	
		}
	}
	
	private void startLinearAnim(final TigerView view,final long time,long speed,int repeat,final boolean isLastView){
		
		Animation anim = new TranslateAnimation(0, 0, -view.getRepeatPicStartHeight(),0);
		// setDuration is per cycle and repeat extra cycles run. Reel 1 (repeat 4) takes 360 ms × 5
		// = 1800 ms, reel 2 takes 450 × 6 = 2700 ms and reel 3 takes 540 × 7 = 3780 ms. The reels
		// therefore stop left to right.
		anim.setDuration(90*repeat*speed);
		anim.setRepeatCount(repeat);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {

				// The linear spin hands over to the slowing stop on the same reel.
				startDecelerateAnim(view,time,isLastView);
			}
			public void onAnimationRepeat(Animation animation) {

			}
			public void onAnimationStart(Animation animation) {
				
			}
		});
		view.startAnimation(anim);
	}

	private void startDecelerateAnim(final TigerView view,long time,final boolean isLastView){
		
		Animation anim = new TranslateAnimation(0, 0, -view.getDeceleratePicStartHeight(),0);
		// With time 3 from the start button, each reel's slowing stop lasts 600 ms.
		anim.setDuration(200*time);
		anim.setInterpolator(new DecelerateInterpolator(1.0f));
		anim.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {
				
				// Only the third reel settles the spin, so payout happens after all three reels
				// have stopped.
				if(isLastView){
					// Row layout used here: [3] is the payout multiplier and [4] is the
					// switch-light bitmask.
					int[] rate = TigerLoadNet.tigerRate[TigerLoadNet.tigerRateIndex];
					// setSuggest returns a string resource id to show, or 0 when the plain win
					// text should be used.
					int dialog = TigerLoadNet.setSuggest(rate[3]);
					if(dialog!=0){
						showTipView(dialog);
						
					}else{
						if(rate[3]!=0){
							// Example: multiplier 5 at a bet of 300 shows a win of 1500 coins.
							showTipView("恭喜您中了"+rate[3]*bet+"币");
						}
						
					}
					
					if(rate[3]!=0){
						
						// Clears coins left from the previous win before dropping 20 new ones.
						AbsoluteLayout01.removeAllViews();
						for(int i=0;i<20;i++){
							addResourceDrawable();
						}
						playSound(3);
					
					}
					// The stake is not deducted when the spin starts; setMoney settles it here.
					setGetCoin(bet*rate[3]);
					// Adds bet × (multiplier − 1). At a bet of 100, a multiplier of 0 loses 100, 1
					// breaks even and 3 gains 200.
					setMoney(rate[3]);
					// Re-sets total to itself only to refresh the balance text.
					setTotal(total);
					setSwitchState(rate[4]);
					// Records the spin as "row:bet,", with the row number 1-based, e.g. "4:300,".
					bets.append((TigerLoadNet.tigerRateIndex+1)+":"+bet+",");
					// Re-enables the controls only after the result is applied, so another spin
					// cannot start mid-settlement.
					startEnabled(true);
					
				}
			}

			public void onAnimationRepeat(Animation animation) {
				
			}

			public void onAnimationStart(Animation animation) {
				
			}
		});
		view.startAnimation(anim);
	}	
	
	/**
	 * Resets all three multiplier buttons to their unselected images before one is highlighted.
	 */
	private void initButton(){
		
		times1Btn.setImageResource(R.drawable.times1x0);
		times3Btn.setImageResource(R.drawable.times3x0);
		times5Btn.setImageResource(R.drawable.times5x0);
	}
	
	private void startEnabled(boolean flags){
		
		startButton.setEnabled(flags);
		times1Btn.setEnabled(flags);
		times3Btn.setEnabled(flags);
		times5Btn.setEnabled(flags);
		helpBtn.setEnabled(flags);
		exitBtn.setEnabled(flags);
		isViewEnabled = flags;
		if(flags){
			startButton.setImageResource(R.drawable.game_tiger_btn1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// A roar result adds its text as a new page in mFlipper.
		if(requestCode==REQUEST_ROAR&&resultCode==RESULT_OK){
			
			TextView v = new TextView(this);
			v.setText(data.getStringExtra("ROARLIST"));
			
			mFlipper.addView(v);
		}else if(requestCode==REQUEST_GROUP&&resultCode==RESULT_OK){
			
			String img_group_no = data.getStringExtra("GROUP_IMAGE");
		
			pDialog =ProgressDialog.show(this, getString(R.string.progress_dialog_title),  getString(R.string.progress_dialog_message), true, false); 
	   	   	pDialog.setCancelable(true);
			// Loads the chosen image group on a worker thread; TASK3_COMPLETE reloads the reels.
			Thread thread = new Thread(new TaskWork3(Configuration.GET_TIGER_GROUP_URL+"&result_group_no="+TigerLoadNet.result_group_no+"&img_group_no="+img_group_no));
			thread.start();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.tiger_set_title);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// 游戏设置: 更换图片组
		new AlertDialog.Builder(this).setTitle(R.string.tiger_set_title).setItems(R.array.tiger_set_iterms, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(TigerUI2.this, TigerImgGroupAct.class), REQUEST_GROUP);
				}
			}
		}).show();
		return true;
	}

	private StringBuffer bets = new StringBuffer("");
	private void setBet(int times){
		
		// A multiplier of 1, 3 or 5 gives a bet of 100, 300 or 500, which is accepted only if it
		// does not exceed the balance. The balance text shows total minus bet as a preview while
		// total itself is unchanged.
		if(times*100<=total){
			bet = times*100;
			setTextBet();
			coinTotalTextView.setText((total-bet)+"  ");
		}else{
			
			// Pressing OK reloads start-up data with reset, taking the balance from the server.
			showDialogNoQuite("申请更多金币");
		}
	}
	
	private static void setTextBet(){
		
		coinNumTextView.setText(String.valueOf(bet));
	}

	private void setGetCoin(int coin ){

	}
	private void setTextJack(){
		
		try{
		     Long.valueOf(TigerLoadNet.jackpot);
		}catch(Exception e){}
	}
	
	public static void setChangeArea(){
		
		// Toggles between the low range (bet 100, max 300) and the high range (bet 10000, max
		// 30000).
		if(maxBet==LOW_AREA){
			bet = 10000;
			maxBet = 30000;
		}else{
			bet = 100;
			maxBet = 300;
		}
	}
	
	private void setMoney(int rate){

		total+=bet*(rate-1);
	}
	
	private void setTotal(long to){
		
		total = to;
		coinTotalTextView.setText(total+"  ");
	}
	
	private void setStartButtonRequestFocus() {
		startButton.setImageResource(R.drawable.game_tiger_btn2);
	}
	
	private void showResetDialog(String mess) {  
    	new AlertDialog.Builder(this).setTitle("提示消息").setMessage(mess) 
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
                /* 用户确定继续操作 */  
                 pDialog =ProgressDialog.show(TigerUI2.this, getString(R.string.progress_dialog_title),  getString(R.string.progress_dialog_message), true, false); 
				pDialog.setCancelable(true);
				
				/* 设置透明度 */
				WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
				lp.alpha = 0.5f;
				pDialog.getWindow().setAttributes(lp);
				Thread work = new Thread(new TaskWork1(TigerUI2.this,true));
				work.start();
				

            }  
        })  
        .setNegativeButton("取消",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    	TigerUI2.this.finish();
                    }  
                })  
        .show();  
    }  
	
	private void showDialog(String mess) {  
    	new AlertDialog.Builder(this).setTitle("提示消息").setMessage(mess) 
        .setNegativeButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    	// Pressing OK on this error closes the whole screen.
                    	TigerUI2.this.finish();
                    }  
                })  
        .show();  
    }
	

	/**
	 * Takes a string resource id, such as the one returned by setSuggest.
	 */
	private void showTipView(int mess){
		Animation tiger_anim = AnimationUtils.loadAnimation(this, R.anim.tip_scale);
		showTitleView.setTextSize(20);
		showTitleView.setText(getString(mess));
		showTitleView.setAnimation(tiger_anim);
	}
	private void showTipView(String mess){
		Animation tiger_anim = AnimationUtils.loadAnimation(this, R.anim.tip_scale);
		showTitleView.setTextSize(20);
		showTitleView.setText(mess);
		showTitleView.setAnimation(tiger_anim);
	}
	private void clearTipView(){
		
		showTitleView.setText("");
	}
	
	private Context mContext;
	private void showDialogNoQuite(String mess) {  
    	new AlertDialog.Builder(this).setTitle("提示消息").setMessage(mess) 
       
        .setNegativeButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    	
                    	// Reloads with reset and flag "0"; TaskWork1 therefore takes the balance
                    	// from the server.
                    	pDialog =ProgressDialog.show(mContext, getString(R.string.progress_dialog_title), getString(R.string.progress_dialog_message), true, false);
						/* 设置透明度 */
			   	   	 	WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
			   	   	 	lp.alpha = 0.5f;
			   	   	 	pDialog.getWindow().setAttributes(lp);
						Thread work = new Thread(new TaskWork1(TigerUI2.this,true));
						work.start();
                    }  
                }) 
        .show();  
    }  
	
	private void showDialogNoQuiteNoChangeGold(String mess) {  
    	new AlertDialog.Builder(this).setTitle("提示消息").setMessage(mess)
        .setNegativeButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    	
                    	pDialog =ProgressDialog.show(mContext, getString(R.string.progress_dialog_title), getString(R.string.progress_dialog_message), true, false);
			   	   	 	WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
			   	   	 	lp.alpha = 0.5f;
			   	   	 	pDialog.getWindow().setAttributes(lp);
						// Flag "1" makes TaskWork1 keep the current in-memory total, so fresh rate
						// rows are loaded without changing the balance.
						Thread work = new Thread(new TaskWork1(TigerUI2.this,true,"1"));
						work.start();

                    }  
                }) 
        .show();  
    }  
	
	private void showDialogView(){
		
		
		Dialog dialog = new Dialog(this,android.R.style.Theme_Light_Panel);
		dialog.setContentView(R.layout.alert_dialog_game_help);
		dialog.setCanceledOnTouchOutside(true);
		// Blurs and dims the game behind the help panel; a touch outside closes it.
		dialog.getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		dialog.getWindow().getAttributes().dimAmount = 0.5f;
		dialog.show();

	
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener(){
		
		public void onClick(View v) {

			switch(v.getId()){
			
			case R.id.btn_times1 :
				initButton();
				times1Btn.setImageResource(R.drawable.times1x1);
				// Skips the first tap after start-up, when bet 1 is already applied.
				if(!isFirstTime){
					setBet(1);
				}
				break;
			case R.id.btn_times3 :
				isFirstTime = false;
				initButton();
				times3Btn.setImageResource(R.drawable.times3x1);
				setBet(3);
				break;
			case R.id.btn_times5:
				isFirstTime = false;
				initButton();
				times5Btn.setImageResource(R.drawable.times5x1);
				setBet(5);
				break;
			
			case R.id.btn_help:
				showDialogView();
				break;	
			case R.id.btn_exit:
				// Saves the balance before finishing so that the next start-up can restore it.
				saveLocalCoin();
				finish();
				break;
			case R.id.btn_start:
				// The bet must fit the balance before a spin can start.
				if(bet<=total){
					setStartButtonRequestFocus();

					startEnabled(false);
					setSwitchState(0);
					clearTipView();
					//图标参数
					TigerLoadNet.tigerRateIndex++;
					
					// Past the last row, the game reloads with the balance kept. The controls stay
					// disabled, and a successful reload installs the layout again with fresh
					// buttons.
					if(TigerLoadNet.tigerRateIndex>=TigerLoadNet.tigerRate.length){
						showDialogNoQuiteNoChangeGold("游戏累了，再初始化一次吧！");
						break;
					}
					tigerView1.reloadImage();
					tigerView2.reloadImage();
					tigerView3.reloadImage();
					playSound(SOUND_PLAY);
					// The arguments are the stop time, the speed and the repeat count; growing
					// repeat counts make the reels stop one after another.
					startLinearAnim(tigerView1,   3, 1, 4,false);
					startLinearAnim(tigerView2,   3, 1, 5,false);
					startLinearAnim(tigerView3,   3, 1, 6,true);
				}else{
					
					showDialogNoQuite("申请更多金币");
				}
				break;
			}
		}
	};
	
	
    
    protected void onDestroy(){

	// Restarts rate rows from the beginning on the next launch.
	TigerLoadNet.tigerRateIndex = 0;
	soundPoolMap = null;
	soundPool = null;
		if(tigerView1!=null){
			tigerView1.onDestory();
		}
		if(tigerView2!=null){
			tigerView2.onDestory();
		}
		if(tigerView3!=null){
			tigerView3.onDestory();
		}
		tigerView1 = null;
		tigerView2 = null;
		tigerView3 = null;
		
		System.gc();
		super.onDestroy();
	}
    
	/**
	 * Created during activity construction on the main thread, so its cases may touch views.
	 */
	private Handler messageListener = new Handler(){

		public void handleMessage(Message msg) {

			 switch(msg.what){
			 case TASK1_UNCOMPLETE:   
				 showDialog(getString(R.string.err_load_rate_data));
				 break;
			 case TASK1_STATE_UNCOMPLETE:
				 showDialog(myHandler.getDesc());
				 break;
			 
			 case TASK1_COMPLETE:
				 
					// Replaces the loading layout; every view reference is rebound by initiaView.
					setContentView(R.layout.main2_tiger);
					initiaView();
					initSounds();
					setTextJack();
					setTextBet();
					try{
						// If the balance string is not numeric, the exception skips the bet setup
						// below as well.
						setTotal(Long.valueOf(TigerLoadNet.gold));
						times1Btn.setImageResource(R.drawable.times1x1);
						setBet(1);
						isFirstTime = true;
						
					}catch(Exception e){
						
					}
					break;
			 case TASK1_STATE0304_UNCOMPLETE:
				 showResetDialog(myHandler.getDesc());
				 break;
			 case TASK2_COMPLETE:
				 if(messageList!=null){
					 mFlipper.removeAllViews();
					 for(int i=0;i<messageList.size();i++){
						 TextView v = new TextView(TigerUI2.this);
						 v.setTextSize(15);
						 // Each page shows a message and the one after it, and the last page wraps
						 // to the first. With three messages the pages are (0,1), (1,2) and (2,0).
						 if(i==messageList.size()-1){
							 
							 v.setText(messageList.get(i).toString()+"\n"+messageList.get(0).toString());
						 }else{
							 v.setText(messageList.get(i).toString()+"\n"+messageList.get(i+1).toString());
							 
						 }
						 mFlipper.addView(v);
					 }
					 mFlipper.startFlipping();
					 
				 }
				 break;
			 case TASK3_COMPLETE:
				 tigerView1.reloadImage();
		       	 tigerView2.reloadImage();
		      	 tigerView3.reloadImage();
			 }
			 pDialog.dismiss();  
		}
    };
    
    private Handler moveToUserListener = new Handler(){
    	
    	public void handleMessage(Message msg){
    		
    		switch(msg.what){
    		case MoveTo_UNCOMPLETE:
				break;
			case MoveToURL_COMPLETE :
				 if(!TextUtils.isEmpty(tigerURL)){
					 
				      Uri uri = Uri.parse("http://"+tigerURL);
				      Intent it = new Intent(Intent.ACTION_VIEW, uri);
				      TigerUI2.this.startActivity(it);
				 }
				 break;
			case MoveToUser_COMPLETE :
				try {
					
				    Intent intent = new Intent();  
				    intent.setClass(TigerUI2.this, FriendActivity.class);
				    // Opens the profile of the user parsed by TaskWork.
				    intent.putExtra("userid", user.getUser_id()); 
				    TigerUI2.this.startActivity(intent);
				}catch(Exception e) {
					
				}
    		}
    		
    		pDialog.dismiss(); 
    	}
    };
    
    /**
     * Fetches and parses start-up data off the main thread, then reports through messageListener.
     * isReset adds reset=0 to the request. flag "0" picks the balance source from the saved value
     * and reset, while flag "1" keeps the current total.
     */
    public class TaskWork1 implements Runnable {
		
    	Context context;
    	boolean isReset;
    	String flag="0";
    	public TaskWork1(Context context,boolean reset){
    		this.context = context;
    		isReset = reset;
    	}
    	public TaskWork1(Context context,boolean reset,String flag){
    		this.context = context;
    		isReset = reset;
    		this.flag = flag;
    	}
    	
		public void run() {

			 URL url;
			try {
				if(isReset){
					url = new URL(Configuration.GET_INIT_TIGER_URL+"&userid="+LanmebexUtil.getUserID(context)+"&reset=0");
				}else{
					url = new URL(Configuration.GET_INIT_TIGER_URL+"&userid="+LanmebexUtil.getUserID(context));
				}
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();
		//      设置事件处理者
		        myHandler = new TigerHandler(TigerUI2.this);
		        xr.setContentHandler(myHandler);
		        xr.parse(new InputSource(url.openStream()));
	        
		        String status = myHandler.getStatus();
		        if("0".equals(status)){

		        	TigerLoadNet.initData(context,myHandler);
		        	// The locally saved balance wins only on a normal start with flag "0".
		        	if(!"".equals(getLocalCoin())&&!isReset&&"0".equals(flag)){
		        		TigerLoadNet.gold = getLocalCoin();
		        	}else if(isReset&&"0".equals(flag)||"".equals(getLocalCoin())&&"0".equals(flag)){
		        		TigerLoadNet.gold = myHandler.getGold();
		        	}else if("1".equals(flag)){
		        		TigerLoadNet.gold = String.valueOf(total);
		        	}


		        	messageListener.sendEmptyMessage(TASK1_COMPLETE);
		        	
		        }else if("50003".equals(status)||"50004".equals(status)){
		        	
		        	messageListener.sendEmptyMessage(TASK1_STATE0304_UNCOMPLETE);
		        }else{
		        	messageListener.sendEmptyMessage(TASK1_STATE_UNCOMPLETE);
		        }
			} catch (Exception e) {
				// A network or parse failure shows the load-error dialog.
				messageListener.sendEmptyMessage(TASK1_UNCOMPLETE);
			}
		}
	}
   
	/**
	 * Downloads the scrolling message list and posts TASK2_COMPLETE, or TASK2_UNCOMPLETE on
	 * failure.
	 */
	public class TaskWork2 implements Runnable {

    	public Activity ctx;
        public String path;
        
		public TaskWork2(String url){
			
	        path = url;
		}
		
		public void run() {
			
	        try {
	        	
	        	URL url = new URL(path);
	        
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();

		        TigerMesHandler tmh = new TigerMesHandler();
		        xr.setContentHandler(tmh);
		        xr.parse(new InputSource(url.openStream()));
		        
		        messageList = tmh.getMessageList();
		        messageListener.sendEmptyMessage(TASK2_COMPLETE);
		        
	        } catch (Exception e) {
	        	messageListener.sendEmptyMessage(TASK2_UNCOMPLETE);
	        }

		}
	}
	
    /**
     * Downloads an image group, replaces TigerLoadNet's bitmaps and image ids, and then asks the
     * main thread to reload the reels.
     */
    public class TaskWork3 implements Runnable {

        public String path;
        
		public TaskWork3(String turl){
			
	        path = turl;
		}
		
		public void run(){
			
	        try {
	        	
	        	URL url = new URL(path);
	        
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();

		        TigerImgChangeHandler tigimch = new TigerImgChangeHandler();
		        xr.setContentHandler(tigimch);
		        xr.parse(new InputSource(url.openStream()));
				
		        imageChagUrlList = tigimch.getImageURList();
		        imageChagGrpNo = tigimch.getImage_group_no();
		        TigerLoadNet.mPicID = TigerLoadNet.returnBitMap(imageChagUrlList, imageChagGrpNo);
		        TigerLoadNet.imageIdList = tigimch.getImageIdList();
		        messageListener.sendEmptyMessage(TASK3_COMPLETE);
	        }catch (Exception e) {
	        	
	        	messageListener.sendEmptyMessage(TASK3_UNCOMPLETE);
	        }
	 
		}
	}
    
    /**
     * Resolves a symbol's target. Type 5 parses a user and type 3 parses a URL; any other type, or
     * a failure, posts MoveTo_UNCOMPLETE, which only dismisses the dialog.
     */
    public class TaskWork implements Runnable {
    	
    	private String type;
    	private String path;
		
    	public TaskWork(String stype,String url){
			
    		type = stype;
	        path = url;
		}
		
		public void run() {
			
	        try {
	        	
	        	URL url = new URL(path);
	        
		        SAXParserFactory spf = SAXParserFactory.newInstance();
		        SAXParser sp = spf.newSAXParser();
		        XMLReader xr = sp.getXMLReader();
		        
		        if("5".equals(type)){
		        	
		        	UserHandler myExampleHandler = new UserHandler();
			        xr.setContentHandler(myExampleHandler);
			        xr.parse(new InputSource(url.openStream()));
			        user = myExampleHandler.getParsedData();
			        moveToUserListener.sendEmptyMessage(MoveToUser_COMPLETE);
			        
		        }else if("3".equals(type)){
		        	
		        	TigerURLHandler myExampleHandler = new TigerURLHandler();
			        xr.setContentHandler(myExampleHandler);
			        xr.parse(new InputSource(url.openStream()));
			        tigerURL = myExampleHandler.getParsedData();
			        moveToUserListener.sendEmptyMessage(MoveToURL_COMPLETE);
		        }else{
		        	moveToUserListener.sendEmptyMessage(MoveTo_UNCOMPLETE);
		        }

	        } catch (Exception e) {
	               moveToUserListener.sendEmptyMessage(MoveTo_UNCOMPLETE);
	        }

		}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        	
        boolean is = false;
            
        // Back saves the balance and finishes at once, without asking for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            	
        	saveLocalCoin();
            finish();
            is = true;
        } else {
                
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }
        
    private void showDailogQuite(){

        // A confirm-exit dialog: OK saves the balance and finishes, and Cancel does nothing.
        new AlertDialog.Builder(this).setTitle("提示消息").setMessage("是否退出趣味游戏?")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {	
                	
					try{
						saveLocalCoin();
					}catch(Exception e){}
					TigerUI2.this.finish();
                }
                
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            }).show();
    }
    
    	
  private String getLocalCoin(){
	  
	  // Returns "" when no balance has been saved, which TaskWork1 treats as "use the server's
	  // gold".
	  String rString = this.getSharedPreferences(CONIN_FILE, 0).getString(CONIN_RECORD, "");
	  if(rString==null){
		  rString = "";
	  }
	  return rString ;
  }
    	
 private void saveLocalCoin(){

	    SharedPreferences settings = this.getSharedPreferences(CONIN_FILE, 0);
	    // commit writes synchronously, so the value is stored before finish runs.
	    settings.edit().putString(CONIN_RECORD, String.valueOf(total)).commit();
 }

}
