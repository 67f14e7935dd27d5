/*
 * Shows a traffic-layer map centred on the device's position, with a marker overlay and a
 * place-name label above it. At start the last known GPS or network fix is used. After that,
 * listener updates arrive, and each fix is shifted by the GPSCorrect deltas into
 * my_latitude/my_longitude. refreshMyLocation then redraws the marker, and the label is refreshed
 * from MapAbcUtil. A place picked in another activity comes back through SET_LOCATION and sets
 * is_set_loc, which makes the listener ignore fixes until the reset button clears it. initView
 * must run before any location call, since the refresh needs mapController and mapOverlays.
 */
package com.lanmebex.pingan.traffic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.Storage;

import java.util.List;

/**
 * 简单交通查询(地图)
 * 
 * 通过地图定位当前位置
 * 
 * 在地图上显示交通状况
 * 
 * */
public class TraffiCheckActivity extends MapActivity {

	protected MapController mapController;
	private MapView mMapView;
	private List<Overlay> mapOverlays;
	/* 缩放级别 */
	private int intZoomLevel = 13;
	private LocationManager mLocationManager01;
	private Location mLocation01;
	private TextView myLocation;
	/**
	 * True while a manually chosen location is shown. It is set in onActivityResult and cleared by
	 * the reset button, and while it is true onLocationChanged drops every fix.
	 */
	private boolean is_set_loc = false;
	/**
	 * Corrected position in degrees. Both values stay 0 until a fix or a manual choice arrives,
	 * and the label lookup uses whatever values are stored at the time.
	 */
	private double my_latitude = 0;
	private double my_longitude = 0;
	private TextView changeTxt;
	final static public double my_range = 100000000;
	/* 重置 */
	private ImageButton resetBtn;
	/**
	 * Request code passed to startActivityForResult by changeTxt and matched in onActivityResult.
	 */
	public static final int SET_LOCATION = 20101003;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		// Views must be bound first, because getLocation on the next lines calls
		// refreshMyLocation, which uses mapOverlays and mapController.
		initView();
		mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocation01 = getLocationPrivider(mLocationManager01);
		getLocation(mLocation01);
		// Both providers feed the same listener, each asked for updates at most every 2000 ms and
		// 10 m.
		mLocationManager01.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 2000, 10,
				mLocationListener01);
		mLocationManager01.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				2000, 10, mLocationListener01);
	}

	private void refreshMyLocation() {
		// Clearing all overlays keeps a single marker on the map after each refresh.
		mapOverlays.clear();
		// GeoPoint takes integer microdegrees. For example, 39.9 becomes 39900000, and the int
		// cast truncates any remaining fraction.
		double geoLatitude = my_latitude * 1E6;
		double geoLongitude = my_longitude * 1E6;
		GeoPoint gp = new GeoPoint((int) geoLatitude, (int) geoLongitude);
		mapController.animateTo(gp);
		MyLocationOverlay myLoca = new MyLocationOverlay(gp, BitmapFactory
				.decodeResource(this.getResources(), R.drawable.my_location));
		mapOverlays.add(myLoca);
	}

	private void getLocation(Location location) {
		try {
			if (location != null) {
				// 纠正GPS偏移
				GPSData gpsData = GPSCorrect.getGPSData(this, location
						.getLatitude(), location.getLongitude());
				// The correction deltas are subtracted from the raw fix, so the stored position is
				// the shifted one.
				my_latitude = location.getLatitude() - gpsData.getDeltalat();
				my_longitude = location.getLongitude() - gpsData.getDeltalong();
				refreshMyLocation();
			}
			// This line also runs when location is null, so the label is then looked up for the
			// previously stored coordinates.
			setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude,
					my_longitude, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLocationTxt(String locationName) {
		// A blank or whitespace-only name shows a placeholder and a hint toast. Only a non-blank
		// name is saved under SEARCH_SETTING / SEARCH_LOCATION.
		if (TextUtils.isEmpty(locationName.trim())) {
			myLocation.setText("当前位置无");
			myLocation.requestFocus();
			myLocation.setFocusableInTouchMode(true);
			Toast.makeText(TraffiCheckActivity.this,
					"您可以更改位置或在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG).show();
		} else {
			myLocation.setText(locationName);
			Storage.saveString(this, "SEARCH_SETTING",
					"SEARCH_LOCATION", String.valueOf(locationName));
			myLocation.requestFocus();
			myLocation.setFocusableInTouchMode(true);
		}
	}

	final public LocationListener mLocationListener01 = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Live fixes are ignored while a manually chosen location is active.
			if (!is_set_loc) {
				getLocation(location);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * 获取当前Location
	 * 
	 * @param lm
	 */
	public Location getLocationPrivider(LocationManager lm) {
		// The GPS fix is preferred and the network fix is the fallback. The result is null when
		// neither exists or the lookup throws.
		Location retLocation = null;
		try {
			retLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (retLocation == null) {
				retLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retLocation;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results, and results without data, leave the current position unchanged.
		if (resultCode != RESULT_OK || intent == null)
			return;
		switch (requestCode) {
		case SET_LOCATION:
			try {
				Bundle mBundle = intent.getExtras();
				if (mBundle != null) {
					is_set_loc = true;
					// The chosen coordinates arrive as String extras "lat" and "lng". A parse
					// failure is caught silently below.
					my_latitude = Double.valueOf((String) mBundle.get("lat"));
					my_longitude = Double.valueOf((String) mBundle.get("lng"));
					setLocationTxt(MapAbcUtil.getLoctaionName(my_latitude,
							my_longitude, this));
					// Zoom is set back to the default level of 13 before the map centres on the
					// chosen point.
					if (mapController != null)
						mapController.setZoom(intZoomLevel);
					refreshMyLocation();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A full BACK press (down then up) is simulated before finish, so key handling
				// sees the same events as a real back press.
				TraffiCheckActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				TraffiCheckActivity.this.dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				TraffiCheckActivity.this.finish();
			}
		});

		myLocation = (TextView) findViewById(R.id.myLocation);
		changeTxt = (TextView) findViewById(R.id.changeTxt);
		changeTxt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// The picker is opened by an implicit action, and its result comes back to
					// onActivityResult under SET_LOCATION.
					intent.setAction("com.lanmebex.pingan.map.View");
					startActivityForResult(intent, TraffiCheckActivity.SET_LOCATION);
				} catch (Exception e) {
				}
			}
		});

		resetBtn = (ImageButton) findViewById(R.id.btnReset);
		resetBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Clearing the flag lets live fixes through again, and the last known fix is
				// reloaded at once.
				is_set_loc = false;
				mLocation01 = getLocationPrivider(mLocationManager01);
				getLocation(mLocation01);
			}
		});
		mMapView = (MapView) findViewById(R.id.myMapView);
		mapController = mMapView.getController();
		mapOverlays = mMapView.getOverlays();
		mapController.setZoom(intZoomLevel);
		// The traffic layer is switched on here and switched off again in onDestroy.
		mMapView.setTraffic(true);
		mMapView.setBuiltInZoomControls(true);
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null)
			mMapView.setTraffic(false);
		if (mLocationManager01 != null)
			mLocationManager01.removeUpdates(mLocationListener01);
		super.onDestroy();
	}

	/**
	 * Draws its bitmap with the bottom centre on the point. For example, a 32×48 bitmap at pixel
	 * (200,300) is drawn from (184,252).
	 */
	public class MyLocationOverlay extends Overlay {
		private GeoPoint geoPoint;
		private Point pxPoint = new Point();
		private Bitmap bitmap;

		public MyLocationOverlay(GeoPoint geoPoint, Bitmap bitmap) {
			this.geoPoint = geoPoint;
			this.bitmap = bitmap;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView,
				boolean shadow, long when) {
			Projection projection = mapView.getProjection();
			projection.toPixels(geoPoint, pxPoint);
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2,
					pxPoint.y - bitmap.getHeight(), null);
			return super.draw(canvas, mapView, shadow, when);
		}

		public GeoPoint getGeoPoint() {
			return geoPoint;
		}

		public void setGeoPoint(GeoPoint geoPoint) {
			this.geoPoint = geoPoint;
		}
	}

}
