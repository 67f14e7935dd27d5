/*
 * The start command (see README): runs the launcher LanmebexMain under Robolectric, the host here,
 * with the stand-in server up, and prints what each screen shows as the program moves on.
 * Run it with: mvn -q test -Dtest=StartRun
 */
package com.lanmebex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanmebex.pingan.LanmebexMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        Activity screen = Robolectric.buildActivity(LanmebexMain.class).setup().get();
        for (int i = 0; screen != null && i < 5; i++) {
            final Activity shown = screen;
            System.out.println("== " + shown.getClass().getSimpleName());
            Intent[] next = new Intent[1];
            Screens.idleUntil(() -> (next[0] = shadowOf(shown).getNextStartedActivity()) != null);
            System.out.print(Screens.text(shown));
            screen = next[0] == null ? null : Screens.open(next[0]);
        }
    }
}
