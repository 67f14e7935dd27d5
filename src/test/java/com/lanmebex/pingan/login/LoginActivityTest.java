/*
 * Drives the login screen that the hub opens for the guest user u-guest. It fills the count and
 * password fields and presses the login button, then checks the toast, the LOGIN request that
 * StandInServer recorded, the user saved in the Regist_Setting preferences and
 * PermissionUtil.USER_PERMISSION. StandInServer is started once for the class. Its static down
 * flag makes requests fail, and it is cleared after every test so that a later test still gets
 * answers. The login answer comes back asynchronously, so the tests poll with Screens.idleUntil
 * rather than asserting right after a click.
 */
package com.lanmebex.pingan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // down is static and shared by all tests in the class, so it is cleared here even when a
        // test fails before clearing it itself.
        StandInServer.down = false;
    }

    /** An app of the hub asked by a user who has not registered (u-guest, permission 0) leads to the login. */
    private static LoginActivity login() {
        return (LoginActivity) Screens.click(Screens.hub("u-guest"), 1);
    }

    /**
     * Both fields are set before the click, because the activity reads them only when the button
     * is pressed.
     */
    private static void submit(LoginActivity login, String count, String password) {
        ((EditText) login.findViewById(R.id.loginCount)).setText(count);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /**
     * requests is the number of LOGIN requests counted before submitting. The wait ends only once
     * a further request has been recorded and some toast exists. Callers reset ShadowToast first,
     * so the text returned belongs to the answer.
     */
    private static String toastAfter(int requests) {
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("LOGIN").size() > requests
                && ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aUserWithoutPermissionLogsIn() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // A check with 16 against 31 must pass without starting any activity, in contrast to the
        // guest, whose hub click leads to the login.
        assertTrue(PermissionUtil.isPerm(16, 31, screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        LoginActivity login = login();
        submit(login, "王小明", "pingan2010");
        // The screen finishing is the sign that the login succeeded, and only after that is the
        // success toast read.
        assertTrue(Screens.idleUntil(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        StandInServer.Request sent = StandInServer.last("LOGIN");
        assertEquals("王小明", sent.params.get("user_name"));
        assertEquals("pingan2010", sent.params.get("password"));
        assertFalse(sent.uri.contains("pingan2010")); // posted, not in the address
        SharedPreferences saved = login.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE);
        // After a successful login the user id and name come back in the preferences, and
        // USER_PERMISSION holds the permission as the string 31.
        assertEquals("u-1001", saved.getString("User_Id", ""));
        assertEquals("王小明", saved.getString("User_Name", ""));
        assertEquals("31", PermissionUtil.USER_PERMISSION);
    }

    @Test
    public void emptyFieldsAWrongPasswordAndANetworkErrorAreRefused() {
        LoginActivity login = login();
        int sent = StandInServer.requests("LOGIN").size();
        // A password of only a space counts as empty and gets the same tip as an empty count.
        // Neither of these submissions may reach the server, which the count check below proves.
        submit(login, "王小明", " ");
        assertEquals(login.getString(R.string.login_count_tip), ShadowToast.getTextOfLatestToast());
        submit(login, "", "pingan2010");
        assertEquals(sent, StandInServer.requests("LOGIN").size());

        // The reset keeps toastAfter from returning the tip toast left over from the previous
        // step.
        ShadowToast.reset();
        submit(login, "王小明", "123456");
        assertEquals("用户名或密码错误", toastAfter(sent));
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        // With the server down, the screen shows err_data_network and stays open instead of
        // finishing.
        StandInServer.down = true;
        submit(login, "王小明", "pingan2010");
        assertTrue(Screens.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(login.getString(R.string.err_data_network), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
