/*
 * Checks GPSCorrect.getGPSData against StandInServer. A first fix is corrected with the server's
 * deltas and the query it sent is checked. Later fixes near the saved centre reuse the stored
 * correction without a request, while distant ones ask again. A network failure yields zero deltas
 * and saves no centre.
 */
package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Storage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPSCorrectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // down is static and shared by every test, so resetting it after each one stops an outage
        // from leaking into the next.
        StandInServer.down = false;
    }

    @Test
    public void correctsFromTheServerAndKeepsTheCorrectionNearby() {
        GPSData data = GPSCorrect.getGPSData(context, 31.24, 121.49);
        assertEquals(0.00201, data.getDeltalat(), 1e-9);
        assertEquals(-0.00456, data.getDeltalong(), 1e-9);
        assertEquals(31.24, data.getCenterlat(), 1e-9);
        StandInServer.Request sent = StandInServer.last("GPSURL");
        assertEquals("1", sent.params.get("type"));
        assertEquals("31.24", sent.params.get("lat"));
        assertEquals("121.49", sent.params.get("long"));
        assertEquals("0.05", Storage.getString(context, "GPS_CORRENT_SETTING", "DELTA_RADIUS"));

        // 31.26,121.47 is 0.02 from the saved 31.24,121.49 centre on each axis, inside the stored
        // 0.05 radius, so the request count must not move.
        int asked = StandInServer.requests("GPSURL").size();
        assertEquals(0.00201, GPSCorrect.getGPSData(context, 31.26, 121.47).getDeltalat(), 1e-9);
        assertEquals(asked, StandInServer.requests("GPSURL").size());

        // 39.9,116.4 lies far outside that radius, so exactly one new request is made.
        assertEquals(39.9, GPSCorrect.getGPSData(context, 39.9, 116.4).getCenterlat(), 1e-9);
        assertEquals(asked + 1, StandInServer.requests("GPSURL").size());
    }

    @Test
    public void networkErrorLeavesTheFixUncorrected() {
        StandInServer.down = true;
        GPSData data = GPSCorrect.getGPSData(context, 31.24, 121.49);
        assertEquals(0.0, data.getDeltalat(), 0);
        assertEquals(0.0, data.getDeltalong(), 0);
        assertEquals("", Storage.getString(context, "GPS_CORRENT_SETTING", "CENTER_LAT"));
    }
}
