package com.lanmebex.pingan.actaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.PermissionUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActAccountActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // The server's failure switch is static and shared, so it is cleared after every test to
        // keep a network-error case from leaking into the next one.
        StandInServer.down = false;
    }

    /** A registered user without the app's activity permission (u-member) is asked by the hub's app 2 to activate. */
    private static ActAccountAct activation() {
        return (ActAccountAct) Screens.click(Screens.hub("u-member"), 1);
    }

    /**
     * Always sets the same car plate, so callers vary only phone and identity; the click on OK
     * submits at once.
     */
    private static void fill(ActAccountAct act, String phone, String identity) {
        ((EditText) act.findViewById(R.id.phoneEdit)).setText(phone);
        ((EditText) act.findViewById(R.id.indentEdit)).setText(identity);
        ((EditText) act.findViewById(R.id.carnumEdit)).setText("沪A12345");
        act.findViewById(R.id.oKBtn).performClick();
    }

    /**
     * Polls until the newest dialog is a different object from the one passed in, compared by
     * identity, and passing null accepts the first dialog shown. The wait is needed because the
     * server reply arrives asynchronously, so the dialog is not there right after the click.
     */
    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aRegisteredUserActivatesTheAccount() {
        ActAccountAct act = activation();
        fill(act, "13812345678", "310101198001011234");
        AlertDialog done = dialogAfter(null);
        assertEquals("激活成功，欢迎使用平安车主服务", shadowOf(done).getMessage().toString());
        assertEquals("31", PermissionUtil.USER_PERMISSION);
        StandInServer.Request sent = StandInServer.last("ACTIVITY_USER");
        assertEquals("u-member", sent.params.get("userid"));
        assertEquals("13812345678", sent.params.get("phone"));
        assertEquals("310101198001011234", sent.params.get("identity_card"));
        assertEquals("沪A12345", sent.params.get("car_card_num"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(act::isFinishing));
    }

    @Test
    public void missingFieldsAndANetworkErrorAreRefused() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Before any activation, this permission query returns false on a plain screen and starts
        // no activity.
        assertFalse(PermissionUtil.isPerm(16, 4 | 2, screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        ActAccountAct act = activation();
        // Request count before the invalid submissions; it must be unchanged afterwards, proving
        // the screen's own checks stop them before anything is sent.
        int sent = StandInServer.requests("ACTIVITY_USER").size();
        fill(act, "", "310101198001011234");
        AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入手机号码", shadowOf(phone).getMessage().toString());
        // A single space in the identity field is rejected just like an empty one.
        fill(act, "13812345678", " ");
        assertEquals("请输入身份证号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(sent, StandInServer.requests("ACTIVITY_USER").size());

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) act.findViewById(R.id.indentEdit)).setText("310101198001011234");
        ((EditText) act.findViewById(R.id.carnumEdit)).setText(""); // the server wants the car too
        // Phone and identity now pass the screen's checks while the car plate is empty, so the
        // request does go out. The refusal comes from the server, as the empty car_card_num in the
        // recorded request shows.
        act.findViewById(R.id.oKBtn).performClick();
        assertEquals("激活失败，请填写车牌号、手机号码和身份证号码", shadowOf(dialogAfter(asked)).getMessage().toString());
        assertEquals("", StandInServer.last("ACTIVITY_USER").params.get("car_card_num"));

        StandInServer.down = true;
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        fill(act, "13812345678", "310101198001011234");
        assertEquals("激活失败！请重试", shadowOf(dialogAfter(shown)).getMessage().toString());
        // A failed request leaves the screen open so the user can try again.
        assertFalse(act.isFinishing());
    }
}
