/*
 * One Robolectric test covers the letter screen reached from the message center as user u-1,
 * opened by answering a letter through the reply dialog. An empty letter is refused with no
 * GET_CONTACT_URL request. A filled one is sent to the letter's sender and confirmed by a dialog
 * whose button closes the screen.
 */
package com.lanmebex.pingan.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void sendsALetterAndRefusesAnEmptyOne() {
        // as the message center's "回信" opens it (a letter in its personal tab), to the sender of the letter
        Activity center = Screens.open(Screens.menu("u-1", "消息中心"));
        center.findViewById(R.id.Button02).performClick();
        ListView list = (ListView) center.findViewById(R.id.messageList);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("周末一起去外婆家吃饭吧")));
        // Waits for the letter text before building row 1's view and clicking its content, which
        // opens the reply dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.content).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactActivity contact = (ContactActivity) Screens.open(Screens.next(center));
        // Letters are counted first, so the refused empty letter is shown to send nothing.
        int sent = StandInServer.requests("GET_CONTACT_URL").size();
        contact.findViewById(R.id.button_contact).performClick();
        assertEquals("您没有写任何内容:)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(sent, StandInServer.requests("GET_CONTACT_URL").size());

        ((EditText) contact.findViewById(R.id.content_contact)).setText("周六上午有空吗？一起去看车");
        contact.findViewById(R.id.button_contact).performClick();
        // Waits until the latest dialog is no longer a ProgressDialog, then takes it as the
        // answer.
        assertTrue(Screens.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        StandInServer.Request letter = StandInServer.last("GET_CONTACT_URL");
        assertEquals("u-1", letter.params.get("userid"));
        // The letter goes from u-1 to u-1004, the sender of the answered letter.
        assertEquals("u-1004", letter.params.get("to"));
        assertEquals("周六上午有空吗？一起去看车", letter.params.get("content"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信件已发送", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contact.isFinishing());
    }
}
