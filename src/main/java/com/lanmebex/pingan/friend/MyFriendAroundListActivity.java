/*
 * Shows nearby users on a map. onCreate reads the user id and the caller's coordinates, builds a
 * query URL for one page of results, and work starts a thread whose TaskWork fetches and
 * SAX-parses the XML into aroundUserList. The thread reports back with a message code to
 * messageListener, a Handler created with the activity, which centres the map on the caller, adds
 * one AroundUserOverlay per user plus a MyLocationOverlay, and zooms to fit the users' bounding
 * box. The overlays share the activity's current field: tapping an icon selects it and draws a
 * name bubble, and touching that bubble opens the user's detail screen.
 */
package com.lanmebex.pingan.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.friend.bean.AroundUser;
import com.lanmebex.pingan.friend.bean.AroundUserHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MyFriendAroundListActivity extends MapActivity {
	
	/** 地图 覆盖物*/
	private List<Overlay> mapOverlays;
	
	/** 当前选中的周边用户图层*/
	private AroundUserOverlay current;
    
    /** 我在哪儿*/
    private double my_latitude = 0.0;
    /**
     * Both coordinates are degrees from the launching intent, 0 when absent, and are multiplied by
     * 1E6 into integer microdegrees wherever a GeoPoint is built.
     */
    private double my_longitude = 0.0;
    
    /** 用户ID*/
    private String userId = "";
    
	/** 标识TASK 是否完成*/
    public final static int TASK2_COMPLETE = 20101119;
    /** int 表示异常 -2*/
    public final static int TASK2_UNCOMPLETE = -2;
    
    /** 范围*/
    public final static double my_range = 100000000d;
    
    /** 地图周边用户   每页数量*/
    public static final int around_user_size = 50;
    /** 地图周边用户   第几页*/
    private int around_user_page = 1;
    
    /** 地图周边用户   集合*/
    private List<AroundUser> aroundUserList = new ArrayList<AroundUser>();
    
    /** 地图*/
    protected MapView mapView;
    /** 地图控制*/
    protected MapController mapController;
    
    private ProgressBar myAroundFriendProgressBar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main_myaroundfriend_list);
        // 用户ID
        userId = (String)this.getIntent().getExtras().get("User_Id");
        // 我的位置 纬度
        my_latitude = this.getIntent().getDoubleExtra("LATITUDE",0);
        // 我的位置 经度
        my_longitude = this.getIntent().getDoubleExtra("LONGITUDE",0);
        //初始化界面
        this.initView();
        //请求地址
        String path = null;
        // The two URLs differ only by the userid parameter. Each parameter starts with &, so the
        // base URL must already hold a query string. Example: lat 31.2, lon 121.5 append as
        // &sll=31.2,121.5,1.0E8, because a double this large prints in scientific form.
        if(userId==null){
        	// 组装URL 地址 取得 周边用户
        	path = new StringBuilder(Configuration.GET_FRIEND_AROUND_LIST_URL)
    		.append("&sll=").append(my_latitude).append(",").append(my_longitude).append(",").append(my_range)
    		.append("&around_user_size=").append(around_user_size)
    		.append("&around_user_page=").append(around_user_page).toString();
        }else{
        	path = new StringBuilder(Configuration.GET_FRIEND_AROUND_LIST_URL)
        	.append("&userid=").append(userId)
    		.append("&sll=").append(my_latitude).append(",").append(my_longitude).append(",").append(my_range)
    		.append("&around_user_size=").append(around_user_size)
    		.append("&around_user_page=").append(around_user_page).toString();
        }
        // isAdd is false, so the parsed page replaces aroundUserList instead of being appended.
        this.work(path,false);
    }
    
    @Override
    protected boolean isRouteDisplayed() {
    	return false;
    }
    /**
     * 初始化界面参数
     */
    private void initView(){
    	myAroundFriendProgressBar = (ProgressBar)findViewById(R.id.myAroundFriendProgressBar);
    	myAroundFriendProgressBar.setIndeterminate(false);
    	// 显示地图
		mapView = (MapView)this.findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// 覆盖物
		mapOverlays = mapView.getOverlays();
    }
    
    /**
	 * 参数设置
	 * @param path
	 */
	private void work(String path ,boolean isAdd){
		// The bar is shown before the thread starts; messageListener hides it again for both the
		// success and the error code.
		myAroundFriendProgressBar.setVisibility(View.VISIBLE);
		myAroundFriendProgressBar.setMax(100);
		myAroundFriendProgressBar.setProgress(0);
		Thread thread = new Thread(new TaskWork(path,isAdd));
		thread.start();
	}
	
    /**
     * 工作线程
     */
    public class TaskWork implements Runnable{
        private String path;
        private boolean isAdd;
        /**
         * 初始化操作
         * @param url
         */
        public TaskWork(String url,boolean isAdd) {
            path = url;
            this.isAdd = isAdd;
        }
        /**
         * 入口操作
         */
        public void run() {
            try {
            	 // Runs on the worker thread, so it touches no views; it only writes
            	 // aroundUserList and posts a message code.
            	 URL url = new URL(path);
            	
            	 /* Get a SAXParser from the SAXPArserFactory. */
            	 SAXParserFactory spf = SAXParserFactory.newInstance();
            	 SAXParser sp = spf.newSAXParser();

            	 /* Get the XMLReader of the SAXParser we created. */
            	 XMLReader xr = sp.getXMLReader();
            	 // 不解析外部实体
            	 try {
            		 // Turns off external general and parameter entities on the reader; if the
            		 // parser rejects either feature name, the empty catch lets parsing go on with
            		 // its defaults.
            		 xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            		 xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	 } catch (Exception ignored) {
            	 }
            	 /* Create a new ContentHandler and apply it to the XML-Reader*/
            	 AroundUserHandler myExampleHandler = new AroundUserHandler();
            	 xr.setContentHandler(myExampleHandler);
            	   
            	 /* Parse the xml-data from our URL. */
            	 xr.parse(new InputSource(url.openStream()));
            	 /* Parsing has finished. */

            	 /* Our ExampleHandler now provides the parsed data to us. */
            	 if(isAdd){
            		 // The list is written here on the worker thread and read by messageListener
            		 // only after the completion message is posted; addAll keeps earlier pages,
            		 // while assignment replaces the list with the handler's own.
            		 aroundUserList.addAll(myExampleHandler.getParsedData());
            	 }else{
            		 aroundUserList = myExampleHandler.getParsedData();
            	 }
            	 messageListener.sendEmptyMessage(TASK2_COMPLETE);
            }catch (Exception e) {
                // Any exception, whether from the URL, the network or the parse, becomes the error
                // code and a toast.
                messageListener.sendEmptyMessage(TASK2_UNCOMPLETE);
            }
        }
    }
    /**
     * 通过事件处理机制完成
     */
    private Handler messageListener =  new Handler(){
    	public void handleMessage(Message msg) {
            switch (msg.what) {
	            case TASK2_COMPLETE:
	            	//地图参数 中心点 GeoPoint
	            	GeoPoint map_center = new GeoPoint((int)(my_latitude*1E6),(int)(my_longitude*1E6));
	            	//跳到地图中心点
	            	mapController.animateTo(map_center);
	            	if(null!=aroundUserList&&aroundUserList.size()!=0){
	            		// Each minimum starts above and each maximum below any valid microdegree
	            		// value (±90000000 latitude, ±180000000 longitude), so the first user sets
	            		// all four bounds.
	            		int topLatitude = 999999999;
		            	int bottomLatitude = -999999999;
		            	int leftLontitude = 999999999;
		            	int rightLontitude = -999999999;
		            	for(AroundUser tempUser : aroundUserList){
		            		//我周边用户
		            		 AroundUserOverlay overLay = new AroundUserOverlay(
			    					 tempUser.getUser_id(),
			    					 tempUser.getUser_name(),
			    					 tempUser.getGender(),
			    					 tempUser.getImage(),
			    					 tempUser.getLat(),
			    					 tempUser.getLon());
			    			 mapOverlays.add(overLay);
			    			 
			    			 
			    			 // By the comparisons, topLatitude keeps the smallest latitude and
			    			 // bottomLatitude the largest; the abs below makes their order
			    			 // irrelevant.
			    			 if(topLatitude>=(int)(tempUser.getLat()*1E6)){
			    				 topLatitude = (int)(tempUser.getLat()*1E6);
			    			 }
			    			 if(bottomLatitude<=(int)(tempUser.getLat()*1E6)){
			    				 bottomLatitude = (int)(tempUser.getLat()*1E6);
			    			 }

			    			 if(leftLontitude>=(int)(tempUser.getLon()*1E6)){
			    				 leftLontitude = (int)(tempUser.getLon()*1E6);
			    			 }

			    			 if(rightLontitude<=(int)(tempUser.getLon()*1E6)){
			    				 rightLontitude = (int)(tempUser.getLon()*1E6);
			    			 }
		    			}
	            		// Example: users at latitudes 31.20 and 31.25 and longitudes 121.40 and
	            		// 121.50 give spans of about 50000 and 100000, so the larger, 100000,
	            		// picks the zoom.
	            		int latSpanE6 = Math.abs(bottomLatitude-topLatitude);
	            		int lngSpanE6 = Math.abs(rightLontitude-leftLontitude);
	            		//地图缩放
	            		mapController.setZoom(MapAbcUtil.getZoom(Math.max(latSpanE6, lngSpanE6)));
	            	} 
	            	 /** 我在哪儿*/
	            	GeoPoint my_location = new GeoPoint((int)(my_latitude*1E6),(int)(my_longitude*1E6));
	            	// The location overlay is added after the user overlays, so it starts last in
	            	// the list, and it is added even when no users came back. Each success only
	            	// adds overlays and removes none.
	            	MyLocationOverlay mylocationOverlay = new MyLocationOverlay(my_location);
		    		mapOverlays.add(mylocationOverlay);
		    		break;
	            case TASK2_UNCOMPLETE:
	                //处理错误信息
	            	Toast.makeText(MyFriendAroundListActivity.this, MyFriendAroundListActivity.this.getString(R.string.err_load_data), Toast.LENGTH_LONG).show();
	            	break;
            }
            myAroundFriendProgressBar.setVisibility(View.GONE);
    	}
    };
 	
    /**
     *  周边用户 图层
     */
    public class AroundUserOverlay extends Overlay {
    	/** 周边用户 图片*/
    	private Bitmap genderBitmap;
    	/** 箭头 图片*/
    	private Bitmap to;
    	/** 每行最大宽度*/
    	private final int MAX_ROW_WIDTH = 280;
    	/** 填充*/
    	private final int padding = 5;
    	/** 高度*/
    	private final int rowHeight = 22;//每一行的高度.
    	
    	
    	/** 用户ID*/
    	private String aId = "";
    	/** 用户姓名*/
    	private String aName = "";
    	/** 用户性别*/
    	private String aGender = "";
    	/** 用户头像*/
    	private String aImage = "";
    	/** 用户纬度*/
    	private Double aLat = 0d;
    	/** 用户经度*/
    	private Double aLng = 0d;
    	
    	
    	private Paint innerPaint = new Paint();
    	private Paint outPaint = new Paint();
    	private Paint namePaint = new Paint();
    	private RectF pointMapRect = new RectF();
    	private RectF gotoRect = new RectF();
    	

        public AroundUserOverlay(String id,String name,String gender,String image , double lat , double lon ) {
        	this.aId = id;
        	this.aName = name;
        	this.aGender = LanmebexUtil.getGender(gender);
        	this.aImage = image;
            this.aLat = lat*1E6;
            this.aLng = lon*1E6;
            this.initPaint();
            this.initBitmap(gender);
        }
        /**
         * 初始化画笔
         */
        private void initPaint() {
        	this.innerPaint.setARGB(255, 255, 255, 255);
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setAntiAlias(true);
            this.outPaint.setARGB(80, 80, 80, 80);
            outPaint.setStyle(Paint.Style.STROKE);
            outPaint.setStrokeWidth(1);
            outPaint.setAntiAlias(true);
            namePaint.setColor(Color.BLACK);
            // rowHeight is converted as sp to pixels for the text size; at a scaled density of 1.5
            // the text is 33 px, while drawDetail spaces its rows by the raw 22.
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
		        		rowHeight, 
		        		MyFriendAroundListActivity.this.getResources().getDisplayMetrics());
            namePaint.setTextSize(size);
            namePaint.setAntiAlias(true);
        }
        /**
         * 初始化bitmap
         */
        private void initBitmap(String type){
        	// The raw gender code picks the icon: "0" gives woman, "1" gives man, and any other
        	// value, including null, falls back to woman.
        	if("0".equals(type)){//女
        		this.genderBitmap = BitmapFactory.decodeResource(
						MyFriendAroundListActivity.this.getResources(), 
            			R.drawable.woman);
        	}else if("1".equals(type)){//男
        		this.genderBitmap = BitmapFactory.decodeResource(
						MyFriendAroundListActivity.this.getResources(), 
            			R.drawable.man);
        	}else{//默认
        		this.genderBitmap = BitmapFactory.decodeResource(
						MyFriendAroundListActivity.this.getResources(), 
            			R.drawable.woman);
        	}
        	to = BitmapFactory.decodeResource(
					MyFriendAroundListActivity.this.getResources(), 
					R.drawable.arrow);
        }

        /**
         * Adds one character at a time and cuts as soon as the measured width reaches argWidthPx,
         * so each full piece ends with the character that crossed the limit; the remaining
         * characters form the last piece.
         */
        private ArrayList<String> getStringFilter(String argStr,Paint pa,int argWidthPx){
    		ArrayList<String> returnList = new ArrayList<String>();
    		String currentString = "";
    		for(int i =0;i<argStr.length();i++){
    			currentString +=argStr.charAt(i);//每次循环增加一个文字
    			if(pa.measureText(currentString)>=argWidthPx){
    				returnList.add(currentString);
    				currentString = "";
    			}
    		}
    		if(""!=currentString){
    			returnList.add(currentString);
    		}
    		return returnList;
    	}
        private void drawDetail(Canvas canvas,Point p){
        	// The name wraps at 270 px; with two or more rows the bubble is fixed at 290 px wide,
        	// otherwise it is the name's width plus 10 px.
        	ArrayList<String> row = getStringFilter(aName,namePaint,280-10);
        	// Example: 2 rows give 22*2 + 5*(2+2) = 64 px of height.
        	int height = rowHeight*row.size()+padding*(row.size()+2);
        	float rWidth;
        	if(row.size()>=2){
        		rWidth = 280+10;
        	}else{
        		rWidth = namePaint.measureText(aName)+10;
        	}
        	// The bubble's bottom sits 45 px above the anchor point, and its right edge is widened
        	// by the arrow bitmap's width so the arrow fits inside. gotoRect, in screen pixels, is
        	// also the hit area onTouchEvent tests.
        	gotoRect.set(
        			p.x-rWidth/2, 
        			p.y-45-height, 
        			p.x+rWidth/2+to.getWidth(), 
        			p.y-45);
        	canvas.drawRoundRect(gotoRect,10,10, innerPaint);
        	canvas.drawRoundRect(gotoRect,10,10, outPaint);
        	canvas.drawBitmap(to, p.x+rWidth/2-2, p.y-45-height+10, null);
        	for(int i=0;i<row.size();i++){
        		// Row i's baseline lies (5+22)*(i+1) px below the bubble top: 27, 54, and so on.
        		canvas.drawText(row.get(i), p.x-rWidth/2+padding, p.y-45-height+(padding+rowHeight)*(i+1), namePaint);
        	}
        }

    	@Override
    	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,long when) {
    		Projection projection = mapView.getProjection();
    		// Nothing is drawn on the shadow pass.
    		if (shadow == false) {
    			GeoPoint gp = new GeoPoint(aLat.intValue(),aLng.intValue());
    			Point p = new Point();
    			projection.toPixels(gp, p);
    			// pointMapRect is the icon's screen rectangle, bottom-centred on the user's point;
    			// it is refreshed every draw and is what onTap hit-tests.
    			this.pointMapRect.set(
    					p.x - this.genderBitmap.getWidth() / 2,
    					p.y - this.genderBitmap.getHeight(),
    					p.x + this.genderBitmap.getWidth() / 2, p.y);
    			// For the selected overlay the bubble is drawn first, so the icon paints over any
    			// overlap.
    			if(this.equals(MyFriendAroundListActivity.this.current)){
    				// 绘制周边用户信息
    				this.drawDetail(canvas,p);
    				// 绘制小头像
    				canvas.drawBitmap(this.genderBitmap, p.x-this.genderBitmap.getWidth() / 2,p.y-this.genderBitmap.getHeight(), null);
    			}else{
    				// 绘制小头像
    				canvas.drawBitmap(this.genderBitmap, p.x-this.genderBitmap.getWidth() / 2,p.y-this.genderBitmap.getHeight(), null);
    			}

    		}
    		return super.draw(canvas, mapView, shadow, when);
    	}
    	
    	@Override
    	public boolean onTap(GeoPoint p, MapView mapView) {
    		Point point = new Point();
    		mapView.getProjection().toPixels(p, point);
    		// A hit on this icon makes this overlay current; a miss clears current only if this
    		// overlay held it.
    		if (this.pointMapRect.contains(point.x, point.y)) {
    			if(!this.equals(MyFriendAroundListActivity.this.current)) {
        			MyFriendAroundListActivity.this.current = this;
        		}
    			// 跳到 View
    			MyFriendAroundListActivity.this.mapController.animateTo(new GeoPoint(aLat.intValue(),aLng.intValue()));
    			// Moving this overlay to the end of the list makes it the last drawn, above the
    			// other icons.
    			this.changeTopTxt();
    		}else{
    			if(this.equals(MyFriendAroundListActivity.this.current)) {
    				MyFriendAroundListActivity.this.current = null;
    			}
    		}
    		return super.onTap(p, mapView);
    	}
    	private void changeTopTxt(){
    		// Swaps this overlay with the last element; the displaced overlay, at first the
    		// location overlay, takes this one's old index.
    		int index = MyFriendAroundListActivity.this.mapOverlays.indexOf(this);
    		MyFriendAroundListActivity.this.mapOverlays.set(index,
    				MyFriendAroundListActivity.this.mapOverlays.get(MyFriendAroundListActivity.this.mapOverlays.size()-1));
    		MyFriendAroundListActivity.this.mapOverlays.set(MyFriendAroundListActivity.this.mapOverlays.size()-1, this);
    		MyFriendAroundListActivity.this.mapView.invalidate();
    	}
    

    	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
    		if (e.getAction() == MotionEvent.ACTION_DOWN) {
    			// Only the current overlay reacts, and only when the press lands inside the bubble
    			// rectangle from its latest drawDetail.
    			if (MyFriendAroundListActivity.this.current != null&& this.equals(MyFriendAroundListActivity.this.current) 
						&& MyFriendAroundListActivity.this.current.gotoRect != null
						&& MyFriendAroundListActivity.this.current.gotoRect
								.contains(e.getX(), e.getY())) {
					try {
						Intent intent = new Intent();
						// The detail screen gets the id under the lowercase key "userid", and any
						// exception from starting it is swallowed.
						intent.putExtra("userid", this.aId);
						intent.setClass(MyFriendAroundListActivity.this, FriendActivity.class);
						MyFriendAroundListActivity.this.startActivity(intent); 
					} catch (Exception ex) {

					}
				}
    		}
    		return super.onTouchEvent(e, mapView);
    	}
    }    
    /**
     *  我在哪儿
     */
    public class MyLocationOverlay extends Overlay {
    	/** 位置*/
    	private Point pxPoint = new Point();
    	
    	private GeoPoint geoPoint;
    	
    	/** 图片*/
    	private Bitmap bitmap;
    	

    	/**
    	 * 构造函数
    	 * @param point
    	 */
        public MyLocationOverlay(GeoPoint point) {
        	this.geoPoint = point;
            bitmap = BitmapFactory.decodeResource(MyFriendAroundListActivity.this.getResources(), R.drawable.imhere);
        }

    	/**
    	 * The marker is decoded once in the constructor; each draw projects geoPoint into the
    	 * reused pxPoint and bottom-centres the icon there, on both shadow and non-shadow passes.
    	 */
    	@Override
    	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,long when) {
    		Projection projection = mapView.getProjection();
    		//取得屏幕坐标
    		projection.toPixels(this.geoPoint, this.pxPoint);
    		//在指定坐标出画图
    		canvas.drawBitmap(bitmap, pxPoint.x-bitmap.getWidth()/2, pxPoint.y-bitmap.getHeight(), null);
    		return super.draw(canvas, mapView, shadow, when);
    	}
        
    }
}
