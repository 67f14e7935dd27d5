/*
 * Checks the app-list hub: which entries the server returns for a user, the weather line in its
 * title, whether the message service starts, and the texts shown for an empty list or a network
 * failure. The helper shown stores a user id in preferences, launches the main Activity and
 * follows it into the next screen.
 */
package com.lanmebex.pingan.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.lanmebex.pingan.LanmebexMain;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.messagecenter.bean.MessageService;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.LanmebexUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
        // The position fields are static; resetting them keeps a position set through
        // Screens.position in one test from reaching the next.
        LanmebexUtil.myLatitude = LanmebexUtil.myLongitude = 0;
    }

    private String shown(String userid, String until) {
        // commit writes synchronously, so the id is already stored when the main Activity is built
        // on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
        Activity list = Screens.open(Screens.next(Robolectric.buildActivity(LanmebexMain.class).setup().get()));
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains(until)));
        return Screens.text(list);
    }

    @Test
    public void listsTheAppsOfTheServer() {
        String text = shown("u-1", "周边商家");
        assertTrue(text.contains("车主导航\n车险服务\n车主助手\n新闻资讯\n欢乐老虎机\n周边商家\n"));
        assertEquals("u-1", StandInServer.last("GET_APP_LIST").params.get("userid"));
    }

    @Test
    public void theTitleShowsTheWeatherOfTheDeviceOrTheDefaultCityAndAKnownUserGetsTheMessageService() {
        AppList guest = Screens.hub("");
        // With the empty user id and no position set, the title shows the Shanghai weather and no
        // service is started.
        Screens.shown(guest, "上海市 小雨 9℃~13℃ 东风3-4级");
        assertNull(shadowOf(guest).getNextStartedService());

        Screens.position(39.92, 116.42);
        AppList hub = Screens.hub("u-1");
        Screens.shown(hub, "北京市 晴 4℃~16℃ 北风3-4级");
        assertEquals("116.42", StandInServer.last("GET_WEATHER").params.get("lon"));
        assertEquals(MessageService.class.getName(), shadowOf(hub).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void saysWhenTheListIsEmptyOrTheNetworkFails() {
        Context c = RuntimeEnvironment.getApplication();
        // u-none is a user for whom the server returns no apps, so the empty-list text appears
        // instead of entries.
        shown("u-none", c.getString(R.string.err_applist_empty));
        StandInServer.down = true;
        shown("u-1", c.getString(R.string.err_applist_network));
    }
}
