/*
 * Drives the launch screen, LanmebexMain, through its update check against StandInServer. startAs
 * stores the user id in the Regist_Setting preferences before building the activity, and the
 * server's reply for that id decides between opening AppList after the splash, a forced update or
 * an optional one. update and installs chain the flow: accept the dialog, land on DownLoadAct with
 * storage mounted, press OK and expect an APK install intent. Declining a forced update quits
 * without opening anything, while declining an optional one continues to AppList.
 */
package com.lanmebex.pingan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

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

    private static LanmebexMain startAs(String userid) {
        // commit is synchronous, so the id is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
        return Robolectric.buildActivity(LanmebexMain.class).setup().get();
    }

    /** The update dialog shown after the one before. */
    private static AlertDialog dialogAfter(AlertDialog before) {
        // Waits until the latest dialog differs from the one passed in, so a dialog left from an
        // earlier start is not mistaken for the new one.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Starts as the user, accepts the update the dialog offers with its message: the download screen. */
    public static DownLoadAct update(String userid, int message) {
        LanmebexMain main = startAs(userid);
        AlertDialog dialog = dialogAfter(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click posted runs before the checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(DownLoadAct.class.getName(), download.getComponent().getClassName());
        // DownLoadAct is built only after external storage reports mounted, so the screen starts
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(DownLoadAct.class, download).setup().get();
    }

    /** Downloads, checks the MD5 and sends the install intent for the served file. */
    private static void installs(DownLoadAct download) {
        download.findViewById(R.id.oKBtn).performClick();
        // Waits for the download screen to finish, which it does after handing off the install
        // intent.
        assertTrue(Screens.idleUntil(download::isFinishing));
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/pingan.apk"));
    }

    @Test
    public void checksForUpdateThenOpensTheHubAfterTheSplash() {
        long start = System.currentTimeMillis();
        LanmebexMain main = startAs("u-1");
        assertTrue(Screens.idleUntil(main::isFinishing));
        // The hub must not open before a 3-second splash, measured on the wall clock.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(AppList.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u-1", StandInServer.last("GET_UPDATE_FLAG").params.get("userid"));
        // The test compares the exact string left in USER_PERMISSION after an ordinary start.
        assertEquals("31", PermissionUtil.USER_PERMISSION);
    }

    @Test
    public void forcedUpdateInstallsOrQuits() {
        installs(update("u-force", R.string.is_force_update_to_new_version));
        // After a forced update the permission string differs from the ordinary start's value.
        assertEquals("4", PermissionUtil.USER_PERMISSION);

        LanmebexMain again = startAs("u-force");
        dialogAfter(ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        // Quitting starts no activity at all.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateInstallsOrMayBeSkipped() {
        installs(update("u-optional", R.string.is_update_to_new_version));

        LanmebexMain again = startAs("u-optional");
        dialogAfter(ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping an optional update goes on to the hub as an ordinary start would.
        assertEquals(AppList.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkErrorOpensTheHub() {
        StandInServer.down = true;
        LanmebexMain main = startAs("u-1");
        assertTrue(Screens.idleUntil(main::isFinishing));
        // With the server down the update check fails, yet the app still proceeds to the hub.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppList.class.getName(), next.getComponent().getClassName());
    }
}
