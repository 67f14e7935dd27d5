/*
 * Robolectric tests of the traffic map. It shows the place name for the device's GPS location and
 * centres its one overlay there. It lets the user pick another place through a map screen started
 * for a result, keeps that place when later locations arrive, and returns to the latest location
 * on reset. openAt sets the last known location before the activity is built, because the screen
 * reads it during setup.
 */
package com.lanmebex.pingan.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TraffiCheckActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    /** The traffic map, opened with the device's GPS at (lat, lng). */
    public static TraffiCheckActivity openAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
        return Robolectric.buildActivity(TraffiCheckActivity.class, Screens.menu("u-1", "路况")).setup().get();
    }

    private static String place(Activity a) {
        return ((TextView) a.findViewById(R.id.myLocation)).getText().toString();
    }

    /** The map's centre, where its one overlay, the place, is drawn. */
    private static GeoPoint centre(Activity a) {
        MapView view = (MapView) a.findViewById(R.id.myMapView);
        assertEquals(1, view.getOverlays().size());
        // Maps the view's middle pixel back through the projection, so the checks compare
        // micro-degrees within a tolerance.
        return view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static IntentForResult askForPlace(TraffiCheckActivity traffic) {
        traffic.findViewById(R.id.changeTxt).performClick();
        return shadowOf(traffic).getNextStartedActivityForResult();
    }

    @Test
    public void showsTheCorrectedFixAndUsesThePickedPlace() {
        TraffiCheckActivity traffic = openAt(31.24, 121.49);
        assertEquals("上海市 黄浦区 外滩", place(traffic));
        // The centre uses the corrected location: 31.24 − 0.00201 = 31.23799, which is 31237990 in
        // micro-degrees, checked within 200.
        assertEquals(31237990, centre(traffic).getLatitudeE6(), 200);
        // The place lookup receives the raw longitude, 121.49, not the corrected one.
        assertEquals("121.49", StandInServer.last("GPSURL").params.get("long"));

        IntentForResult ask = askForPlace(traffic);
        assertEquals("com.lanmebex.pingan.map.View", ask.intent.getAction());
        // The picker is a map screen started by action with the SET_LOCATION request code; its
        // result carries lat and lng as strings.
        assertEquals(TraffiCheckActivity.SET_LOCATION, ask.requestCode);
        shadowOf(traffic).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", "31.2304").putExtra("lng", "121.4737"));
        assertEquals("上海市 黄浦区 人民广场", place(traffic));
        // A picked place is used as given: 121.4737 becomes 121473700 with no offset added.
        assertEquals(121473700, centre(traffic).getLongitudeE6(), 200);
    }

    @Test
    public void keepsThePickedPlaceUntilReset() {
        TraffiCheckActivity traffic = openAt(31.24, 121.49);
        IntentForResult ask = askForPlace(traffic);
        // A cancelled pick with no data leaves the place taken from the GPS location.
        shadowOf(traffic).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("上海市 黄浦区 外滩", place(traffic));

        shadowOf(traffic).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", "31.2304").putExtra("lng", "121.4737"));
        LocationManager lm = (LocationManager) traffic.getSystemService(Context.LOCATION_SERVICE);
        // A new location after a pick does not move the place; idling first makes sure the update
        // has been delivered.
        shadowOf(lm).simulateLocation(fix(31.25, 121.50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市 黄浦区 人民广场", place(traffic));

        // Reset drops the picked place and shows the place for the latest simulated location, not
        // the one set at start.
        traffic.findViewById(R.id.btnReset).performClick();
        assertEquals("上海市 浦东新区 陆家嘴", place(traffic));
    }
}
