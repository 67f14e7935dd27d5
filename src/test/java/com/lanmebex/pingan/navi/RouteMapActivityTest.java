package com.lanmebex.pingan.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lanmebex.pingan.StoreLocationBean;
import com.lanmebex.pingan.abc.R;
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
public class RouteMapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static StoreLocationBean place(String id, String name, double lat, double lng, String address) {
        StoreLocationBean s = new StoreLocationBean();
        s.setId(id);
        s.setName(name);
        s.setDLat(lat);
        s.setDLng(lng);
        s.setAddress(address);
        return s;
    }

    /** The map with the places its "storeList" extra carries (nothing in the code opens it). */
    private MapView open() {
        ArrayList<StoreLocationBean> places = new ArrayList<StoreLocationBean>();
        places.add(place("1", "中石化西藏中路加油站", 31.2385, 121.4950, "黄浦区西藏中路300号"));
        places.add(place("2", "平安车险理赔服务点", 31.2370, 121.4935, "黄浦区福州路88号"));
        Intent intent = new Intent(app, RouteMapActivity.class).putExtra("storeList", places);
        return (MapView) Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get()
                .findViewById(R.id.mapView);
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    @Test
    public void drawsThePlacesAndTheCorrectedPosition() {
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.24, 121.49));
        MapView view = open();
        List<Overlay> overlays = view.getOverlays();
        assertEquals(3, overlays.size());
        assertTrue(overlays.get(1) instanceof RouteMapActivity.StoreLocationOverlay);
        GeoPoint me = ((RouteMapActivity.MyLocationOverlay) overlays.get(0)).getGeoPoint();
        assertEquals(31237990, me.getLatitudeE6(), 1);
        assertEquals(121494560, me.getLongitudeE6(), 1);
        assertEquals("31.24", StandInServer.last("GPSURL").params.get("lat"));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        shadowOf(lm).simulateLocation(fix(31.25, 121.50));
        shadowOf(Looper.getMainLooper()).idle();
        me = ((RouteMapActivity.MyLocationOverlay) overlays.get(0)).getGeoPoint();
        assertEquals(31247990, me.getLatitudeE6(), 1);
        assertEquals(121504560, me.getLongitudeE6(), 1);
    }

    @Test
    public void withoutAFixAsksForTheLocationServices() {
        MapView view = open();
        assertEquals("请在手机'设置'中开启所有定位服务", ShadowToast.getTextOfLatestToast());
        assertEquals(3, view.getOverlays().size());
    }
}
