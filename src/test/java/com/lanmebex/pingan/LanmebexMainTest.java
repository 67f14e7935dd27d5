package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.update.DownLoadAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.PermissionUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanmebexMainTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private LanmebexMain startAs(String userid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
        return Robolectric.buildActivity(LanmebexMain.class).setup().get();
    }

    @Test
    public void checksForUpdateThenOpensTheHubAfterTheSplash() {
        long start = System.currentTimeMillis();
        LanmebexMain main = startAs("u-1");
        assertTrue(Screens.idleUntil(main::isFinishing));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(AppList.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u-1", StandInServer.last("GET_UPDATE_FLAG").params.get("userid"));
        assertEquals("31", PermissionUtil.USER_PERMISSION);
    }

    @Test
    public void forcedUpdateDownloadsOrQuits() {
        LanmebexMain main = startAs("u-force");
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.is_force_update_to_new_version),
                shadowOf(dialog).getMessage().toString());
        assertEquals("4", PermissionUtil.USER_PERMISSION);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(DownLoadAct.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("URL").endsWith("/files/pingan.apk"));
        assertEquals("0a1b2c3d", download.getStringExtra("MD5"));

        LanmebexMain again = startAs("u-force");
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateMayBeSkipped() {
        LanmebexMain main = startAs("u-optional");
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.is_update_to_new_version),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppList.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkErrorOpensTheHub() {
        StandInServer.down = true;
        LanmebexMain main = startAs("u-1");
        assertTrue(Screens.idleUntil(main::isFinishing));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppList.class.getName(), next.getComponent().getClassName());
    }
}
