/*
 * Exercises the weather screen, which the hub's row at position 2 opens, against StandInServer.
 * The tests check the forecast shown, the request arguments the screen sends (read back from the
 * last API2_URL call), changing city through CitiesAct, the nearest-city lookup from a device
 * position, and the toast and dialog shown with neither a position nor a network. The position,
 * isFirstTimeWeather and the server's down flag are static and shared between tests. So each test
 * starts at position 0,0 and ends with the server up and the first-time flag cleared.
 */
package com.lanmebex.pingan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.city.CitiesAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.CitiesConst;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaWeatherActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void noPosition() {
        // Zero latitude and longitude stand for no known position; Screens.hub also sets both to
        // zero before opening the hub.
        LanmebexUtil.myLatitude = LanmebexUtil.myLongitude = 0;
    }

    @After
    public void up() {
        StandInServer.down = false;
        LanmebexUtil.isFirstTimeWeather = false;
    }

    private static String args() {
        // Parameters of the most recent API2_URL request StandInServer recorded; the args value
        // holds the XML with type, lat, lng and cityid.
        return StandInServer.last("API2_URL").params.get("args");
    }

    @Test
    public void showsTheWeatherAndChangesTheCityBySearch() {
        LanmebexUtil.isFirstTimeWeather = false;
        // Screens.shown waits up to ten seconds for the car-wash advice, so the whole reply has
        // been drawn before the text is checked.
        Activity weather = Screens.click(Screens.hub(""), 2);
        String text = Screens.shown(weather, "适宜洗车");
        // With no position the request names city 1; the forecast comes back one TextView per
        // line, which is why Screens.text joins the fields with newlines.
        assertTrue(args().contains("<cityid>1</cityid>"));
        assertTrue(text, text.contains("北京\n4℃~16℃\n晴\n北风   3-4级\n"));
        assertTrue(text.contains("天气晴好，未来两天无雨，风力不大，适宜洗车。"));

        weather.findViewById(R.id.homeBtn).performClick();
        // homeBtn starts the city picker for a result, with CitiesConst.paWeatherCity as its type
        // extra.
        IntentForResult pick = shadowOf(weather).getNextStartedActivityForResult();
        assertEquals(CitiesConst.paWeatherCity, pick.intent.getStringExtra("type"));
        // Robolectric only records a started activity, so the picker is built by hand from the
        // captured Intent.
        CitiesAct cities = Robolectric.buildActivity(CitiesAct.class, pick.intent).setup().get();
        Screens.shown(cities, "广州");
        // The search is typed only after the picker's private isworking field, read by reflection,
        // turns false, so the filter runs over the loaded list.
        assertTrue(Screens.idleUntil(() -> !(Boolean) ReflectionHelpers.getField(cities, "isworking")));
        ((EditText) cities.findViewById(R.id.editId)).setText("shang");
        ListView list = (ListView) cities.findViewById(R.id.list);
        // The pinyin prefix shang leaves one row, 上海, and clicking it finishes the picker with
        // city id 2 in the cityId extra.
        assertEquals("上海\n", Screens.text(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(cities.isFinishing());
        assertEquals("2", shadowOf(cities).getResultIntent().getStringExtra("cityId"));

        // Handing the picker's result back makes the weather screen ask for city 2 and draw the
        // Shanghai forecast.
        shadowOf(weather).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(Screens.idleUntil(() -> args().contains("<cityid>2</cityid>")));
        Screens.shown(weather, "上海\n9℃~13℃\n小雨\n东风   3-4级\n");

        StandInServer.down = true;
        // A second picker opened with the server down still lists 广州.
        Screens.shown(Robolectric.buildActivity(CitiesAct.class, pick.intent).setup().get(), "广州");
    }

    @Test
    public void withALocationShowsTheWeatherOfTheNearestCity() {
        LanmebexUtil.isFirstTimeWeather = false;
        // A fix near Guangzhou makes the request use type 0 with lat and lng instead of a city id.
        // The finally block clears the position even when an assertion fails.
        Screens.position(23.1, 113.3);
        try {
            Screens.shown(Screens.click(Screens.hub(""), 2), "广州\n18℃~25℃\n雷阵雨\n");
            assertTrue(args().contains("<type>0</type><lat>23.1</lat><lng>113.3</lng>"));
        } finally {
            LanmebexUtil.myLatitude = 0;
            LanmebexUtil.myLongitude = 0;
        }
    }

    @Test
    public void withoutALocationAsksForACityAndReportsANetworkError() {
        AppList hub = Screens.hub("");
        // The hub is opened first, with the server up; only then are the first-time flag and the
        // outage set, so they affect just the weather screen.
        LanmebexUtil.isFirstTimeWeather = true;
        StandInServer.down = true;
        Dispatcher.paWeatherHandler = null; // as on the app's first start
        Activity weather = Screens.click(hub, 2);
        // With the network down a toast reports the failed fetch. Because there is no position, a
        // dialog asks for a city to be chosen by hand. Its positive button starts CitiesAct and
        // leaves isFirstTimeWeather false.
        assertTrue(Screens.idleUntil(() -> "获取数据异常,请检查下您的网络。".equals(ShadowToast.getTextOfLatestToast())));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("没有获取到您的位置，请手动切换城市", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work the click posted run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent cities = shadowOf(weather).getNextStartedActivity();
        assertEquals(CitiesAct.class.getName(), cities.getComponent().getClassName());
        assertFalse(LanmebexUtil.isFirstTimeWeather);
    }

    @Test
    public void withTheDevicePositionAsksTheWeatherThereAsItChanges() {
        // The fix is set before Screens.hub zeroes LanmebexUtil's fields, yet the request still
        // carries 32.06 and 118.78 with an empty cityid.
        Screens.position(32.06, 118.78);
        AppList hub = Screens.hub("u-1");
        String text = Screens.shown(Screens.click(hub, 2), "适宜洗车");
        assertTrue(args(), args().contains("<type>0</type><lat>32.06</lat><lng>118.78</lng><cityid></cityid>"));
        assertTrue(text, text.contains("南京\n6℃~12℃\n"));

        Screens.position(31.230416, 121.473701);
        // The second fix must reach myLatitude through the location listener before the weather
        // screen is reopened, or the next request would still carry Nanjing.
        assertTrue(Screens.idleUntil(() -> LanmebexUtil.myLatitude == 31.230416));
        text = Screens.shown(Screens.click(hub, 2), "适宜洗车");
        assertTrue(args(), args().contains("<type>0</type><lat>31.230416</lat><lng>121.473701</lng>"));
        assertTrue(text, text.contains("上海\n9℃~13℃\n"));
    }
}
