/*
 * Drives the feedback screen through Robolectric against StandInServer. A blank suggestion must
 * raise a warning dialog without sending anything. A filled-in one must send a FEED_BACK request
 * carrying description, email and phone, then show a thanks dialog whose positive button finishes
 * the screen.
 */
package com.lanmebex.pingan.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void sendsTheSuggestionButRefusesAnEmptyOne() {
        FeedBackAct feedback = Robolectric.buildActivity(FeedBackAct.class, Screens.menu("", "意见反馈")).setup().get();
        // The request log is read as a count taken before submitting, so the blank submission can
        // be shown to add no FEED_BACK request, whatever earlier requests the log already holds.
        int sent = StandInServer.requests("FEED_BACK").size();
        ((EditText) feedback.findViewById(R.id.suggest_detail)).setText("   ");
        feedback.findViewById(R.id.oKBtn).performClick();
        // The warning dialog is kept so the wait below can tell when a different, newer dialog has
        // appeared.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入建议内容，谢谢", shadowOf(empty).getMessage().toString());
        assertEquals(sent, StandInServer.requests("FEED_BACK").size());

        ((EditText) feedback.findViewById(R.id.suggest_detail)).setText("希望增加违章查询的城市");
        ((EditText) feedback.findViewById(R.id.emailEdit)).setText("zhangwei@163.com");
        ((EditText) feedback.findViewById(R.id.phoneEdit)).setText("13812345678");
        feedback.findViewById(R.id.oKBtn).performClick();
        // Sending happens off the click, so the test polls with Screens.idleUntil until the latest
        // dialog is no longer the warning; a false result fails the assertion.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != empty));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢您的宝贵意见！我们会尽快处理。", shadowOf(thanks).getMessage().toString());
        // last gives the most recent FEED_BACK request, so its params must hold the three values
        // typed just above.
        StandInServer.Request request = StandInServer.last("FEED_BACK");
        assertEquals("希望增加违章查询的城市", request.params.get("description"));
        assertEquals("zhangwei@163.com", request.params.get("email"));
        assertEquals("13812345678", request.params.get("phone"));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the thanks dialog's positive button must lead the activity to finish, and the
        // test waits for isFinishing to turn true.
        assertTrue(Screens.idleUntil(feedback::isFinishing));
    }
}
