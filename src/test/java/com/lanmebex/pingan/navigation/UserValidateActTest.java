/*
 * Drives the driver validation screen through its list form, its entry dialogs and its server
 * calls against StandInServer. Tests open the screen the way the hub does and wait for the form
 * the server's validation state produces. They fill each row through its dialog, then check the
 * requests the server recorded, the toasts and the activity started next. The static open() and
 * validateButton() helpers are shared with NaviCallActTest, which needs a validated driver. After
 * each test the server forgets validations and comes back up, so the tests do not depend on their
 * order.
 */
package com.lanmebex.pingan.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Dispatcher;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserValidateActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void forget() {
        StandInServer.reset(); // the next test's device is not validated
        // The outage test leaves this shared flag set, so it is cleared here for whichever test
        // runs next.
        StandInServer.down = false;
    }

    /** Opens the screen as the hub's app 1 does. */
    private static UserValidateAct start() {
        // Screens.app(1) builds the hub's intent for app 1; setup runs the lifecycle through
        // resume, and by the time the form appears the state request has reached the server.
        return Robolectric.buildActivity(UserValidateAct.class, Screens.app(1)).setup().get();
    }

    /** The screen of a device not yet validated: the server's state gives the form. */
    static UserValidateAct open() {
        UserValidateAct act = start();
        // The list view appears only once the state has arrived; a device already validated
        // finishes instead, so open() suits only a device that is not yet validated.
        assertTrue(Screens.idleUntil(() -> act.findViewById(R.id.list) != null));
        return act;
    }

    /** Taps a row of the form, types the value and confirms it. */
    private static void enter(UserValidateAct act, int row, String value) {
        ((ListView) act.findViewById(R.id.list)).performItemClick(null, row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dataText)).setText(value);
        // Confirming checks the value, and a malformed one is refused with a toast; idling the
        // main looper lets the list refresh before the next entry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows 0, 1 and 2 are name, plate and phone; the home button is returned unclicked so callers
     * can check its visibility or click it.
     */
    static View validateButton(UserValidateAct act, String name, String plate, String phone) {
        enter(act, 0, name);
        enter(act, 1, plate);
        enter(act, 2, phone);
        return act.findViewById(R.id.homeBtn);
    }

    @Test
    public void validatesTheDriverAndCallsNavigation() {
        UserValidateAct act = open();
        // Opening the form first asks the server for this device's validation state, with the
        // operation named in args.
        assertEquals("API2_URL", StandInServer.last("API2_URL").name);
        assertTrue(StandInServer.last("API2_URL").params.get("args").contains("pa_get_validation"));
        assertTrue(Screens.text(act).contains("姓名\n车牌号\n手机号码\n"));

        validateButton(act, "张伟", "沪A12345", "13812345678").performClick();
        assertTrue(Screens.idleUntil(act::isFinishing));
        assertEquals("张伟，您的车辆沪A12345验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NaviCallAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The validation request carries the three fields as separate parameters beside the
        // operation name in args.
        Map<String, String> sent = StandInServer.last("API2_URL").params;
        assertTrue(sent.get("args").contains("pa_validation"));
        assertEquals("张伟", sent.get("name"));
        assertEquals("沪A12345", sent.get("car_card"));
        assertEquals("13812345678", sent.get("phone"));

        UserValidateAct validated = start(); // the server keeps the validation: navigation at once
        assertTrue(Screens.idleUntil(validated::isFinishing));
        assertEquals(NaviCallAct.class.getName(),
                shadowOf(validated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelsTheValidationOfAnotherPhone() {
        UserValidateAct act = open();
        validateButton(act, "李娜", "沪B67890", "13900000000").performClick();
        // The server treats this plate as validated on another phone, so the screen asks whether
        // to cancel that validation; the wait polls until the latest dialog shows that exact
        // message.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "车辆沪B67890已在其它手机上验证，是否取消其它手机的验证？".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> "取消其它设备的验证信息成功，可以继续使用".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, String> sent = StandInServer.last("API2_URL").params;
        assertTrue(sent.get("args").contains("pa_cancel_validation"));
        assertEquals("沪B67890", sent.get("car_card"));
        // Cancelling leaves the screen open, because the driver still has to validate.
        assertFalse(act.isFinishing());

        open(); // cancelling validates nothing: the form again
        act.findViewById(R.id.homeBtn).performClick(); // the other phone's validation is gone
        assertTrue(Screens.idleUntil(() -> "李娜，您的车辆沪B67890验证成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void saysSoWhenTheStateCannotBeLoaded() {
        StandInServer.down = true;
        Dispatcher.valStateHandler = null; // as the app first starts: no state read before
        UserValidateAct act = start();
        // The wait ends when the progress bar is gone; by then the load error has already been
        // toasted.
        assertTrue(Screens.idleUntil(() -> act.findViewById(R.id.myProgressBar1).getVisibility() == View.GONE));
        assertEquals(act.getString(R.string.err_load_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyOrMalformedFields() {
        UserValidateAct act = open();
        // A one-character name, a plate without its leading province character and a five-digit
        // phone are each refused with their own toast when confirmed.
        enter(act, 0, "Z");
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        enter(act, 1, "AB12345");
        assertEquals("请输入正确的车牌号，如：沪A12345", ShadowToast.getTextOfLatestToast());
        enter(act, 2, "12345");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // With the phone left empty the validate button stays hidden; it shows only once all three
        // rows hold accepted values.
        View button = validateButton(act, "张伟", "沪A12345", "");
        assertEquals(View.GONE, button.getVisibility());
        // The phone row shows no number yet, before the valid one is entered.
        assertFalse(Screens.text(act).contains("13812345678"));
        enter(act, 2, "13812345678");
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
