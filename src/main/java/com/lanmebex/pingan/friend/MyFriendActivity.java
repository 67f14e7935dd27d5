/*
 * Builds the friends screen as a tab host for the user id passed in the launching intent. The
 * first tab, the friend list, is always added. The second tab, a nearby-friends map, is added only
 * when that id equals the logged-in user's id. The map tab and the search button also forward the
 * caller's latitude and longitude extras, defaulting to 0. After the tabs exist, their indicators
 * are restyled, a change listener keeps the selected tab's background distinct, and reflection
 * replaces the tab widget's bottom strip drawables.
 */
package com.lanmebex.pingan.friend;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.LanmebexUtil;

import java.lang.reflect.Field;

public class MyFriendActivity extends TabActivity {
	
	/** tab 高度*/
	public static final int TAB_HEIGHT = 35;
	
	/** 朋友搜索 按钮*/
	private ImageButton searchFrdBtn;
	
	/** 朋友搜索 框*/
	private AutoCompleteTextView searchFrdEdt;
    
	
	/** 用户ID*/
	private String userId = "";


	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main_myfriend);
        // getExtras() must be non-null or this line throws; a missing User_Id extra only leaves
        // userId null, which makes the equality check below false.
        userId = (String)this.getIntent().getExtras().get("User_Id");
        //是否为当前登录用户
        boolean hasProperty = LanmebexUtil.getUserID(this).equals(userId);
        //初始化界面组件
        this.initView();
        //TABS
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		final TabWidget tabWidget = tabHost.getTabWidget();
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent(this, MyFriendListActivity.class);
		// 用户ID
		intent.putExtra("User_Id", userId);
		spec = tabHost
				.newTabSpec("1")
				.setIndicator(getString(R.string.my_all_friend))
				.setContent(intent);
		tabHost.addTab(spec);
		// The nearby-friends tab is shown only when the viewed user is the logged-in user, so
		// another user's friend screen has just one tab.
		if(hasProperty){
			// Create an Intent to launch an Activity for the tab (to be reused)
            intent = new Intent(this, MyFriendAroundListActivity.class);
            // 用户ID
            intent.putExtra("User_Id", userId);
            // 我的位置 纬度
            intent.putExtra("LATITUDE", this.getIntent().getDoubleExtra("LATITUDE",0));
            // 我的位置 经度
            intent.putExtra("LONGITUDE", this.getIntent().getDoubleExtra("LONGITUDE",0));
			spec = tabHost
					.newTabSpec("2")
					.setIndicator(getString(R.string.my_around_friend))
					.setContent(intent);
			tabHost.addTab(spec);
		}
		// Tab 0 is selected before the change listener is attached, so the styling loop below must
		// give tab 0 the selected background itself.
		tabHost.setCurrentTab(0);
	    // 设置TAB长，宽
		for(int i=0;i<tabWidget.getChildCount();i++){
			// The child count is 1 or 2 depending on hasProperty; each indicator gets the fixed
			// height and a black, size-18 title.
			tabWidget.getChildAt(i).getLayoutParams().height = TAB_HEIGHT;
			// 字体
			TextView tv = (TextView)tabWidget.getChildAt(i).findViewById(android.R.id.title);
	        tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
	        tv.setTextSize(18);
	        //背景色
			if(i==0){
			    tabWidget.getChildAt(i).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab1));
			}else{
			    tabWidget.getChildAt(i).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab2));
			}
		}
		//点击事件
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every indicator is repainted on each change: the current index gets tab1 and all
				// others tab2, matching the initial styling where index 0 is current.
				for(int i=0;i<tabWidget.getChildCount();i++){
				    View tempTab = tabWidget.getChildAt(i);
				    if(tabHost.getCurrentTab()==i){
				    	tempTab.setBackgroundDrawable(MyFriendActivity.this.getResources().getDrawable(R.drawable.tab1));
				    }else{
				    	tempTab.setBackgroundDrawable(MyFriendActivity.this.getResources().getDrawable(R.drawable.tab2));
				    }
				}
			}
		});
//		通过反射去掉 底部分线
		try {
            // getDeclaredField searches only the widget's runtime class, so if these private
            // fields are absent the exception goes to the catch and the default strips stay.
            final Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
            
            final Field mBottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
            if (!mBottomLeftStrip.isAccessible()) {
                mBottomLeftStrip.setAccessible(true);
            }
            if (!mBottomRightStrip.isAccessible()) {
                mBottomRightStrip.setAccessible(true);
            }
            mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_bottomleftstrip));
            // Both strips receive the same left-strip drawable.
            mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_bottomleftstrip));
        } catch (Exception e) {
            // A reflection failure is only logged; the tabs still work with their default strips.
            e.printStackTrace();
        }
    }
    /**
     * 初始化界面组件
     */
    private void initView(){
    	//好友搜索
    	searchFrdBtn = (ImageButton)findViewById(R.id.searchFrdBtn);
    	searchFrdEdt = (AutoCompleteTextView)findViewById(R.id.searchFrdEdt);
    	// Starts the search list with the typed text as User_Name plus the caller's coordinates;
    	// no User_Id is passed, and any exception from building or starting the intent is
    	// swallowed with no message to the user.
    	searchFrdBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					Intent i = new Intent();
					i.setClass(MyFriendActivity.this, MyFriendSearchListActivity.class);
					//用户名
		            i.putExtra("User_Name", searchFrdEdt.getText().toString());
		            // 我的位置 纬度
		            i.putExtra("LATITUDE", getIntent().getDoubleExtra("LATITUDE",0));
		            // 我的位置 经度
		            i.putExtra("LONGITUDE", getIntent().getDoubleExtra("LONGITUDE",0));
					startActivity(i); 
				}catch(Exception ex){
				}
			}
		});
    	//返回按钮
    	ImageButton backBtn = (ImageButton)this.findViewById(R.id.backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {   		
    		public void onClick(View v) {
    			// Sends a synthetic back key press, down then up, through the activity's own
    			// dispatch, then finish() closes the activity however that key was handled.
    			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
    					KeyEvent.KEYCODE_BACK));
    			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
    					KeyEvent.KEYCODE_BACK));
    			finish();
    		}
    	});
    }
	
}
