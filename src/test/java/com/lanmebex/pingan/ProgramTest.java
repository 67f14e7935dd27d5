package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanmebex.pingan.actaccount.ActAccountAct;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.login.LoginActivity;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        assertTrue(Screens.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    public static AppList hub(String userid) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
        LanmebexMain main = Robolectric.buildActivity(LanmebexMain.class).setup().get();
        AppList hub = (AppList) open(next(main));
        assertTrue(Screens.idleUntil(() -> !Screens.text(hub).isEmpty()));
        return hub;
    }

    public static Activity click(AppList hub, int position) throws Exception {
        ListView list = (ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getChildAt(position), position, position);
        return open(next(hub));
    }

    @Test
    public void fromTheStartEachAppOpensOnAClickWithTheServersData() throws Exception {
        AppList hub = hub("u-1");
        String[][] apps = {{"UserValidateAct", "手机号码"}, {"AutoInsuranceAct", "理赔查询"},
            {"PaWeatherAct", "4℃~16℃"}, {"RssBaiduListSAct", "广州车展开幕"},
            {"TigerUI2", "7900"}, {"BizCatList", "停车场"}};
        for (int i = 0; i < apps.length; i++) {
            Activity app = click(hub, i);
            String shows = apps[i][1];
            assertEquals(apps[i][0], app.getClass().getSimpleName());
            assertTrue(apps[i][0], Screens.idleUntil(() -> Screens.text(app).contains(shows)));
        }
    }

    @Test
    public void anAppTheUserMayNotUseAsksForLoginOrActivation() throws Exception {
        assertEquals(LoginActivity.class, click(hub("u-guest"), 1).getClass());
        assertEquals(ActAccountAct.class, click(hub("u-member"), 1).getClass());
    }
}
