/*
 * Checks registration opened from the login screen, which is itself reached as a guest user from
 * the hub, against StandInServer. The form's fields are found by walking the whole view tree in
 * order and are filled by position; then the button whose text matches the register label is
 * clicked. Tests check client-side refusals that send nothing, the posted parameters and stored
 * preferences on success, and a later login with the new account. They also cover the server's
 * answers for a taken name and for a network error. The login screen is kept in a field so the
 * success test can log in on it afterwards.
 */
package com.lanmebex.pingan.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.login.LoginActivity;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /**
     * Set by regist(); the same login screen that opened the form is used to log in after
     * registering.
     */
    private LoginActivity login;

    /** The form as the login screen's 注册 opens it, the login reached as a guest from the hub. */
    private RegistActivity regist() throws Exception {
        // Position 1 on the guest hub opens the login screen.
        login = (LoginActivity) Screens.click(Screens.hub("u-guest"), 1);
        login.findViewById(R.id.registBtn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegistActivity.class, next).setup().get();
    }

    /** Fills the form's name, password, password again and mail in their order, then sends it. */
    private static void submit(RegistActivity regist, String... values) {
        // Views are collected depth first, each parent before its children, so the EditText order
        // follows the layout: name, password, password again, mail. A form with more text fields
        // than values would throw.
        List<View> views = new ArrayList<View>();
        collect(regist.getWindow().getDecorView(), views);
        int field = 0;
        for (View v : views) {
            if (v instanceof EditText) {
                ((EditText) v).setText(values[field++]);
            }
        }
        // The button is found by its label; every button carrying that label is clicked.
        for (View v : views) {
            if (v instanceof Button && regist.getString(R.string.regist_btn).equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        // The recursion ends at views that are not groups, and the loop condition checks the type
        // before each cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    @Test
    public void aNewUserRegistersFromTheLoginThenLogsIn() throws Exception {
        RegistActivity regist = regist();
        // Request count taken before submitting, to show that the password mismatch sends nothing.
        int sent = StandInServer.requests("REGIST").size();
        submit(regist, "周杰", "jie2010", "jie2011", "zhoujie@example.com");
        // Different passwords are refused on the device with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInServer.requests("REGIST").size());

        submit(regist, "周杰", "jie2010", "jie2010", "zhoujie@example.com");
        assertTrue(Screens.idleUntil(regist::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        StandInServer.Request posted = StandInServer.last("REGIST");
        assertEquals("POST", posted.method);
        assertEquals("周杰", posted.params.get("user_name"));
        assertEquals("jie2010", posted.params.get("password"));
        assertEquals("zhoujie@example.com", posted.params.get("email"));
        // Gender 1 is sent without the test touching it, and the same value is stored.
        assertEquals("1", posted.params.get("gender"));
        SharedPreferences saved = regist.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE);
        String userId = saved.getString("User_Id", "");
        // The new id comes back from registration and replaces the guest id in Regist_Setting.
        assertTrue(userId.startsWith("u-"));
        assertEquals("周杰", saved.getString("User_Name", ""));
        assertEquals("1", saved.getString("Gender", ""));
        // Registering also sets the global permission level.
        assertEquals("4", PermissionUtil.USER_PERMISSION);

        ((EditText) login.findViewById(R.id.loginCount)).setText("周杰");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("jie2010");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(Screens.idleUntil(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new account keeps the id that registration stored.
        assertEquals(userId, saved.getString("User_Id", ""));
    }

    @Test
    public void anEmptyNameOrPasswordATakenNameAndANetworkErrorAreRefused() throws Exception {
        RegistActivity regist = regist();
        int sent = StandInServer.requests("REGIST").size();
        // An empty name is refused with the account tip.
        submit(regist, "", "jing2010", "jing2010", "");
        assertEquals(regist.getString(R.string.login_count_tip), ShadowToast.getTextOfLatestToast());
        // Resetting toasts lets each check see only the toast from its own submit.
        ShadowToast.reset();
        // A password made of one space is refused with the same tip, and still nothing is sent.
        submit(regist, "陈静", " ", " ", "");
        assertEquals(regist.getString(R.string.login_count_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandInServer.requests("REGIST").size());

        ShadowToast.reset();
        submit(regist, "陈静", "jing2010", "jing2010", "");
        // The server's answer arrives asynchronously, so the test waits until some toast appears.
        assertTrue(Screens.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(regist.isFinishing());
        // A refused registration keeps the guest id in the preferences.
        assertEquals("u-guest", regist.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE).getString("User_Id", ""));

        ShadowToast.reset();
        // A network failure shows the network error toast and leaves the form open.
        StandInServer.down = true;
        submit(regist, "陈静", "jing2010", "jing2010", "");
        assertTrue(Screens.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(regist.getString(R.string.err_data_network), ShadowToast.getTextOfLatestToast());
        assertFalse(regist.isFinishing());
    }
}
