/*
 * Opens service rows 3 and 4 of TianyiCarActTest's service list, each of which starts
 * TianyiCommonAct. That screen asks TIANYI_GETPHONE with a type and a position, then shows the
 * OFFER dialog. Pressing the dialog's positive button starts an ACTION_CALL to the number for that
 * service and finishes the screen. No location is planted, so the position sent is the default one
 * checked below.
 */
package com.lanmebex.pingan.telecom.getPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lanmebex.pingan.telecom.tyservicelist.TianyiCarAct;
import com.lanmebex.pingan.telecom.tyservicelist.TianyiCarActTest;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TianyiCommonActTest {

    /**
     * The waits match this exact message, so any other dialog that is showing, such as a progress
     * dialog, does not end them.
     */
    private static final String OFFER = "拨打即有机会获得优惠（按标准市话收费）";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void callsTheNumberOfTheServiceForTheDefaultPosition() {
        TianyiCarAct services = TianyiCarActTest.serviceList();
        shadowOf(services.getListView()).performItemClick(3);
        Intent start = shadowOf(services).getNextStartedActivity();
        TianyiCommonAct act = Robolectric.buildActivity(TianyiCommonAct.class, start).setup().get();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && OFFER.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // Row 3 asks with type 104. Row 4 asks with type 105, which becomes a different number.
        assertEquals("104", StandInServer.last("TIANYI_GETPHONE").params.get("type"));
        assertEquals("31.230416,121.473701", StandInServer.last("TIANYI_GETPHONE").params.get("sll"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so the looper is idled before the started
        // call intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02162883999", call.getDataString());
        assertTrue(act.isFinishing());

        shadowOf(services.getListView()).performItemClick(4);
        TianyiCommonAct other = Robolectric.buildActivity(TianyiCommonAct.class, shadowOf(services).getNextStartedActivity()).setup().get();
        // The wait for the 105 request comes first, because the last request would otherwise still
        // be row 3's request with type 104.
        assertTrue(Screens.idleUntil(() -> "105".equals(StandInServer.last("TIANYI_GETPHONE").params.get("type"))));
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() // the offer, not the progress
                && OFFER.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second service dials its own number, not the one the first screen called.
        assertEquals("tel:02162885555", shadowOf(other).getNextStartedActivity().getDataString());
    }
}
