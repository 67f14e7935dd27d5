package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmebex.pingan.actaccount.ActAccountAct;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.login.LoginActivity;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void fromTheStartEachAppOpensOnAClickWithTheServersData() throws Exception {
        AppList hub = Screens.hub("u-1");
        // Each row pairs the expected Activity simple name with text that only appears once that
        // screen has loaded its data; the row index is also the click position.
        String[][] apps = {{"UserValidateAct", "手机号码"}, {"AutoInsuranceAct", "理赔查询"},
            {"PaWeatherAct", "4℃~16℃"}, {"RssBaiduListSAct", "广州车展开幕"},
            {"TigerUI2", "7900"}, {"BizCatList", "停车场"}};
        for (int i = 0; i < apps.length; i++) {
            Activity app = Screens.click(hub, i);
            String shows = apps[i][1];
            assertEquals(apps[i][0], app.getClass().getSimpleName());
            assertTrue(apps[i][0], Screens.idleUntil(() -> Screens.text(app).contains(shows)));
        }
    }

    @Test
    public void anAppTheUserMayNotUseAsksForLoginOrActivation() throws Exception {
        assertEquals(LoginActivity.class, Screens.click(Screens.hub("u-guest"), 1).getClass());
        assertEquals(ActAccountAct.class, Screens.click(Screens.hub("u-member"), 1).getClass());
    }
}
