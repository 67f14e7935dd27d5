/*
 * Opens the sync settings list through Screens.menu for user u-1001 and reads the rendered text,
 * where 已同步 follows the name of each bound site. Row 1 is then unbound and row 0 bound, each
 * through a confirm or login dialog followed by a result dialog. The test checks the
 * SETTING_SYN_URL parameters and that the list reloads after the result dialog closes. dialogAfter
 * lets the test chain these dialogs by waiting for one that differs from the dialog it is given.
 */
package com.lanmebex.pingan.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SynchListActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        // The comparison is by identity, so passing null waits for any dialog at all.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aCancelledSiteShowsUnboundAndABoundOneBound() {
        SynchListAct synch = Robolectric.buildActivity(SynchListAct.class, Screens.menu("u-1001", "同步设置")).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(synch).contains("开心网")));
        assertEquals("同步", synch.getTitle().toString());
        String shown = Screens.text(synch);
        // The list text joins rows with newlines. 已同步 after 腾讯微博 marks that site as bound, and the
        // text not ending in 已同步 shows that 开心网 is unbound.
        assertTrue(shown.contains("新浪微博\n腾讯微博\n已同步\n开心网"));
        assertFalse(shown.endsWith("已同步\n"));

        // GET_UPDATE_FLAG is counted here so that the reload after the result dialog shows up as
        // exactly one more request.
        int lists = StandInServer.requests("GET_UPDATE_FLAG").size();
        ListView list = (ListView) synch.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog ask = dialogAfter(null);
        assertEquals("确认要取消同步吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogAfter(ask);
        assertEquals("已取消同步", shadowOf(done).getMessage().toString());
        // The cancel request for row 1 carries type 2, synid 2 and the user id.
        StandInServer.Request sent = StandInServer.last("SETTING_SYN_URL");
        assertEquals("2", sent.params.get("type"));
        assertEquals("2", sent.params.get("synid"));
        assertEquals("u-1001", sent.params.get("userid"));
        // Closing the result dialog with its negative button is what starts the list reload
        // awaited below.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("GET_UPDATE_FLAG").size() == lists + 1));
        assertTrue(Screens.idleUntil(() -> Screens.text(synch).contains("新浪微博\n腾讯微博\n开心网")));

        // After the reset the latest dialog is null again, so dialogAfter(null) waits for the new
        // login dialog instead of returning the old one.
        ShadowAlertDialog.reset();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog login = dialogAfter(null);
        ((EditText) shadowOf(login).getView().findViewById(R.id.username_edit)).setText("xiaoming");
        ((EditText) shadowOf(login).getView().findViewById(R.id.password_edit)).setText("weibo2010");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog bound = dialogAfter(login);
        assertEquals("绑定成功，新鲜事将同步到该网站", shadowOf(bound).getMessage().toString());
        // The site account typed into the login dialog is sent as syn_username and syn_pwd.
        assertEquals("xiaoming", StandInServer.last("SETTING_SYN_URL").params.get("syn_username"));
        assertEquals("weibo2010", StandInServer.last("SETTING_SYN_URL").params.get("syn_pwd"));
        assertFalse(StandInServer.last("SETTING_SYN_URL").uri.contains("weibo2010")); // posted, not in the address
        bound.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(synch).contains("新浪微博\n已同步\n腾讯微博\n开心网")));
    }

    @Test
    public void networkErrorSaysSo() {
        // The intent is built before down is set, so only the requests made while the activity
        // sets up meet the failing server.
        Intent synchs = Screens.menu("", "同步设置");
        StandInServer.down = true;
        SynchListAct synch = Robolectric.buildActivity(SynchListAct.class, synchs).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(synch).contains(synch.getString(R.string.err_load_data))));
    }
}
