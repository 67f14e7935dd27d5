/*
 * Tests the hub's guadangId view by dispatching synthetic touch events at fixed pixel positions
 * inside it. A tap at 140,45 must start AutoInsuranceAct and leave GuaDangView's static handle at
 * 85,67. A tap at 200,140 must start nothing. A press at 145,182 dragged through two moves and
 * released at 260,240 must start BizCatList.
 */
package com.lanmebex.pingan.first.gadang.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.business.BizCatList;
import com.lanmebex.pingan.insurancesrv.AutoInsuranceAct;
import com.lanmebex.pingan.game.tiger2.TigerUI2Test;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuaDangViewTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Each test builds its own hub screen, so the started-activity record begins empty.
     */
    private static Activity screen() {
        return Screens.hub("u-1");
    }

    /**
     * Down time and event time are both the current uptime and meta state is 0. The x,y values are
     * in the view's own coordinates, since the event goes straight to dispatchTouchEvent.
     */
    private static void touch(View view, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void tappingAnIconShiftsTheHandleThereAndOpensItsApp() {
        Activity screen = screen();
        View gear = screen.findViewById(R.id.guadangId);
        touch(gear, MotionEvent.ACTION_DOWN, 140, 45);
        touch(gear, MotionEvent.ACTION_UP, 140, 45);
        // The start does not happen during the UP event itself, so frames are stepped with
        // TigerUI2Test.frames until one is recorded. peek leaves it in place for the next line to
        // take.
        assertTrue(TigerUI2Test.frames(screen, () -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(AutoInsuranceAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The handle is read through a static field of GuaDangView: after the tap at 140,45 it
        // sits at 85,67, not under the finger.
        assertEquals(85, GuaDangView.handle.getCoordX());
        assertEquals(67, GuaDangView.handle.getCoordY());
    }

    @Test
    public void draggingTheHandleIntoASlotOpensThatAppAndATapElsewhereNothing() {
        Activity screen = screen();
        View gear = screen.findViewById(R.id.guadangId);
        touch(gear, MotionEvent.ACTION_DOWN, 200, 140);
        touch(gear, MotionEvent.ACTION_UP, 200, 140);
        // getNextStartedActivity removes what it returns, so null here means the tap at 200,140
        // started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The drag starts at 145,182, passes 200,122 and ends at 260,240; only the release point
        // is expected to pick the app.
        touch(gear, MotionEvent.ACTION_DOWN, 145, 182);
        touch(gear, MotionEvent.ACTION_MOVE, 200, 122);
        touch(gear, MotionEvent.ACTION_MOVE, 260, 240);
        touch(gear, MotionEvent.ACTION_UP, 260, 240);
        // Unlike the tap test there is no frame stepping here, so the drag's start must already be
        // recorded when the UP returns.
        assertEquals(BizCatList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
