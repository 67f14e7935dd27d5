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
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.navi.bean.StepsBean;
import com.lanmebex.pingan.navigation.NaviSettings;
import com.lanmebex.pingan.update.bean.UpdateHandler;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Configuration;

import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /** Navigation as a user has it: the voice service the splash learnt, a GPS fix, a phone number. */
    private ActivityController<Navigation> open(String userid) throws Exception {
        app.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE).edit().putString("User_Id", userid).commit();
        SAXParserFactory.newInstance().newSAXParser().parse(Configuration.GET_UPDATE_FLAG + "userid=" + userid,
                new UpdateHandler());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.49);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(Navigation.class, Screens.menu(userid, "语音导航")).setup();
    }

    private static boolean showing(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        controller.pause().resume();
        assertTrue(Screens.idleUntil(() -> showing("您已拨打过语音导航，现在要获取导航线路吗？")));
        confirm();
        return shadowOf(nav).getNextStartedActivity();
    }

    @Test
    public void savesThePositionThenLoadsTheUnfinishedRoute() throws Exception {
        Intent route = callAndTakeRoute(open("u-1"));
        Map<String, String> saved = StandInServer.last("SAVE_LINE").params;
        assertEquals("u-1", saved.get("userid"));
        assertEquals("13812345678", saved.get("phone"));
        assertEquals(31.23799, Double.parseDouble(saved.get("lat")), 1e-9);
        assertEquals(121.49456, Double.parseDouble(saved.get("lon")), 1e-9);
        assertEquals("u-1", StandInServer.last("LAST_UNCOMPLETE_LINE").params.get("userid"));
        assertEquals(NaviRouteList.class.getName(), route.getComponent().getClassName());
        assertEquals(3, ((StepsBean) route.getSerializableExtra("STEPS")).getSteps().size());
        assertEquals(saved.get("lat") + "," + saved.get("lon"), route.getStringExtra("destination_sll"));
    }

    @Test
    public void routeListShowsTheStepsAndJoinsTheHistory() throws Exception {
        Intent route = callAndTakeRoute(open("u-1"));
        NaviRouteList list = Robolectric.buildActivity(NaviRouteList.class, route).setup().get();
        assertEquals("从人民广场到南京东路步行街，全程2.1公里，约7分钟",
                ((TextView) list.findViewById(R.id.route_tip)).getText().toString());
        assertEquals("沿人民大道向东行驶857米\n857米\n3分钟\n"
                + "左转进入西藏中路，向北行驶666米\n666米\n2分钟\n"
                + "右转进入南京东路，向东行驶571米到达终点\n571米\n2分钟\n",
                Screens.text(list.findViewById(R.id.list)));

        Navigation again = open("u-1").get();
        ListView history = (ListView) again.findViewById(R.id.list);
        assertEquals("目的地：南京东路步行街\n", Screens.text(history));
        history.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(again).getNextStartedActivity();
        assertEquals(NaviRouteList.class.getName(), reopen.getComponent().getClassName());
        assertEquals(route.getStringExtra("destination_sll"), reopen.getStringExtra("destination_sll"));
    }

    @Test
    public void networkErrorOrNoUnfinishedRouteShowsNothing() throws Exception {
        ActivityController<Navigation> controller = open("u-none");
        Navigation nav = controller.get();
        StandInServer.down = true;
        nav.findViewById(R.id.callCustomerBtn).performClick();
        assertTrue(Screens.idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertNull(shadowOf(nav).getNextStartedActivity());

        StandInServer.down = false;
        nav.findViewById(R.id.callCustomerBtn).performClick();
        assertTrue(Screens.idleUntil(() -> showing("欢迎使用平安导航")));
        confirm();
        controller.pause().resume();
        assertTrue(Screens.idleUntil(() -> StandInServer.last("LAST_UNCOMPLETE_LINE") != null
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals("u-none", StandInServer.last("LAST_UNCOMPLETE_LINE").params.get("userid"));
        assertFalse(showing("您已拨打过语音导航，现在要获取导航线路吗？"));
    }

    @Test
    public void settingsButtonOpensTheNavigationSettings() throws Exception {
        Navigation nav = open("u-1").get();
        nav.findViewById(R.id.naviSettingBtn).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(NaviSettings.class.getName(), intent.getComponent().getClassName());
        NaviSettings settings = Robolectric.buildActivity(NaviSettings.class, intent).setup().get();
        assertEquals("导航设置", settings.getTitle().toString());
        TextView line = (TextView) settings.findViewById(R.id.data_line);
        assertEquals("推荐路线", line.getText().toString());
        settings.findViewById(R.id.lay_line_edit).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("路线规划", shadowOf(choose).getTitle().toString());
        shadowOf(choose).clickOnItem(2);
        assertEquals("高速优先", line.getText().toString());
    }
}
