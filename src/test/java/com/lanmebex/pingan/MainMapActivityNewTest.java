package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.ShopDetailAct;
import com.lanmebex.stub.StandInServer;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMapActivityNewTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static StoreLocationBean store(String id, String name, double lat, double lng, String address) {
        StoreLocationBean s = new StoreLocationBean();
        s.setId(id);
        s.setName(name);
        s.setDLat(lat);
        s.setDLng(lng);
        s.setAddress(address);
        return s;
    }

    /** The map as the store lists open it: their stores and the user's position. */
    private static MainMapActivityNew open(boolean withCentre) {
        ArrayList<StoreLocationBean> stores = new ArrayList<StoreLocationBean>();
        stores.add(store("b-101", "大众汽车特约维修站", 31.2320, 121.4730, "黄浦区南京东路100号"));
        stores.add(store("b-102", "好快洗车行", 31.2290, 121.4750, "黄浦区延安东路58号"));
        Intent intent = new Intent("com.lanmebex.pingan.map.View.New");
        intent.putExtra("storeList", stores);
        if (withCentre) {
            intent.putExtra("LATITUDE", 31.2304);
            intent.putExtra("LONGITUDE", 121.4737);
        }
        return Robolectric.buildActivity(MainMapActivityNew.class, intent).setup().get();
    }

    private static void touch(MapView view, int action, Point at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
    }

    private static Point draw(MapView view, GeoPoint p) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point at = new Point();
        view.getProjection().toPixels(p, at);
        return at;
    }

    private static GeoPoint centre(MapView view) {
        return view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void showsTheStoresAndOpensTheTappedOne() {
        MainMapActivityNew map = open(true);
        MapView view = (MapView) map.findViewById(R.id.mapView);
        List<Overlay> overlays = view.getOverlays();
        assertEquals(3, overlays.size());
        assertTrue(overlays.get(0) instanceof MainMapActivityNew.MyLocationOverlay);
        Overlay shop = overlays.get(2);
        assertTrue(shop instanceof MainMapActivityNew.StoreLocationOverlay);
        assertEquals(31230400, centre(view).getLatitudeE6(), 20);

        GeoPoint shopAt = new GeoPoint(31229000, 121475000);
        Point marker = draw(view, shopAt);
        touch(view, MotionEvent.ACTION_DOWN, new Point(marker.x, marker.y - 10));
        touch(view, MotionEvent.ACTION_UP, new Point(marker.x, marker.y - 10));
        assertEquals(121475000, centre(view).getLongitudeE6(), 20);
        assertSame(shop, overlays.get(overlays.size() - 1));
        assertNull(shadowOf(map).getNextStartedActivity());

        Point box = draw(view, shopAt);
        touch(view, MotionEvent.ACTION_DOWN, new Point(box.x, box.y - 50));
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("b-102", detail.getStringExtra("bid"));
    }

    @Test
    public void withoutACentreUsesTheCorrectedFixOrAsksForLocation() {
        MapView view = (MapView) open(false).findViewById(R.id.mapView);
        assertEquals(3, view.getOverlays().size());
        assertEquals("请在手机'设置'中开启所有定位服务", ShadowToast.getTextOfLatestToast());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.49);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        view = (MapView) open(false).findViewById(R.id.mapView);
        assertEquals(31237990, centre(view).getLatitudeE6(), 20);
        assertEquals(121494560, centre(view).getLongitudeE6(), 20);
        assertEquals("31.24", StandInServer.last("GPSURL").params.get("lat"));
    }
}
