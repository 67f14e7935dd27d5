/*
 * Shows a map with a marker for the user's own position and one marker for each store passed in
 * the launching Intent's "storeList" extra. At startup the last known fix is read and corrected,
 * and the zoom level is chosen from the largest latitude or longitude span of the stores. Network
 * and GPS updates then keep moving the own-position marker, which is always overlay 0. Tapping a
 * store marks it as the shared `current` selection, centres the map on it and draws a
 * name-and-address bubble above it.
 */
package com.lanmebex.pingan.navi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.StoreLocationBean;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.MapAbcUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteMapActivity extends MapActivity {

    protected MapView mapView;
    protected MapController mapController;
    
    private List<Overlay> mapOverlays;
    
    private StoreLocationOverlay current;
    
    private double my_latitude = 0;
	private double my_longitude = 0;
    
    private LocationManager mLocationManager01;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapnewone);
        
        mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLocation fills my_latitude and my_longitude here, and initData reads them to place
        // the own-position marker, so this call must come before initData.
        Location location = getLocationPrivider(mLocationManager01);
        getLocation(location);
        // Both providers report to the same listener at most every 500 ms or 5 m, so a fix from
        // either one moves the marker; onDestroy removes the two registrations together.
        mLocationManager01.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, mLocationListener01);
        mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, mLocationListener01);
        
        initView();
        initData();
    }
    
	private final LocationListener mLocationListener01 = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			getLocation(location);
		}
	};
	
	/**
	 * A null location shows a toast asking the user to turn on location services and leaves the
	 * stored coordinates unchanged. Otherwise the offsets from GPSCorrect are subtracted from the
	 * raw fix before it is converted to microdegrees.
	 */
	private void getLocation(Location location) {    		
		try {
        	GeoPoint currentGeo = null;
        	if (location == null) {
        		Toast.makeText(this, 
						"请在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG).show();
        		return;
        	} else {
        		// GPS数据修正
    			GPSData gpsData = GPSCorrect.getGPSData(this, location.getLatitude(), location.getLongitude());
    			my_latitude = location.getLatitude() - gpsData.getDeltalat();
    			my_longitude = location.getLongitude() - gpsData.getDeltalong();
    			// Microdegrees are truncated by the int cast, e.g. 31.2345678 becomes 31234567.
    			currentGeo = new GeoPoint((int)(my_latitude * 1e6), (int)(my_longitude * 1e6));
    			mapController.animateTo(currentGeo);
           	}
        	try {
        		((MyLocationOverlay)mapOverlays.get(0)).setGeoPoint(currentGeo);
                this.mapView.invalidate();
        	} catch(Exception e) {
        		
        	}
        } catch(Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Tries the GPS last-known fix first and falls back to the network one. It returns null when
     * neither has a fix or when the lookup throws.
     */
    public Location getLocationPrivider(LocationManager lm) {
         Location l= null;
    	try{
    		l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	
    		if(l == null){
    			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    		}
    		
    		return l;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return l;
    }
    
    private void initView() {
    	mapView = (MapView) findViewById(R.id.mapView);
        mapView.setBuiltInZoomControls(true);
        
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A back key down and up are both sent before finish, so the back handling runs as
				// if the hardware key were pressed.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				RouteMapActivity.this.finish();
			}});
        
        mapController = mapView.getController();
    }
    
    private void initData() {
    	Intent i = this.getIntent();
    	Bundle b = i.getExtras();
    	mapOverlays = mapView.getOverlays();
    	
		GeoPoint myLocation = new GeoPoint((int)(my_latitude * 1e6), (int)(my_longitude * 1e6));
		mapController.animateTo(myLocation);
		MyLocationOverlay mylocationOverlay = new MyLocationOverlay(myLocation, BitmapFactory.decodeResource(getResources(), R.drawable.my_location));
		mapOverlays.add(mylocationOverlay);
    	
    	@SuppressWarnings("unchecked")
		ArrayList<StoreLocationBean> returnPlace = (ArrayList<StoreLocationBean>)b.getSerializable("storeList");
    	
    	//计算范围内地点， 域
    	int minLat = 999999999;
    	int maxLat = -999999999;
    	int minLon = 999999999;
    	int maxLon = -999999999;
    	
    	if (returnPlace != null && returnPlace.size() != 0) {
			for(StoreLocationBean place : returnPlace) {
				
				StoreLocationOverlay storeOverLay = new StoreLocationOverlay(place.getId(), 
						place.getName(), place.getDLat(), place.getDLng(), place.getAddress());
						// Stores are added after the own-position marker, so they never take index
						// 0.
						mapOverlays.add(storeOverLay);
						if (minLat >= (int)(place.getDLat() * 1e6))
							minLat = (int)(place.getDLat() * 1e6);
						if (maxLat <= (int)(place.getDLat() * 1e6))
							maxLat = (int)(place.getDLat() * 1e6);
						if (minLon >= (int)(place.getDLng() * 1e6))
							minLon = (int)(place.getDLng() * 1e6);
						if (maxLon <= (int)(place.getDLng() * 1e6))
							maxLon =  (int)(place.getDLng()  * 1e6);
			}
		}
		
		// Example: stores at latitudes 31.20 and 31.25 give 31250000 - 31200000 = 50000
		// microdegrees; the larger of the two spans picks the zoom.
		int disLat = Math.abs(maxLat - minLat);
		int disLon = Math.abs(maxLon - minLon);
		mapController.setZoom(MapAbcUtil.getZoom(Math.max(disLat, disLon)));
    }
    
    public class MyLocationOverlay extends Overlay {

		private GeoPoint geoPoint;
		
		private Bitmap bitmap;
		
		private Point pxPoint = new Point();
		
		public MyLocationOverlay(GeoPoint geoPoint, Bitmap bitmap) {
			this.geoPoint = geoPoint;
			this.bitmap = bitmap;
		}
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			Projection projection = mapView.getProjection();
			projection.toPixels(geoPoint, pxPoint);
			// The bitmap's bottom centre sits on the point, so the pin tip marks the location.
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2, pxPoint.y - bitmap.getHeight(), null);
			return super.draw(canvas, mapView, shadow, when);
		}

		public GeoPoint getGeoPoint() {
			return geoPoint;
		}

		public void setGeoPoint(GeoPoint geoPoint) {
			this.geoPoint = geoPoint;
		}
	}
    
    public class StoreLocationOverlay extends Overlay {
		
    	private final int MAX_ROW_WIDTH = 280;	//最大文字长度 280px
    	private final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());	//间隔
    	private final int row1Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());	//Title Size
    	private final int row2Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());	//字体大小
		
		private String name = "";
		
		/**
		 * These hold coordinates already multiplied by 1e6, and draw and onTap truncate them with
		 * intValue.
		 */
		private Double dLat = 0.0;
		
		private Double dLng = 0.0;
		
		private String address = "";
		
		private Bitmap pointBitmap;
		
		private Bitmap pointOnBitmap;
		
		private Paint innerPaint = new Paint();
		
		private Paint outPaint = new Paint();;
		
		private Paint titlePaint = new Paint();;
		
		private Paint addressPaint = new Paint();;
		
		private RectF pointMapRect = new RectF();
		
		private RectF gotoRect = new RectF();
		
		public StoreLocationOverlay(String id, String nam, double lat, double lng, String add) {
			this.name = nam;
			this.dLat = lat * 1e6;
			this.dLng = lng * 1e6;
			this.address = add;
			initPaint();
			initBitmap();
		}
		
		private void initPaint() {
			innerPaint.setARGB(255, 255, 255, 255);
			innerPaint.setStyle(Paint.Style.FILL);
			innerPaint.setAntiAlias(true);
			outPaint.setARGB(80, 80, 80, 80);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setStrokeWidth(1);
			outPaint.setAntiAlias(true);
			titlePaint.setColor(Color.BLACK);
			float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
			titlePaint.setTextSize(size);
			titlePaint.setAntiAlias(true);
			addressPaint.setColor(Color.GRAY);
			size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
			addressPaint.setTextSize(size);
			addressPaint.setAntiAlias(true);
		}
		
		private void initBitmap() {
			pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point2);
			pointOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point2_on);
		}
		
		/**
		 * Splits text character by character and closes a row once its measured width reaches the
		 * limit. The character that crosses the limit stays in that row, so a row can be slightly
		 * wider than the limit. Any leftover text becomes the last row.
		 */
		private ArrayList<String> getStringFilter(String argStr, Paint pa, int argWidthPx) {
			ArrayList<String> returnList = new ArrayList<String>();
			String currentString = "";
			char currentChar;
			for( int i=0;i < argStr.length();i++) {
				currentChar = argStr.charAt(i);
				currentString += currentChar;
				if( pa.measureText(currentString) >= argWidthPx ){
					returnList.add(currentString);
					currentString = "";
				}
			}
			if("" != currentString){
				returnList.add(currentString);
			}
			return returnList;
		}

		private void drawDetail(Canvas canvas, Point p) {
			float width = 0;
			int height = 0;
			// Example: with padding of 10 px the wrap limit is 280 - 20 = 260 px.
			ArrayList<String> row1 = this.getStringFilter(name, titlePaint, MAX_ROW_WIDTH - padding * 2);
			ArrayList<String> row2 = this.getStringFilter(address, addressPaint, MAX_ROW_WIDTH - padding * 2);
			// Example: 1 title row of 32 px, 2 address rows of 26 px and 10 px padding give 32 +
			// 52 + 4 * 10 = 124 px.
			height = row1.size() * row1Height + row2.size() * row2Height + (row1.size() + row2.size() + 1) * padding;
			int triHeight = (int)(30 * getResources().getDisplayMetrics().density);
			// When both texts fit on one line, the bubble is only as wide as the longer text plus
			// padding; otherwise it takes the full row width.
			if (row1.size() < 2 && row2.size() < 2) {
				float nameSize = titlePaint.measureText(name);
				float addressSize = addressPaint.measureText(address);
				if (nameSize > addressSize)
					width = nameSize + padding * 2;
				else
					width = addressSize + padding * 2;
			} else {
				width = MAX_ROW_WIDTH + padding * 2;
			}
			// The bubble's bottom edge sits triHeight (30 dp) above the marker point, which leaves
			// room for the pin.
			gotoRect.set(p.x - width/2, p.y - triHeight - height, p.x + width/2, p.y - triHeight);
			canvas.drawRoundRect(gotoRect, 10, 10, innerPaint);
			canvas.drawRoundRect(gotoRect, 10, 10, outPaint);
			for (int i=0; i<row1.size(); i++) {
				// Baselines step down by row height plus padding, and the address rows start below
				// all the title rows.
				canvas.drawText(row1.get(i), p.x - width/2 + padding, p.y - triHeight - height + (i+1) * (row1Height + padding), titlePaint);
			}
			for (int i=0; i<row2.size(); i++) {
				canvas.drawText(row2.get(i), p.x - width/2 + padding, p.y - triHeight - height + row1.size()*(row1Height+padding) + (i+1) * (row2Height+padding), addressPaint);
			}
			
		}
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			Projection projection = mapView.getProjection();
			// Drawing happens only in the non-shadow pass. pointMapRect stores the marker's
			// on-screen hit box, which onTap reads, so taps use the position from the last draw.
			if (!shadow) {
				GeoPoint gp = new GeoPoint(this.dLat.intValue(), this.dLng.intValue());
				Point p = new Point();
				projection.toPixels(gp, p);
				pointMapRect.set(p.x - pointBitmap.getWidth()/2, 
						p.y - pointBitmap.getHeight(), p.x + pointBitmap.getWidth()/2, p.y);
				
				if (this.equals(current)) {
					this.drawDetail(canvas, p);
					canvas.drawBitmap(pointOnBitmap, p.x - pointOnBitmap.getWidth() / 2, p.y - pointOnBitmap.getHeight(), null);
				}
				else
					canvas.drawBitmap(pointBitmap, p.x - pointBitmap.getWidth() / 2, p.y - pointBitmap.getHeight(), null);
			}
			return super.draw(canvas, mapView, shadow, when);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			Point point = new Point();
			mapView.getProjection().toPixels(p, point);
			if (pointMapRect.contains(point.x, point.y)) {
				// A tap inside makes this store the selection. A tap outside clears the selection
				// only when this overlay holds it, so a selection just made by another store's
				// overlay is kept.
				if (!this.equals(current)) {
					current = this;
				}
				mapController.animateTo(new GeoPoint(this.dLat.intValue(), this.dLng.intValue()));
				changeTopTxt();
			} else {
				if (this.equals(current)) {
					current = null;
				}
			}
			return super.onTap(p, mapView);
		}
		
		/**
		 * Swaps this overlay with the last one in the list, so the selected bubble is drawn after,
		 * and on top of, the other markers. Index 0 is never touched, because the tapped store
		 * sits at index 1 or later and the last slot is a store whenever a store exists.
		 */
		private void changeTopTxt(){
			int index = RouteMapActivity.this.mapOverlays.indexOf(this);
			RouteMapActivity.this.mapOverlays.set(index, RouteMapActivity.this.mapOverlays.get(RouteMapActivity.this.mapOverlays.size()-1));
			RouteMapActivity.this.mapOverlays.set(RouteMapActivity.this.mapOverlays.size()-1, this);
			RouteMapActivity.this.mapView.invalidate();
			
		}	
	}
    
    @Override
    protected boolean isRouteDisplayed() {
    	return false;
    }
    
    @Override
    protected void onDestroy() {
    	if(mLocationManager01!=null)
    		mLocationManager01.removeUpdates(mLocationListener01);
    	super.onDestroy();
    }
}
