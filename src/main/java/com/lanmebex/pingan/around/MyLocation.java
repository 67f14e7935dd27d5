/*
 * Map screen where the user picks a point and returns it. The map first centres on the saved
 * search address, or on a default string resource when none is saved, and the marker image is
 * placed at the screen centre. Touches in the middle band move the marker, and picMove records the
 * point in atX and atY. The search button geocodes the typed address through MapAbcUtil and
 * recentres the map. The confirm button converts atX and atY through the map projection and
 * returns "lng" and "lat" as decimal strings with RESULT_OK.
 */
package com.lanmebex.pingan.around;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Projection;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.Storage;

//放大镜功能
public class MyLocation extends MapActivity {
   private MapView mMapView;
   private Button mButton01;
   private Button mButton02;
   /**
    * Zoom used both for the initial address and for every searched one.
    */
   private int intZoomLevel = 15;
   private EditText mEditText;
   private ImageView mImageView01;
   private int intWidth,intHeight;
   /**
    * Last pixel the marker points at, which the confirm button converts to coordinates. Each
    * recentring resets it to the screen centre.
    */
   private float atX=0f,atY=0f;
   private int intScreenX;
   private int intScreenY;
   @Override
   protected void onCreate(Bundle icicle) {
	   super.onCreate(icicle);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
	   //获得窗口宽度和高度
	   setContentView(R.layout.mylocation);
	   
	   DisplayMetrics dm = new DisplayMetrics();
	   this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	   intScreenX = dm.widthPixels;
	   intScreenY = dm.heightPixels;
	   //获得准星的图片实际宽度
	   mImageView01 = (ImageView)findViewById(R.id.myImageView1);
	   mImageView01.setImageResource(R.drawable.point);
	   // Fixed marker size in pixels. picMove places the image so that its bottom-centre sits on
	   // the touch point.
	   intWidth = 20;
	   intHeight = 34;
	   
	   mEditText = (EditText)findViewById(R.id.myEditText);
	   //显示mapview和控制界面
	   mMapView = (com.mapabc.mapapi.MapView)findViewById(R.id.myMapView);
	   mMapView.setBuiltInZoomControls(true);
	   //定位按钮，主要是根据输入的地址进行定位
	   mButton01 = (Button)findViewById(R.id.myButton);
	   mButton01.setOnClickListener(new Button.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Blank or whitespace-only input is ignored. The keyboard is hidden first so it does
			// not cover the recentred map.
			if(!TextUtils.isEmpty(mEditText.getText().toString().trim())){
				InputMethodManager imm01 = (InputMethodManager)MyLocation.this.getSystemService(INPUT_METHOD_SERVICE);
				View view = getCurrentFocus();
				if(view != null){
					imm01.hideSoftInputFromWindow(view.getWindowToken(),0);
				}
				refreshMapViewByGeoPoint(MapAbcUtil.getGeoPoint(mEditText.getText().toString().trim(),
						getApplicationContext()),mMapView,intZoomLevel,false);
			}
			
		}
	   });
	   
	   //确定按钮，主要是把确认定位后的点返回给调用者
	   mButton02 = (Button)findViewById(R.id.decButton);
	   mButton02.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//获得准星所指位置的经纬度坐标
				Projection proj = mMapView .getProjection();
				GeoPoint loc = proj.fromPixels((int)atX, (int)atY);
				
				// E6 values are micro-degrees: a longitude of 121473701 becomes "121.473701".
				String Longitude  = Double.toString((double)loc.getLongitudeE6()/1000000.0);//经度
				String Latitude = Double.toString((double)loc.getLatitudeE6()/1000000.0);//纬度
				//回传数据
				Intent mIntent = new Intent();
				mIntent.putExtra("lng", Longitude);
				mIntent.putExtra("lat", Latitude);
				//设置结果，并进行传送
				MyLocation.this.setResult(RESULT_OK, mIntent);
				MyLocation.this.finish();
			}
	   });
	   
	   //初始化，获取之前查询的住址
	   String searchAddress=Storage.getString(this, "SEARCH_SETTING", "SEARCH_LOCATION");
	   if(TextUtils.isEmpty(searchAddress)){
		   searchAddress=getResources().getText(R.string.str_default_address).toString();
	   }
	   //地址解析
	   refreshMapViewByGeoPoint(MapAbcUtil.getGeoPoint(searchAddress,getApplicationContext()), mMapView, intZoomLevel, false);
	   
   }
   
   //将地图移动到指定的点，并把准星放到屏幕中央
   public void refreshMapViewByGeoPoint(GeoPoint geoPoint,MapView mapView,
   		int zoom,boolean isSatellite){
   	MapController mc;
   	try {
			mapView.displayZoomControls(true);
			mc = mapView.getController();
			mc.animateTo(geoPoint);
			mc.setZoom(zoom);
			if(isSatellite){
	   	  		mapView.setSatellite(true);
	   	  		mapView.setStreetView(true);
	   		}else{
	   			mapView.setSatellite(false);
	   		}
			// Puts the marker at the screen centre: on a 480x800 screen that is (240, 400).
			// Exceptions here are printed, not thrown.
			picMove(intScreenX/2,intScreenY/2);
	    } catch (Exception e){
			e.printStackTrace();
		}
   }

   //必须要添加的数据
   @Override
   protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; this screen draws no route.
		return false;
   }
   
   
   
   //手机的触屏监听,如果触屏超出了一定的范围，就不进行移动，同时放大镜的图片根据触屏的位置进行移动
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
	   // Touches within 100 px of the top or 90 px of the bottom leave the marker where it is. On
	   // an 800 px screen, only y from 101 to 709 moves it. Every touch is still passed on so the
	   // map and controls react.
	   if(!((event.getY()>=intScreenY-90)||(event.getY()<=100))){
		   try {
			switch(event.getAction())
		    {
			case MotionEvent.ACTION_DOWN:
				picMove(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				picMove(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				picMove(event.getX(), event.getY());				
				break;
		    }
		    } catch (Exception e){
				e.printStackTrace();
			}
		    return super.dispatchTouchEvent(event);
	   }
	   	return super.dispatchTouchEvent(event);
   }
   
   //放大镜的图片放置的位置，就是移动到触屏的点上去
   private void picMove(float moveX,float moveY){
	   atX = moveX;
	   atY = moveY;
	   //根据触摸的位置，更改ImageView控件的位置
	   float setX = moveX - intWidth/2,setY = moveY - intHeight;//线用图片实际高度
	   if(setX + intWidth > intScreenX)
		   setX = intScreenX - intWidth;
	   else if(setX < 0)
		   setX = 0;
	   else if(setY + intHeight > intScreenY)
		   setY = intScreenY - intHeight;
	   else if(setY < 0)
		   setY = 0;
	   //要生成一个绝对布局的实例
	   AbsoluteLayout.LayoutParams params = 
		   new AbsoluteLayout.LayoutParams(intWidth,intHeight,(int)setX,(int)setY);
	   			//intWidth，intHeight是图片的实际高度
	   //设置图片的参数
	   mImageView01.setLayoutParams(params);
   }
   
    }
