/*
 * Checks that the update download screen reports a failed MD5 check and a network failure in an
 * alert dialog. StandInServer is started once for the class, and its down flag is cleared after
 * each test so an outage never carries into the next one. Each case opens the screen through
 * LanmebexMainTest.update with a key such as u-badmd5, clicks the OK button, and runs the main
 * looper with Screens.idleUntil until the expected dialog title appears.
 */
package com.lanmebex.pingan.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lanmebex.pingan.LanmebexMainTest;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActTest {

    @BeforeClass
    public static void start() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog has been shown yet, so the polled conditions stay false
        // instead of throwing while the download is still running.
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void reportsAnMd5MismatchAndANetworkError() {
        DownLoadAct mismatch = LanmebexMainTest.update("u-badmd5", R.string.is_update_to_new_version);
        mismatch.findViewById(R.id.oKBtn).performClick();
        assertTrue(Screens.idleUntil(() -> "MD5验证失败".equals(dialogTitle())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        mismatch.findViewById(R.id.oKBtn).performClick(); // the button is on again: a second try downloads again
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));

        DownLoadAct failed = LanmebexMainTest.update("u-optional", R.string.is_update_to_new_version);
        StandInServer.down = true;
        failed.findViewById(R.id.oKBtn).performClick();
        assertTrue(Screens.idleUntil(() -> "网络出现异常".equals(dialogTitle())));
    }
}
