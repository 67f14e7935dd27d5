/*
 * Opens MainMapActivityNew from BizCatList's parking shops and checks what it shows. parking
 * reaches the shop list, optionally picking a centre through the edit screen, and open builds the
 * map from the intent its map button started. draw renders the map and converts a geo point to
 * pixels, touch sends one MotionEvent, and centre reads the geo point at the view's middle. The
 * tests cover tapping a store marker and then its box, and centring on a corrected GPS fix,
 * including one that arrives late.
 */
package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.BizCatList;
import com.lanmebex.pingan.around.business.BizCatListTest;
import com.lanmebex.pingan.around.business.ShopDetailAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;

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

    /** BizCatList (the hub's app 6) with its parking shops, a place picked (withCentre) or the GPS's. */
    private static BizCatList parking(boolean withCentre) {
        BizCatList biz = BizCatListTest.open();
        ListView list = (ListView) biz.findViewById(R.id.list);
        // The category list is ready once its adapter holds 16 entries; the request count is taken
        // only after that, so it covers just the shop loads that follow.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
        int asked = StandInServer.requests("API2_URL").size();
        shadowOf(list).performItemClick(1);
        BizCatListTest.shops(biz, 2, asked + 1);
        if (withCentre) {
            biz.findViewById(R.id.btnEdit).performClick();
            // Feeds the picker's result straight back to BizCatList with lat and lng as strings,
            // which makes it load the shops again, hence asked + 2.
            shadowOf(biz).receiveResult(shadowOf(biz).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("lat", "31.2317").putExtra("lng", "121.4748"));
            BizCatListTest.shops(biz, 2, asked + 2);
        }
        return biz;
    }

    /** The map the business list's map button opens. */
    private static MainMapActivityNew open(BizCatList biz) {
        biz.findViewById(R.id.homeBtn).performClick();
        return Robolectric.buildActivity(MainMapActivityNew.class, shadowOf(biz).getNextStartedActivity()).setup().get();
    }

    private static void touch(MapView view, int action, Point at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x, at.y, 0));
    }

    private static Point draw(MapView view, GeoPoint p) {
        // Renders the map onto an offscreen bitmap of the view's size, so the overlays draw at the
        // current position before pixels are read.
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
        MainMapActivityNew map = open(parking(true));
        MapView view = (MapView) map.findViewById(R.id.mapView);
        List<Overlay> overlays = view.getOverlays();
        // Three overlays, with my location first and the store overlay third; the middle one is
        // not checked.
        assertEquals(3, overlays.size());
        assertTrue(overlays.get(0) instanceof MainMapActivityNew.MyLocationOverlay);
        Overlay shop = overlays.get(2);
        assertTrue(shop instanceof MainMapActivityNew.StoreLocationOverlay);
        // 31231700 is the picked 31.2317 latitude in microdegrees; the tolerance of 20 allows
        // 0.00002 degrees.
        assertEquals(31231700, centre(view).getLatitudeE6(), 20);

        GeoPoint shopAt = new GeoPoint(31232600, 121475800);
        Point marker = draw(view, shopAt);
        // A tap 10 pixels above the marker point hits the marker: the map recentres on the shop
        // and keeps the store overlay last, but opens nothing.
        touch(view, MotionEvent.ACTION_DOWN, new Point(marker.x, marker.y - 10));
        touch(view, MotionEvent.ACTION_UP, new Point(marker.x, marker.y - 10));
        assertEquals(121475800, centre(view).getLongitudeE6(), 20);
        assertSame(shop, overlays.get(overlays.size() - 1));
        assertNull(shadowOf(map).getNextStartedActivity());

        // Redrawn because the map has moved; 50 pixels above the marker falls on the box shown for
        // it, and a down event there opens ShopDetailAct for the shop's bid.
        Point box = draw(view, shopAt);
        touch(view, MotionEvent.ACTION_DOWN, new Point(box.x, box.y - 50));
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(ShopDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("30801", detail.getStringExtra("bid"));
    }

    @Test
    public void withoutACentreUsesTheCorrectedFixOrAsksForLocation() {
        BizCatList biz = parking(false);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Clears the last known GPS fix so the map opens with none, while fix keeps the original
        // for later.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MapView view = (MapView) open(biz).findViewById(R.id.mapView);
        assertEquals(3, view.getOverlays().size());
        assertEquals("请在手机'设置'中开启所有定位服务", ShadowToast.getTextOfLatestToast());
        // A final copy for the lambda below, since view is reassigned later.
        MapView waiting = view;
        Screens.position(fix.getLatitude(), fix.getLongitude()); // a fix comes later: the map and its marker move to it
        // 31237990 microdegrees is 31.23799, the 31.24 fix less the 0.00201 latitude delta
        // GPSCorrectTest shows the server giving for it.
        assertTrue(Screens.idleUntil(() -> Math.abs(centre(waiting).getLatitudeE6() - 31237990) <= 20));

        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        view = (MapView) open(biz).findViewById(R.id.mapView);
        // With the fix available at start, the map opens already on the corrected position, and
        // the GPSURL request carries the fix's 31.24.
        assertEquals(31237990, centre(view).getLatitudeE6(), 20);
        assertEquals(121494560, centre(view).getLongitudeE6(), 20);
        assertEquals("31.24", StandInServer.last("GPSURL").params.get("lat"));
    }
}
