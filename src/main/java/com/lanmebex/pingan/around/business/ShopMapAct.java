/*
 * Shows one shop on a map together with the user's own position, and builds a route between them
 * on request. onCreate reads the shop bean from the intent extra "data", adds a shop overlay and a
 * my-location overlay to the map's overlay list, picks the zoom from how far apart the two points
 * are, and centres on the shop. The shop overlays share the field current, which names the
 * selected pin: a tap selects a pin, and a selected pin draws a callout with its name and address.
 * The route button offers three travel modes, computes the route off the UI thread and adds a
 * RouteOverlay back on the UI thread, replacing any previous one.
 */
package com.lanmebex.pingan.around.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.mapabc.mapapi.Route;
import com.mapabc.mapapi.RouteOverlay;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.bean.ShopDetailBean;
import com.lanmebex.util.MapAbcUtil;
import com.lanmebex.util.LanmebexUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopMapAct extends MapActivity {

	private MapView mapView;

	private MapController mapController;

	private List<Overlay> mapOverlays;

	/**
	 * Selected shop overlay, shared by every StoreLocationOverlay; null when none is selected, and
	 * set or cleared only in onTap.
	 */
	private StoreLocationOverlay current;
	private MyLocationOverlay myOverLay;

	// 当前位置
	private GeoPoint myPoint;

	// 商店的点
	private GeoPoint shopPoint;

	/**
	 * Route drawn last, kept so the next route choice can remove it from the map before adding a
	 * new one.
	 */
	private RouteOverlay routeOverLay;

	/**
	 * 我的位置的图层
	 * 
	 * 
	 */
	public class MyLocationOverlay extends Overlay {

		public static final float radius = 20;

		private GeoPoint geoPoint;

		private Bitmap bitmap;

		private Paint innerPaint = new Paint();
		private Paint outPaint = new Paint();
		private Point pxPoint = new Point();

		/**
		 * @param point
		 *            位置对象
		 * @param bitmap
		 *            地图顶端显示时的展示图
		 */
		public MyLocationOverlay(GeoPoint point, Bitmap bitmap) {
			geoPoint = point;
			this.bitmap = bitmap;
			initPaint();
		}

		private void initPaint() {
			innerPaint.setARGB(125, 192, 184, 216);
			innerPaint.setStyle(Paint.Style.FILL);
			innerPaint.setAntiAlias(true);
			outPaint.setARGB(255, 144, 144, 216);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setStrokeWidth(1.5f);
			outPaint.setAntiAlias(true);
		}
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			if (geoPoint == null) {
				return super.draw(canvas, mapView, shadow, when);
			}
			// The bitmap is placed with its bottom-centre on the position, so the tip of the icon
			// marks the point; with a null position nothing extra is drawn.
			mapView.getProjection().toPixels(geoPoint, pxPoint);
			canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2, pxPoint.y
					- bitmap.getHeight(), null);
			return super.draw(canvas, mapView, shadow, when);
		}
	}

	public class StoreLocationOverlay extends Overlay {

		/**
		 * 1 行宽度 MAX_ROW_WIDTH
		 * 
		 * [padding][text][padding]
		 */
		private final int MAX_ROW_WIDTH = 280;
		/**
		 * Pixel gaps and line heights used by drawDetail to size the callout box and place each
		 * text baseline.
		 */
		private final int padding = 5;
		private final int row1Height = 16;
		private final int row2Height = 13;

		private String id = "", name = "", address = "";
		/**
		 * Stored already multiplied by 1e6 (microdegrees); draw and onTap truncate them with
		 * intValue, e.g. 31.2345678 becomes 31234567.8 and then 31234567.
		 */
		private Double dLat = 0.0, dLng = 0.0;

		private Bitmap pointBitmap, pointOnBitmap;
		private Paint innerPaint, outPaint, titlePaint, addressPaint;

		/**
		 * Screen rectangle of the pin from the latest draw pass, which onTap hit-tests; it stays
		 * empty until the first draw, so earlier taps never hit.
		 */
		private RectF pointMapRect = new RectF();
		private RectF gotoRect = new RectF();

		public StoreLocationOverlay(String id, String shopName, double lat,
				double lng, String addr) {
			this.id = id;
			this.name = shopName;
			this.dLat = lat * 1e6;
			this.dLng = lng * 1e6;
			this.address = addr;
			initPaint();
			initBitmap();
		}
		private void initPaint() {
			innerPaint = new Paint();
			innerPaint.setARGB(255, 255, 255, 255);
			innerPaint.setStyle(Paint.Style.FILL);
			innerPaint.setAntiAlias(true);

			outPaint = new Paint();
			outPaint.setARGB(80, 80, 80, 80);
			outPaint.setStyle(Paint.Style.STROKE);
			outPaint.setStrokeWidth(1.0f);
			outPaint.setAntiAlias(true);

			titlePaint = new Paint();
			titlePaint.setColor(Color.BLACK);
			float size = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 16F, getResources()
							.getDisplayMetrics());
			titlePaint.setTextSize(size);
			titlePaint.setAntiAlias(true);

			addressPaint = new Paint();
			addressPaint.setColor(Color.GRAY);
			float size2 = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 13F, getResources()
							.getDisplayMetrics());
			addressPaint.setTextSize(size2);
			addressPaint.setAntiAlias(true);
		}
		private void initBitmap() {
			pointBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.point2);
			pointOnBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.point2_on);
		}

		/**
		 * 按画布大小处理析字符串
		 */
		private ArrayList<String> getStringFilter(String argStr, Paint paint,
				int argWidthPx) {
			// Wraps text by appending one character at a time and closing the row once its
			// measured width reaches the limit, so a row can overshoot by one character. With 10px
			// characters and a 20px limit, "abc" gives "ab" and "c".
			ArrayList<String> returnList = new ArrayList<String>();
			String currentString = "";
			for (int i = 0; i < argStr.length(); i++) {
				currentString += argStr.charAt(i);
				if (paint.measureText(currentString) >= argWidthPx) {
					returnList.add(currentString);
					currentString = "";
				}
			}
			if ("" != currentString) {
				returnList.add(currentString);
			}
			return returnList;
		}

		private void drawDetail(Canvas canvas, Point p) {
			ArrayList<String> row1 = getStringFilter(name,
					titlePaint, 270);
			ArrayList<String> row2 = getStringFilter(address,
					addressPaint, 270);
			// One name row and one address row give 1*16 + 1*13 + (1+1+1)*5 = 44 px: each row gets
			// a padding gap, plus one extra gap at the bottom.
			int height = row1.size() * row1Height + row2.size() * row2Height
					+ (row1.size() + row2.size() + 1) * padding;
			// 图标及长度
			float width;
			int triHeight;
			// Gap of 30dp converted to pixels, so the box bottom sits above the pin instead of
			// covering it.
			triHeight = (int) (30 * getResources().getDisplayMetrics().density);
			// When both texts fit on one line, the box is as wide as the wider text plus padding
			// on both sides.
			if (row1.size() < 2 && row2.size() < 2) {
				float nameSize = titlePaint.measureText(name);
				float addressSize = addressPaint.measureText(address);
				if (nameSize > addressSize) {
					width = nameSize + padding * 2;
				} else {
					width = addressSize + padding * 2;
				}
			} else {
				// With any wrapped text the width is fixed at 290, which leaves room around the
				// 270 px wrap limit.
				width = 290;
			}

			// The box is centred horizontally on the point and ends triHeight above it; it is
			// drawn filled first, then outlined.
			gotoRect.set(p.x - width / 2, p.y - triHeight - height, p.x + width
					/ 2, p.y - triHeight);
			canvas.drawRoundRect(gotoRect, 10, 10, innerPaint);
			canvas.drawRoundRect(gotoRect, 10, 10, outPaint);

			// Row i of the name has its baseline (i+1)*(5+16) below the box top, e.g. 21 px for
			// the first row.
			for (int i = 0; i < row1.size(); i++) {
				canvas.drawText(row1.get(i), p.x - width / 2 + padding, p.y
						- triHeight - height + (i + 1) * (padding + row1Height),
						titlePaint);
			}
			// Address rows start below all name rows, each advancing by padding plus the address
			// row height.
			for (int j = 0; j < row2.size(); j++) {
				canvas.drawText(row2.get(j), p.x - width / 2 + padding, p.y
						- triHeight - height + row1.size() * (padding + row1Height)
						+ (j + 1) * (padding + row2Height), addressPaint);
			}

		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			Projection projection = mapView.getProjection();
			// Drawing happens only in the non-shadow pass, so the pin is not drawn twice per
			// frame.
			if (!shadow) {
				GeoPoint gp = new GeoPoint(dLat.intValue(), dLng.intValue());
				Point p = new Point();
				projection.toPixels(gp, p);

				// 绘制地图点本身
				pointMapRect.set(p.x - pointBitmap.getWidth() / 2, p.y
						- pointBitmap.getHeight(), p.x + pointBitmap.getWidth()
						/ 2, p.y);

				// The selected pin draws its callout first, so the pin bitmap is painted over it;
				// the hit rectangle still uses the unselected bitmap's size.
				if (this.equals(current)) {
					drawDetail(canvas, p);
					canvas.drawBitmap(pointOnBitmap, p.x - pointOnBitmap.getWidth()
							/ 2, p.y - pointOnBitmap.getHeight(), null);
				} else {
					canvas.drawBitmap(pointBitmap, p.x - pointBitmap.getWidth() / 2,
							p.y - pointBitmap.getHeight(), null);
				}

			}
			return super.draw(canvas, mapView, shadow, when);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {

			Point point = new Point();
			mapView.getProjection().toPixels(p, point);
			// The tapped geo point is converted back to pixels so it can be compared with the
			// screen rectangle saved by draw.
			if (this.pointMapRect.contains(point.x, point.y)) {
				if (!this.equals(current)) {
					current = this;
				}
				// Recentres the map on this shop and raises its overlay so its callout is drawn
				// above the other layers.
				mapController.animateTo(new GeoPoint(dLat.intValue(), dLng
						.intValue()));
				changeTopTxt();
			} else {
				// A tap that misses this pin clears the selection only when this overlay is the
				// one selected.
				if (this.equals(current)) {
					current = null;
				}
			}

			return super.onTap(p, mapView);
		}

		/**
		 * 将当前点放到最顶端
		 */
		private void changeTopTxt() {
			// Swaps this overlay with the last entry; overlays draw in list order, so the last one
			// is painted on top. Because myOverLay is added after the shop, the first tap swaps
			// those two.
			int index = mapOverlays.indexOf(this);
			mapOverlays.set(index, mapOverlays.get(mapOverlays.size() - 1));
			mapOverlays.set(mapOverlays.size() - 1, this);
			mapView.invalidate();
		}


		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {

			if (e.getAction() == MotionEvent.ACTION_DOWN && current != null) {
				if (this.equals(current)) {
					if (current.gotoRect != null
							&& current.gotoRect.contains(e.getX(), e.getY())) {


					}
				}
			}

			return super.onTouchEvent(e, mapView);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_map);

		//获取地图对象
		mapView = (MapView) findViewById(R.id.shop_map);

		mapController = mapView.getController();

		mapOverlays = mapView.getOverlays();

		mapView.setBuiltInZoomControls(true);

		// Assumes the caller put a ShopDetailBean under "data" with lat and lng as parseable
		// decimal strings.
		ShopDetailBean bean = (ShopDetailBean) getIntent().getExtras()
				.getSerializable("data");

		StoreLocationOverlay storeOverLay = new StoreLocationOverlay(bean.id,
				bean.name, Double.parseDouble(bean.lat),
				Double.parseDouble(bean.lng), bean.addr);

		//设置我的位置
		if (LanmebexUtil.isPointed) {
			// A location the user picked takes precedence; the device location is used only when
			// its latitude is non-zero, otherwise myPoint stays null.
			myPoint = new GeoPoint((int) (LanmebexUtil.pointedLat * 1e6),
					(int) (LanmebexUtil.pointedLng * 1e6));
		} else if (LanmebexUtil.myLatitude != 0) {
			myPoint = new GeoPoint((int) (LanmebexUtil.myLatitude * 1e6),
					(int) (LanmebexUtil.myLongitude * 1e6));
		}

		// Created even when myPoint is null, in which case this overlay draws nothing of its own.
		myOverLay = new MyLocationOverlay(myPoint, BitmapFactory.decodeResource(
				getResources(), R.drawable.my_location));

		mapOverlays.add(storeOverLay);
		mapOverlays.add(myOverLay);

		findViewById(R.id.Button01).setOnClickListener(
				new View.OnClickListener() {
					
					//点击路线按钮
					public void onClick(View v) {
						// Without a position the toast is shown, then the device location is
						// checked again, since it may have arrived after onCreate; the dialog
						// opens only if it has.
						if(myPoint==null){
							Toast.makeText(ShopMapAct.this.getApplicationContext(), "还没有获取到您的位置!",
									Toast.LENGTH_SHORT).show();
							if (LanmebexUtil.myLatitude != 0) {
								myPoint = new GeoPoint((int) (LanmebexUtil.myLatitude * 1e6),
										(int) (LanmebexUtil.myLongitude * 1e6));
								showWayDialog();
							}
						}else{
							showWayDialog();
						}
						
					}
				});

		//设置地图的中心
		int spLat = (int) (Double.parseDouble(bean.lat) * 1e6);
		int spLon = (int) (Double.parseDouble(bean.lng) * 1e6);
		shopPoint = new GeoPoint(spLat, spLon);
		if (myPoint != null) {
			// The larger of the latitude and longitude differences in microdegrees goes to
			// getZoom, and a positive result is lowered by one level; with no own position the
			// zoom is fixed at 14.
			int max = Math.max(
					Math.abs(myPoint.getLatitudeE6() - spLat),
					Math.abs(myPoint.getLongitudeE6() - spLon));
			int zoom = MapAbcUtil.getZoom(max);
			if(zoom>0){
				zoom-=1;
			}
			mapController.setZoom(zoom);
		} else {
			mapController.setZoom(14);
		}
		mapController.setCenter(new GeoPoint(spLat, spLon));
	}

	private void showWayDialog() {
		new AlertDialog.Builder(ShopMapAct.this).setItems(
				new String[] { "公交", "驾车", "走路" }, listener).show();;
	}

	/**
	 * The dialog item position (bus, drive, walk) selects one of three mode values for
	 * Route.calculateRoute; any other position keeps mode 0.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The old route is removed before the new request, so a failed request leaves no route
			// on the map.
			if (routeOverLay != null) {
				routeOverLay.removeFromMap(mapView);
			}
			// 路线模式：公交、驾车、走路
			int mode = 0;
			if (which == 0) {
				mode = 0;
			} else if (which == 1) {
				mode = 10;
			} else if (which == 2) {
				mode = 23;
			}
			final int routeMode = mode;
			// The route is computed on a separate thread and the result is posted back with
			// runOnUiThread, because views may only be changed on the UI thread.
			new Thread() {
				public void run() {
			try {
				// Only the first route returned is used; an empty result makes get(0) throw, which
				// lands in the catch below and shows the no-route toast.
				final Route r = Route.calculateRoute(ShopMapAct.this,
						new Route.FromAndTo(myPoint, shopPoint), routeMode).get(0);
				runOnUiThread(new Runnable() {
					public void run() {
				mapView.invalidate();
				routeOverLay = new RouteOverlay(ShopMapAct.this, r);
				routeOverLay.addToMap(mapView);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
				Toast.makeText(ShopMapAct.this.getApplicationContext(), 
						"没有找到路线!",Toast.LENGTH_SHORT).show();
					}
				});
			}
				}
			}.start();

		}
	};


}
