/*
 * Checks the map place-picker from two entry points. From the traffic screen it centres on the
 * device's position and returns a tapped point as lat and lng string extras. From the
 * shop-category screen with no fix it starts on a default point and moves to each address typed
 * into the search field. Map centres are read by projecting the middle pixel of the MapView back
 * to coordinates.
 */
package com.lanmebex.pingan.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.traffic.TraffiCheckActivity;
import com.lanmebex.pingan.traffic.TraffiCheckActivityTest;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static GeoPoint centre(MyLocation pick) {
        MapView view = (MapView) pick.findViewById(R.id.myMapView);
        // fromPixels turns the view's middle pixel into coordinates, which is the map centre at
        // whatever zoom the map shows.
        return view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void opensOnTheDevicesPlaceAndReturnsThePickedOne() {
        TraffiCheckActivity traffic = TraffiCheckActivityTest.openAt(31.24, 121.49); // named 上海市 黄浦区 外滩
        traffic.findViewById(R.id.changeTxt).performClick();
        Intent ask = shadowOf(traffic).getNextStartedActivityForResult().intent;
        MyLocation pick = Robolectric.buildActivity(MyLocation.class, ask).setup().get();
        // E6 values are degrees times one million, so the delta of 20 allows 0.00002 degrees.
        assertEquals(31240000, centre(pick).getLatitudeE6(), 20);
        assertEquals(121490000, centre(pick).getLongitudeE6(), 20);

        MapView view = (MapView) pick.findViewById(R.id.myMapView);
        long now = SystemClock.uptimeMillis();
        // A tap 100 pixels right of centre with no vertical offset, so the picked latitude stays
        // 31.24.
        pick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                view.getWidth() / 2 + 100, view.getHeight() / 2, 0));
        pick.findViewById(R.id.decButton).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent back = shadowOf(pick).getResultIntent();
        assertEquals(31.24, Double.parseDouble(back.getStringExtra("lat")), 2e-5);
        // Expected longitude for a 100-pixel offset on a world 256 << 15 = 8388608 pixels wide:
        // 100 × 360 / 8388608 ≈ 0.004292 degrees, giving about 121.494292.
        assertEquals(121.49 + 100 * 360.0 / (256 << 15), Double.parseDouble(back.getStringExtra("lng")), 2e-5);
    }

    @Test
    public void searchesTheTypedPlaceAndStartsOnTheDefaultOne() {
        Activity biz = Screens.click(Screens.hub(""), 5); // BizCatList, the device without a fix
        biz.findViewById(R.id.btnEdit).performClick();
        MyLocation pick = Robolectric.buildActivity(MyLocation.class, shadowOf(biz).getNextStartedActivity()).setup().get();
        assertEquals(31230416, centre(pick).getLatitudeE6(), 20);
        assertEquals(121473701, centre(pick).getLongitudeE6(), 20);

        // Pressing search before anything is typed leaves the map where it was.
        pick.findViewById(R.id.myButton).performClick();
        assertEquals(31230416, centre(pick).getLatitudeE6(), 20);
        search(pick, "徐家汇");
        assertEquals(31195500, centre(pick).getLatitudeE6(), 20);
        assertEquals(121436500, centre(pick).getLongitudeE6(), 20);
        search(pick, "北京 中关村");
        assertEquals(39983400, centre(pick).getLatitudeE6(), 20);
        assertEquals(116316000, centre(pick).getLongitudeE6(), 20);
        search(pick, "火星基地"); // no such place: the map stays
        assertEquals(39983400, centre(pick).getLatitudeE6(), 20);
    }

    private static void search(MyLocation pick, String address) {
        ((EditText) pick.findViewById(R.id.myEditText)).setText(address);
        pick.findViewById(R.id.myButton).performClick();
    }
}
