/*
 * Plays the slot game screen TigerUI2 through its buttons, dialogs and menu, with StandInServer
 * answering, and checks the gold shown, the requests sent and the screens started. open reaches
 * the game from the hub and waits until no progress dialog is showing. spin presses start and
 * draws frames, as the display would, until start is enabled again. TigerLoadNet's static counters
 * are zeroed before each test and the server is reset after it, so no tip or gold balance carries
 * over from one test to the next.
 */
package com.lanmebex.pingan.game.tiger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.game.tiger.TigerImgGroupAct;
import com.lanmebex.pingan.game.tiger.TigerLoadNet;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TigerUI2Test {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void newGame() {
        // Tips depend on the run of earlier spins, which these static counters hold across games.
        TigerLoadNet.times = 0;
        TigerLoadNet.winCount = 0;
        TigerLoadNet.loseCount = 0;
        TigerLoadNet.isWinLastTime = 0;
    }

    @After
    public void up() {
        // A test that took the server down must not leave it down for the next one.
        StandInServer.down = false;
        StandInServer.reset(); // a reset's 10000 gold is not the next test's
    }

    /** The hub's app 5 (its row 4) opens the game for the user; waits until it has loaded. */
    public static TigerUI2 open(String userid) {
        // Screens.click returns the activity started from row 4 of the hub.
        TigerUI2 game = (TigerUI2) Screens.click(Screens.hub(userid), 4);
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        return game;
    }

    /** True once no progress dialog shows. */
    public static boolean loaded() {
        // Looks through every dialog Robolectric has recorded as shown and checks that no
        // ProgressDialog is still showing.
        return ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Draws the screen frame after frame (as the display would) until the condition holds. */
    public static boolean frames(Activity screen, BooleanSupplier condition) {
        // Drawing needs a target, so frames are drawn onto an off-screen 480 by 800 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Stops after at most 1000 frames of 16 ms, about 16 seconds of main looper time, if the
        // condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Advances the main looper clock by one 16 ms frame so that posted animation steps run
            // before the draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(canvas);
        }
        // Checks once more, so the caller can assert on the final state even when the loop ran
        // out.
        return condition.getAsBoolean();
    }

    /** Presses start and lets the reels run until they stop. */
    public static void spin(TigerUI2 game) {
        View start = game.findViewById(R.id.btn_start);
        start.performClick();
        // Start stays disabled while the reels turn, so its return to enabled marks the stop.
        assertTrue(frames(game, start::isEnabled));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheUsersGoldThenASpinShowsTheWinnings() {
        TigerUI2 game = open("u-1001");
        assertEquals("u-1001", StandInServer.last("GET_INIT_TIGER_URL").params.get("userid"));
        // The bet of 100 is shown in the first area.
        assertEquals("100", text(game, R.id.text_show_aera1));
        assertEquals("2250  ", text(game, R.id.text_show_aera2)); // his 2350 (users), the bet set aside

        spin(game);
        // The first spin gives a win tip and raises the gold from 2250 to 2750.
        assertEquals(game.getString(R.string.first_ok_fiveDow), text(game, R.id.info_title));
        assertEquals("2750  ", text(game, R.id.text_show_aera2));
        assertEquals(View.VISIBLE, game.findViewById(R.id.switchView01).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.switchView03).getVisibility());
    }

    @Test
    public void theOptionsMenuChangesTheImageGroup() {
        TigerUI2 game = open("u-1");
        // RoboMenu lets the test call the menu callbacks directly, without an action bar.
        Menu menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        assertEquals("游戏设置", menu.getItem(0).getTitle().toString());
        game.onOptionsItemSelected(menu.getItem(0));
        ShadowAlertDialog set = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("更换图片组", set.getItems()[0].toString());
        set.clickOnItem(0);
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        TigerImgGroupAct groups = Robolectric.buildActivity(TigerImgGroupAct.class, pick.intent).setup().get();
        // Row 1 of the group dialog is the second group, sent below as img_group_no 2.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the picker's result code and intent back to the game, as the system would once the
        // picker finishes.
        shadowOf(game).receiveResult(pick.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        assertEquals("2", StandInServer.last("GET_TIGER_GROUP_URL").params.get("img_group_no"));
        assertEquals("201007090001", StandInServer.last("GET_TIGER_GROUP_URL").params.get("result_group_no"));
        // the reels show group 2's pictures and a reel opens group 2's shops
        assertNotNull(StandInServer.last("/img/tiger/2/10.png"));
        spin(game);
        game.findViewById(R.id.imageView01).performClick();
        Screens.shown(Screens.open(Screens.next(game)), "中石化加油站（浦东南路）");
        // The clicked reel's picture is looked up by its img_id before the shop opens.
        assertEquals("2004", StandInServer.last("GET_IMAGE_INFO_URL").params.get("img_id"));
    }

    private static AlertDialog dialogSaying(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void refusesASpinItCannotPlay() {
        TigerUI2 poor = open("u-poor");
        // u-poor starts with only 50 gold, and the dialog asking for more gold shows as soon as
        // the game loads.
        assertEquals("50  ", text(poor, R.id.text_show_aera2));
        dialogSaying("申请更多金币").dismiss();
        // After the first dialog is dismissed, pressing start shows the same dialog again instead
        // of spinning.
        poor.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button asks the server to initialise again with reset 0: the 10000 gold of
        // a reset less the 100 bet leaves 9900.
        dialogSaying("申请更多金币").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        assertEquals("0", StandInServer.last("GET_INIT_TIGER_URL").params.get("reset"));
        assertEquals("9900  ", text(poor, R.id.text_show_aera2));

        TigerUI2 game = open("u-1");
        spin(game);
        spin(game);
        // Two spins take u-1 down to 8300.
        assertEquals("8300  ", text(game, R.id.text_show_aera2));
        game.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts initialisation requests before confirming, so the check below proves exactly one
        // more is sent.
        int asked = StandInServer.requests("GET_INIT_TIGER_URL").size();
        // The third press brings up the tired dialog instead of a spin.
        dialogSaying("游戏累了，再初始化一次吧！").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        assertEquals(asked + 1, StandInServer.requests("GET_INIT_TIGER_URL").size());
        assertEquals("0", StandInServer.last("GET_INIT_TIGER_URL").params.get("reset"));
        assertEquals("8200  ", text(game, R.id.text_show_aera2)); // the 8300 kept, the bet set aside
        // A spin plays normally again after the new initialisation.
        spin(game);
    }

    @Test
    public void saysWhyTheGameCannotStart() {
        TigerUI2 locked = open("u-locked");
        // A frozen account gets a dialog whose negative button closes the game.
        dialogSaying("您的账号已被冻结，暂时不能游戏").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked.isFinishing());

        // The hub is opened while the server is up; only the game's own load fails.
        AppList hub = Screens.hub("u-1");
        StandInServer.down = true;
        TigerUI2 offline = (TigerUI2) Screens.click(hub, 4);
        // With the server down, the game shows the rate load error and its negative button closes
        // the screen.
        dialogSaying(offline.getString(R.string.err_load_rate_data))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void reelsOpenTheFriendOrTheSiteTheirPicturesName() {
        TigerUI2 game = open("u-1");
        game.findViewById(R.id.imageView01).performClick();
        // Before any spin, a click on a reel starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        spin(game);
        spin(game);

        game.findViewById(R.id.imageView01).performClick();
        // The click fetches the picture's info behind a progress dialog and only then starts the
        // friend screen.
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        Intent friend = shadowOf(game).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("u-2046", friend.getStringExtra("userid"));
        assertEquals("1005", StandInServer.last("GET_IMAGE_INFO_URL").params.get("img_id"));

        // The second reel's picture names a site, which opens as an ACTION_VIEW intent for the
        // address the server gave.
        game.findViewById(R.id.imageView02).performClick();
        assertTrue(Screens.idleUntil(TigerUI2Test::loaded));
        Intent site = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://wap.pingan.com/youhui", site.getDataString());

        game.findViewById(R.id.imageView03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third reel's picture names neither a friend nor a site, so nothing starts.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
