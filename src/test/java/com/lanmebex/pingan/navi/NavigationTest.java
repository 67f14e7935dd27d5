/*
 * Robolectric tests of Navigation, NaviRouteList and NaviSettings. hub sets a phone number and a
 * last known GPS location before building the hub, so the values later sent to SAVE_LINE are
 * known. callAndTakeRoute presses the call button, confirms the welcome dialog, checks the dial
 * intent, then pauses and resumes Navigation as if coming back from the call, confirms the route
 * offer and returns the intent for NaviRouteList. drive waits 2 s and then feeds a new location
 * through LocationManager; TTSEngine.spoken and the latest toast record what the guidance said.
 * The tests cover step-by-step prompts to the destination, a history row with an off-route
 * warning, failure cases and the settings screen.
 */
package com.lanmebex.pingan.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.navigation.NaviSettings;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.sinovoice.ejtts.TTSEngine;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Instance fields, so each test gets them afresh from the application that test runs with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /** The hub as a user reaches it from the start, with a GPS fix and a phone number. */
    private AppList hub(String userid) {
        // This number is the phone value expected in SAVE_LINE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");
        // SAVE_LINE is expected to carry this location corrected: 31.24 - 0.00201 = 31.23799 and
        // 121.49 + 0.00456 = 121.49456.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.24, 121.49, 0));
        return Screens.hub(userid);
    }

    /** Navigation as the hub's menu entry 语音导航 opens it. */
    private static ActivityController<Navigation> open(AppList hub) {
        return Robolectric.buildActivity(Navigation.class, Screens.menu(hub, "语音导航")).setup();
    }

    private static Location fix(double lat, double lng, float bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setBearing(bearing);
        // The location is stamped with the current elapsed time, as a location just received would
        // be.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The device at a (corrected) position, 2 s after its last fix: its GPS gives the fix before GPSURL's correction. */
    private void drive(double lat, double lng, float bearing) {
        // The main looper's clock moves 2 s forward before each location, so successive locations
        // are spaced in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The offsets undo the correction, so the app's corrected position is the one given: for
        // example 31.2300, 121.4701 is fed in as 31.23201, 121.46554.
        shadowOf(lm).simulateLocation(fix(lat + 0.00201, lng - 0.00456, bearing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showing(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so a dialog without a message compares
        // unequal instead of throwing.
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, such as the dial or the next dialog, before the
        // caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the voice service and, back from the call, takes the unfinished route: the intent it opens. */
    private static Intent callAndTakeRoute(ActivityController<Navigation> controller) {
        Navigation nav = controller.get();
        nav.findViewById(R.id.callCustomerBtn).performClick();
        assertTrue(Screens.idleUntil(() -> showing("欢迎使用平安导航")));
        confirm();
        Intent dial = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
        // Pausing and resuming stands for leaving the app for the call and coming back; the route
        // offer must appear on resume.
        controller.pause().resume();
        assertTrue(Screens.idleUntil(() -> showing("您已拨打过语音导航，现在要获取导航线路吗？")));
        confirm();
        return shadowOf(nav).getNextStartedActivity();
    }

    @Test
    public void theCalledRouteIsListedAndPromptedStepByStepToTheDestination() throws Exception {
        Intent route = callAndTakeRoute(open(hub("u-1")));
        Map<String, String> saved = StandInServer.last("SAVE_LINE").params;
        assertEquals("u-1", saved.get("userid"));
        assertEquals("13812345678", saved.get("phone"));
        assertEquals(31.23799, Double.parseDouble(saved.get("lat")), 1e-9);
        assertEquals(121.49456, Double.parseDouble(saved.get("lon")), 1e-9);
        assertEquals("u-1", StandInServer.last("LAST_UNCOMPLETE_LINE").params.get("userid"));
        assertEquals(NaviRouteList.class.getName(), route.getComponent().getClassName());
        // The destination is passed as a four-decimal latitude,longitude string.
        assertEquals("31.2360,121.4850", route.getStringExtra("destination_sll"));
        ActivityController<NaviRouteList> list = Robolectric.buildActivity(NaviRouteList.class, route).setup();
        assertEquals("从人民广场到南京东路步行街，全程2.1公里，约7分钟",
                ((TextView) list.get().findViewById(R.id.route_tip)).getText().toString());
        assertEquals("沿人民大道向东行驶857米\n857米\n3分钟\n"
                + "左转进入西藏中路，向北行驶666米\n666米\n2分钟\n"
                + "右转进入南京东路，向东行驶571米到达终点\n571米\n2分钟\n",
                Screens.text(list.get().findViewById(R.id.list)));

        // the device moves along the route
        TTSEngine.spoken.clear();
        // Each row is latitude, longitude, bearing: two locations heading east, a turn north at
        // 121.4790, then east along 31.2360; 121.4774 is about 152 m before the first turn and
        // 31.2345 is about 167 m before the second, which is where the 150 m and 160 m prompts are
        // expected.
        double[][] along = {{31.2300, 121.4701, 90}, {31.2300, 121.4774, 90}, {31.2303, 121.4790, 0},
            {31.2345, 121.4790, 0}, {31.2360, 121.4792, 90}, {31.2360, 121.4848, 90}};
        for (double[] at : along) {
            drive(at[0], at[1], (float) at[2]);
        }
        // The expected order is the first step, a warning before each of the two turns, the next
        // step at each turn, and play.END at the destination: six entries in all.
        assertEquals(Arrays.asList("沿人民大道向东行驶857米", "前方150米从人民大道左转,进入西藏中路",
                "左转进入西藏中路，向北行驶666米", "前方160米从西藏中路右转,进入南京东路",
                "右转进入南京东路，向东行驶571米到达终点", play.END), TTSEngine.spoken);
        assertEquals(play.END, ShadowToast.getTextOfLatestToast());

        // then drives on past the destination, and northwards 400 m off the last step: the guidance is over
        for (int i = 1; i < 4; i++) {
            // Three locations about 28 m apart carry on east past the destination's longitude of
            // 121.4848.
            drive(31.2360, 121.4848 + i * 0.0003, 90);
        }
        for (int i = 0; i < 5; i++) {
            drive(31.2400 + i * 0.0002, 121.4830, 0);
        }
        // Still six entries and the same toast, so once the guidance has ended, neither going past
        // the end nor going off route adds a prompt.
        assertEquals(6, TTSEngine.spoken.size());
        assertEquals(play.END, ShadowToast.getTextOfLatestToast());
        list.destroy();
    }

    @Test
    public void aHistoryRowListsTheRouteToItsDestinationAndSaysWhenOffIt() throws Exception {
        AppList hub = hub("u-1");
        Robolectric.buildActivity(NaviRouteList.class, callAndTakeRoute(open(hub))).setup();
        Navigation again = open(hub).get();
        ListView history = (ListView) again.findViewById(R.id.list);
        // The history holds one row, the destination of the route saved by the first call.
        assertEquals("目的地：南京东路步行街\n", Screens.text(history));
        // performItemClick is given a null view; only position 0 is needed to open that row's
        // route.
        history.performItemClick(null, 0, 0);
        Intent row = shadowOf(again).getNextStartedActivity();
        assertEquals(NaviRouteList.class.getName(), row.getComponent().getClassName());
        NaviRouteList list = Robolectric.buildActivity(NaviRouteList.class, row).setup().get();
        // from the corrected fix 31.23799,121.49456 west to the destination's longitude, then south
        assertEquals("向西行驶907米\n907米\n2分钟\n左转，向南行驶221米到达终点\n221米\n1分钟\n",
                Screens.text(list.findViewById(R.id.list)));
        for (int i = 0; i < 5; i++) { // 400 m north of the first step
            drive(31.2420 + i * 0.0002, 121.4900, 0);
        }
        assertEquals("您已偏离航线", ShadowToast.getTextOfLatestToast());

        // With no last known location, the route list cannot plan from the current position, so it
        // must toast and show an empty list.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        list = Robolectric.buildActivity(NaviRouteList.class, row).setup().get();
        assertEquals("没有找到路线!", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(list.findViewById(R.id.list)));
    }

    @Test
    public void networkErrorOrNoUnfinishedRouteShowsNothing() throws Exception {
        // For u-none no unfinished route is expected, so the offer after the call must never
        // appear.
        ActivityController<Navigation> controller = open(hub("u-none"));
        Navigation nav = controller.get();
        // With the server down the first press must close its dialog and start nothing, not even
        // the dial.
        StandInServer.down = true;
        nav.findViewById(R.id.callCustomerBtn).performClick();
        assertTrue(Screens.idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertNull(shadowOf(nav).getNextStartedActivity());

        StandInServer.down = false;
        nav.findViewById(R.id.callCustomerBtn).performClick();
        assertTrue(Screens.idleUntil(() -> showing("欢迎使用平安导航")));
        confirm();
        controller.pause().resume();
        // Both are awaited: the LAST_UNCOMPLETE_LINE request has been sent and its dialog has
        // closed, so the check for the offer below is not made too early.
        assertTrue(Screens.idleUntil(() -> StandInServer.last("LAST_UNCOMPLETE_LINE") != null
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals("u-none", StandInServer.last("LAST_UNCOMPLETE_LINE").params.get("userid"));
        assertFalse(showing("您已拨打过语音导航，现在要获取导航线路吗？"));
    }

    @Test
    public void settingsButtonOpensTheNavigationSettings() throws Exception {
        Navigation nav = open(hub("u-1")).get();
        nav.findViewById(R.id.naviSettingBtn).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(NaviSettings.class.getName(), intent.getComponent().getClassName());
        NaviSettings settings = Robolectric.buildActivity(NaviSettings.class, intent).setup().get();
        assertEquals("导航设置", settings.getTitle().toString());
        TextView line = (TextView) settings.findViewById(R.id.data_line);
        assertEquals("推荐路线", line.getText().toString());
        // The line row opens a single-choice dialog for route planning.
        settings.findViewById(R.id.lay_line_edit).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("路线规划", shadowOf(choose).getTitle().toString());
        // Item 2 is the third choice; picking it must update the row's text at once.
        shadowOf(choose).clickOnItem(2);
        assertEquals("高速优先", line.getText().toString());
    }
}
