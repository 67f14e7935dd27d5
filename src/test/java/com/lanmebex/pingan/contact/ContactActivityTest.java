package com.lanmebex.pingan.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void sendsALetterAndRefusesAnEmptyOne() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE).edit().putString("User_Id", "u-1").commit();
        // as the message center's "回信" opens it, to the sender of the message
        Intent open = new Intent(app, ContactActivity.class).putExtra("to", "2087");
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        int sent = StandInServer.requests("GET_CONTACT_URL").size();
        contact.findViewById(R.id.button_contact).performClick();
        assertEquals("您没有写任何内容:)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(sent, StandInServer.requests("GET_CONTACT_URL").size());

        ((EditText) contact.findViewById(R.id.content_contact)).setText("周六上午有空吗？一起去看车");
        contact.findViewById(R.id.button_contact).performClick();
        assertTrue(Screens.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        StandInServer.Request letter = StandInServer.last("GET_CONTACT_URL");
        assertEquals("u-1", letter.params.get("userid"));
        assertEquals("2087", letter.params.get("to"));
        assertEquals("周六上午有空吗？一起去看车", letter.params.get("content"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信件已发送", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(contact.isFinishing());
    }
}
