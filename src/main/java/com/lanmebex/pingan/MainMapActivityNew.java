/*
 * Shows a map centred on the user's position, with a marker for it and one pin for each store in
 * the intent's storeList extra, zoomed to the span of the stores. The position comes from the
 * LATITUDE and LONGITUDE extras, or else from the device's last fix minus the GPSCorrect offsets.
 * Later fixes move the marker and recentre the map. Store pins share the outer current field:
 * tapping a pin selects it and draws its info bubble, tapping elsewhere deselects it, and pressing
 * the bubble opens ShopDetailAct for that store. onCreate must set the position before initData
 * builds overlays from it.
 */
package com.lanmebex.pingan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.ShopDetailAct;
import com.lanmebex.util.MapAbcUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMapActivityNew extends MapActivity {

    /**
     * This is the map view's own overlay list. It stays null until initData runs, which the
     * location listener checks before touching overlays.
     */
    private List<Overlay> mapOverlays;
    protected MapView mapView;
    protected MapController mapController;
    /**
     * Holds the selected store overlay, or null. Every StoreLocationOverlay reads and sets it to
     * decide which one shows its bubble and reacts to presses.
     */
    private StoreLocationOverlay current;

    //访问我的位置使用，
    private LocationManager mLocationManager01;// 位置管理类
    /**
     * Degrees after correction; stays 0 until the extras or a fix supply a value.
     */
    private double my_latitude = 0;// 纬度
    private double my_longitude = 0;// 经度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent i = getIntent();        //获取传递的信息
        mLocationManager01 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        double latt = i.getDoubleExtra("LATITUDE",0);
        double lngg = i.getDoubleExtra("LONGITUDE",0);
        // A coordinate of exactly 0, which is also the default for a missing extra, switches to
        // device location. For example, LATITUDE 31.2 with no LONGITUDE ignores the 31.2.
        if((0 == latt) || (0 == lngg)){
        // The last known fix sets the position at once, and updates from both the network and GPS
        // providers, at most every 2000 ms, keep it current; the listener is registered only in
        // this branch.
        getLocation(getLocationPrivider(mLocationManager01));
        // 为定位管理类设置定位策略
        // 变化距离达到10米才重新定位
        mLocationManager01.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 2 * 1000, 10,
                mLocationListener01);
        mLocationManager01.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 2 * 1000, 10,
                mLocationListener01);
        }else{
            my_latitude = latt;
            my_longitude = lngg;
        }
        // The layout and initView must come before initData, which uses mapView and mapController.
        setContentView(R.layout.mapnewone);
        initView();
        initData();
    }

    /**
     * Corrects a fix by subtracting the offsets from the raw coordinates, so raw latitude 31.2300
     * with deltalat 0.0020 becomes 31.2280. getGPSData may download fresh offsets when the fix
     * lies outside the cached area. A null fix leaves the position unchanged and asks the user to
     * turn on location services.
     */
    private void getLocation(Location location) {
        try {
            if (location != null) {
                GPSData gpsCorrect = GPSCorrect.getGPSData(this,
                        location.getLatitude(), location.getLongitude());

                this.my_latitude = location.getLatitude()
                        - gpsCorrect.getDeltalat();
                this.my_longitude = location.getLongitude()
                        - gpsCorrect.getDeltalong();
            } else {
                Toast.makeText(this, "请在手机'设置'中开启所有定位服务", Toast.LENGTH_LONG)
                        .show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefers the last known fix from the GPS provider and falls back to the network provider's;
     * returns null when neither has one or a lookup throws.
     */
    private Location getLocationPrivider(LocationManager locationManager) {
        Location myLocation = null;
        try {
            // 从GPS获取最近的定位信息
            myLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (myLocation == null) {
                myLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return myLocation;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return myLocation;
    }

    /**
     * Each fix from either provider is corrected through getLocation. Once initData has created
     * the overlay list, every MyLocationOverlay is moved to the new point and the map is recentred
     * and redrawn.
     */
    private final LocationListener mLocationListener01 = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            getLocation(location);
            if (mapOverlays != null) {
                // Map points are integer microdegrees: 31.228 becomes 31228000, and the cast
                // truncates anything past six decimal places.
                GeoPoint myLocation = new GeoPoint(
                        (int) (my_latitude * 1E6),
                        (int) (my_longitude * 1E6));
                for (Overlay overlay : mapOverlays) {
                    if (overlay instanceof MyLocationOverlay) {
                        ((MyLocationOverlay) overlay).geoPoint = myLocation;
                    }
                }
                mapController.animateTo(myLocation);
                mapView.invalidate();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    };

    private void initView() {
        mapView = (com.mapabc.mapapi.MapView) findViewById(R.id.mapView);
        mapView.setBuiltInZoomControls(true);

        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back key press is simulated as a down and up pair before finish is called.
                dispatchKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                finish();
            }
        });
        mapController = mapView.getController();
    }

    private void initData() {
        Intent i = getIntent();
        // The extras must carry storeList. Store overlays are added after the user's marker, so
        // they come later in the overlay list.
        Bundle b = i.getExtras();

        mapOverlays = mapView.getOverlays();
        GeoPoint myLocation = new GeoPoint(
                (int) (my_latitude * 1E6),
                (int) (my_longitude * 1E6));     //设置为我的位置

        mapController.animateTo(myLocation);

        MyLocationOverlay mylocationOverlay = new MyLocationOverlay(myLocation,
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.my_location));    //在我的位置添加标注

        mapOverlays.add(mylocationOverlay);

        ArrayList<StoreLocationBean> returnPlace = (ArrayList<StoreLocationBean>) b.getSerializable("storeList");
        // The bounds start at opposite extremes so that the first store sets all four; they are
        // kept in microdegrees.
        int minLat = 999999999;
        int maxLat = -999999999;
        int minLng = 999999999;
        int maxLng = -999999999;
        if (returnPlace != null && returnPlace.size() != 0) {
            for (StoreLocationBean store : returnPlace) {
                StoreLocationOverlay storeOverLay = new StoreLocationOverlay(store.getId(), store.getName(), store.getDLat(), store.getDLng(), store.getAddress());
                mapOverlays.add(storeOverLay);
                if (minLat >= (int) (store.getDLat() * 1e6)) {
                    minLat = (int) (store.getDLat() * 1e6);
                }
                if (maxLat <= (int) (store.getDLat() * 1e6)) {
                    maxLat = (int) (store.getDLat() * 1e6);
                }
                if (minLng >= (int) (store.getDLng() * 1e6)) {
                    minLng = (int) (store.getDLng() * 1e6);
                }
                if (maxLng <= (int) (store.getDLng() * 1e6)) {
                    maxLng = (int) (store.getDLng() * 1e6);
                }
            }
        }

        // The zoom comes from the larger of the two spans. Stores at latitudes 31.20 and 31.25
        // give 31200000 and 31250000, a span of 50000. With no stores the start values remain and
        // the span is 1999999998, which still fits in an int. The user's own position is not
        // included in the bounds.
        int disLat = Math.abs(maxLat - minLat);
        int disLng = Math.abs(maxLng - minLng);
        int level = MapAbcUtil.getZoom(Math.max(disLat, disLng));
        mapController.setZoom(level);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Updates are removed whether or not onCreate requested them, so no fixes arrive after the
        // activity is gone.
        if (mLocationManager01 != null) {
            mLocationManager01.removeUpdates(mLocationListener01);
        }
        super.onDestroy();
    }

    /**
     * Marks the user's position with a translucent disc of a fixed 120-pixel radius, an outline
     * one pixel wider and the marker bitmap. The location listener reassigns geoPoint, so the next
     * draw follows the new fix.
     */
    public class MyLocationOverlay extends Overlay {
        private Point pxPoint = new Point();
        private GeoPoint geoPoint;
        private Paint innerPaint = new Paint();
        private Paint outPaint = new Paint();
        public static final float radius = 120;
        private Bitmap bitmap;

        public MyLocationOverlay(GeoPoint p, Bitmap b) {
            this.geoPoint = p;
            this.bitmap = b;
            initPaint();
        }

        private void initPaint() {
            innerPaint.setARGB(125, 192, 184, 216);
            innerPaint.setStyle(Style.FILL);
            innerPaint.setAntiAlias(true);

            outPaint.setARGB(255, 144, 144, 216);
            outPaint.setStyle(Style.STROKE);
            outPaint.setStrokeWidth(1.5f);
            outPaint.setAntiAlias(true);
        }

        public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
                            long when) {
            // The point is projected to screen pixels on every draw, so the marker follows panning
            // and zooming.
            mapView.getProjection().toPixels(geoPoint, pxPoint);

            canvas.drawCircle(pxPoint.x, pxPoint.y, radius, innerPaint);

            canvas.drawCircle(pxPoint.x, pxPoint.y, radius + 1, outPaint);

            // The bitmap is anchored at its bottom centre so that its tip sits on the position.
            canvas.drawBitmap(bitmap, pxPoint.x - bitmap.getWidth() / 2,
                    pxPoint.y - bitmap.getHeight(), null);

            return super.draw(canvas, mapView, shadow, when);
        }

    }

    /**
     * Draws one store pin plus its info bubble. Coordinates are stored as microdegrees in Doubles
     * and truncated when drawn. pointMapRect and gotoRect keep the pin and bubble bounds from the
     * last draw for onTap and onTouchEvent.
     */
    public class StoreLocationOverlay extends Overlay {

        /**
         * MAX_ROW_WIDTH is in raw pixels, while padding and the row heights convert 5 dp, 16 sp
         * and 13 sp into pixels for this screen.
         */
        private final int MAX_ROW_WIDTH = 280;
        private final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        private final int row1Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        private final int row2Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());

        private String id = "";
        private String name = "";
        private Double dLat = 0.0;
        private Double dLng = 0.0;
        private String address = "";
        private Bitmap pointBitmap;
        private Bitmap pointOnBitmap;

        private Paint innerPaint = new Paint();
        private Paint outPaint = new Paint();

        private Paint titlePaint = new Paint();
        private Paint addressPaint = new Paint();

        public StoreLocationOverlay(String id, String name, double dLat,
                                    double dLng, String address) {
            super();
            this.id = id;
            this.name = name;
            this.dLat = dLat * 1e6;
            this.dLng = dLng * 1e6;
            this.address = address;

            initPaint();
            initBitmap();
        }

        private void initPaint() {

            innerPaint.setARGB(255, 255, 255, 255);
            innerPaint.setStyle(Style.FILL);
            innerPaint.setAntiAlias(true);

            outPaint.setARGB(80, 80, 80, 80);
            outPaint.setStyle(Style.STROKE);
            outPaint.setStrokeWidth(1f);
            outPaint.setAntiAlias(true);

            titlePaint.setColor(Color.BLACK);
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    16, getResources().getDisplayMetrics());
            titlePaint.setTextSize(size);
            titlePaint.setAntiAlias(true);

            addressPaint.setColor(Color.GRAY);
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                    getResources().getDisplayMetrics());
            addressPaint.setTextSize(size);
            addressPaint.setAntiAlias(true);
        }

        private void initBitmap() {
            pointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.point2);
            pointOnBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.point2_on);

        }

        private RectF pointMapRect = new RectF();

        /**
         * Breaks text into lines by adding one character at a time until the measured width
         * reaches maxWidthPx, so each full line ends at or just past the limit, not under it; the
         * remainder becomes the last line. With 30-pixel characters and a 270-pixel limit, each
         * line holds 9 characters. Empty text gives an empty list.
         */
        private ArrayList<String> getStringFilter(String name,
                                                  Paint paint, int maxWidthPx) {

            ArrayList<String> returnList = new ArrayList<String>();

            String currentString = "";
            for (int i = 0; i < name.length(); i++) {
                currentString = currentString + name.charAt(i);
                if (paint.measureText(currentString) >= maxWidthPx) {
                    returnList.add(currentString);
                    currentString = "";
                }
            }
            if (currentString != "") {
                returnList.add(currentString);
            }

            return returnList;
        }

        private RectF gotoRect = new RectF();

        private void drawDetail(Canvas canvas, Point point) {
            ArrayList<String> row1List = getStringFilter(name, titlePaint, MAX_ROW_WIDTH - 10);
            ArrayList<String> row2List = getStringFilter(address, addressPaint, MAX_ROW_WIDTH - 10);
            // The height stacks all rows plus one padding per row and one extra. One title row and
            // two address rows at density 1 give 16 + 26 + 20 = 62 pixels.
            int boxHeight = (row1List.size() * row1Height
                    + row2List.size() * row2Height + (row1List.size()
                    + row2List.size() + 1)
                    * padding);
            // The bottom of the bubble sits 30 dp above the pin point, so the bubble floats over
            // the pin.
            int boxShiftHeight = (int) (30 * (getResources()
                    .getDisplayMetrics().density));
            float boxWidth;

            if (row1List.size() < 2 && row2List.size() < 2) {
                // 行宽大于一行时，定值。否则按标题和地址宽度设置size
                float titleLength = titlePaint.measureText(name);
                float addressLength = addressPaint.measureText(address);
                if (titleLength > addressLength) {
                    boxWidth = titleLength + padding * 2;
                } else {
                    boxWidth = addressLength + padding * 2;
                }
            } else {
                boxWidth = MAX_ROW_WIDTH + padding * 2;
            }

            // gotoRect keeps the bubble's screen bounds, centred horizontally on the pin, for the
            // press test in onTouchEvent.
            gotoRect.set(point.x - boxWidth / 2, point.y - boxShiftHeight
                    - boxHeight, point.x + boxWidth / 2, point.y
                    - boxShiftHeight);

            canvas.drawRoundRect(gotoRect, 10, 10, innerPaint);

            canvas.drawRoundRect(gotoRect, 10, 10, outPaint);

            // Title baselines step down from the box top by row1Height plus padding.
            for (int i = 0; i < row1List.size(); i++) {
                canvas.drawText(row1List.get(i), point.x - boxWidth / 2
                        + padding, point.y - boxShiftHeight - boxHeight
                        + (i + 1) * (row1Height + padding), titlePaint);
            }

            // Address lines start below the title rows and step by the title row height plus
            // padding minus 3 pixels, not by row2Height.
            for (int i = 0; i < row2List.size(); i++) {
                canvas.drawText(row2List.get(i), point.x - boxWidth / 2
                        + padding, point.y - boxShiftHeight - boxHeight
                        + row1List.size() * (row1Height + padding) + (i + 1)
                        * (row1Height + padding - 3), addressPaint);
            }
        }

        public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
                            long when) {

            Projection projection = mapView.getProjection();
            if (!shadow) {
                // The microdegree Doubles are truncated to ints here. The pin bounds recorded
                // below use the normal pin's size even when the highlighted bitmap is drawn.
                GeoPoint geo = new GeoPoint(dLat.intValue(), dLng.intValue());

                Point point = new Point();
                projection.toPixels(geo, point);

                // 使用全局变量记录点的地图区域，onTap中使用
                pointMapRect.set(point.x - pointBitmap.getWidth() / 2, point.y
                        - pointBitmap.getHeight(), point.x
                        + pointBitmap.getWidth() / 2, point.y);

                // The bubble is drawn before the highlighted pin so that the pin stays on top of
                // it.
                if (this.equals(current)) {
                    drawDetail(canvas, point);
                    canvas.drawBitmap(pointOnBitmap, point.x
                                    - pointOnBitmap.getWidth() / 2,
                            point.y - pointOnBitmap.getHeight(), null);
                } else {
                    // 不是点击态时，画普通图片
                    canvas.drawBitmap(pointBitmap, point.x
                                    - pointBitmap.getWidth() / 2,
                            point.y - pointBitmap.getHeight(), null);
                }
            }
            return super.draw(canvas, mapView, shadow, when);
        }

        /**
         * Tests the tap against the pin bounds from the last draw. A hit selects this store,
         * recentres the map on it and moves it to the end of the overlay list. A miss clears the
         * selection only when this overlay was the selected one.
         */
        public boolean onTap(GeoPoint p, MapView mapView) {
            Point point = new Point();
            mapView.getProjection().toPixels(p, point);
            // 程序的覆盖物列表会变更，不能localVar = this，用equal来判断
            if (pointMapRect.contains(point.x, point.y)) {
                if (!this.equals(current)) {
                    current = this;
                }
                mapController.animateTo(new GeoPoint(dLat.intValue(), dLng.intValue()));
                changeTopTxt();
            } else if (this.equals(current)) {
                current = null;
            }
            return super.onTap(p, mapView);
        }

        /**
         * Swaps this overlay with the last one in the map's list, so [me, A, B, C] with A tapped
         * becomes [me, C, B, A]; the redraw then shows the new selection.
         */
        private void changeTopTxt() {
            // 点击变更时，直接使点击的覆盖物放到列表的最后
            int index = mapOverlays.indexOf(this);
            Overlay lastOverlay = mapOverlays.get(mapOverlays.size() - 1);
            mapOverlays.set(index, lastOverlay);
            mapOverlays.set(mapOverlays.size() - 1, this);
            mapView.invalidate();
        }

        /**
         * Only the selected overlay reacts, and only to a press inside its bubble bounds from the
         * last draw. It then opens ShopDetailAct with the store id under bid. A failure to start
         * the activity is ignored, and the event still goes to the superclass.
         */
        public boolean onTouchEvent(MotionEvent e, MapView mapView) {

            if (e.getAction() == MotionEvent.ACTION_DOWN
                    && current != null && this.equals(current) && current.gotoRect != null
                    && current.gotoRect.contains(e.getX(), e.getY())) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(MainMapActivityNew.this, ShopDetailAct.class);
                    intent.putExtra("bid", current.id);        //传递商家信息
                    startActivity(intent);
                } catch (Exception e1) {

                }
            }
            return super.onTouchEvent(e, mapView);
        }
    }
}
