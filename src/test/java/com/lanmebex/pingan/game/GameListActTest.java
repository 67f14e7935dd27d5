/*
 * Drives the game list screen and the shop treasure list under Robolectric, with StandInServer
 * answering requests, and checks the text they show, the request parameters they send and the
 * screen a row click starts. The games helper builds an activity and waits until its text contains
 * a marker. The click helper performs a list item click and returns the intent the screen started.
 * StandInServer.start runs once for the class, and StandInServer.down is cleared after each test,
 * so a test that takes the server down does not affect the next one.
 */
package com.lanmebex.pingan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.game.tiger2.TigerUI2;
import com.lanmebex.pingan.game.wabaobi.BizBaobiListAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameListActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // Some tests set down to true so requests fail; clearing it here keeps every later test on
        // a working server.
        StandInServer.down = false;
    }

    private static GameListAct games(Intent intent, String until) {
        // setup runs the full create, start and resume sequence, so the screen has already begun
        // loading when the wait below starts.
        GameListAct games = Robolectric.buildActivity(GameListAct.class, intent).setup().get();
        // Idles until the screen text contains until and fails the assertion if it never does, so
        // callers can read loaded content straight away.
        assertTrue(Screens.idleUntil(() -> Screens.text(games).contains(until)));
        return games;
    }

    private static Intent click(Activity screen, int position) {
        // The shadow's performItemClick fires the item click listener for the row at position in
        // the list with id list.
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
        // Returns the intent queued by the click, or null when the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsTheGamesAndOpensTheSlotGame() {
        // The marker is the second game's subtitle, the last text in the list, so both rows have
        // loaded once it shows.
        GameListAct games = games(Screens.menu("u-1", "游戏"), "到周边商家挖金币");
        assertTrue(Screens.text(games).contains("欢乐老虎机\n转一转，赢金币\n商家挖宝\n到周边商家挖金币\n"));
        assertEquals("u-1", StandInServer.last("GET_GAMES").params.get("userid"));
        // Row 0 of the game list starts the slot game.
        assertEquals(TigerUI2.class.getName(), click(games, 0).getComponent().getClassName());
    }

    @Test
    public void theTreasureGameListsTheShopsNearestFirstPageByPage() throws Exception {
        // Row 1 opens the treasure list; the intent is kept so the same screen can be built again
        // from a new position further down.
        Intent intent = click(games(Screens.menu("u-1", "游戏"), "商家挖宝"), 1);
        Screens.position(31.23241, 121.46914); // the app corrects it to 31.2304,121.4737, 人民广场
        BizBaobiListAct shops = Robolectric.buildActivity(BizBaobiListAct.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains("车之家快修")));
        assertTrue(Screens.text(shops).contains("平安汽车美容中心\n8600\n上海市黄浦区西藏中路268号\n472米\n"
                + "车之家快修（人民广场店）\n12.50万\n上海市黄浦区福州路520号\n700米\n"));
        // Only the first page has been requested at this point, so a shop from the second page
        // must not appear yet.
        assertFalse(Screens.text(shops).contains("丰田4S店"));
        assertEquals("1", StandInServer.last("GET_BIZ_GOLD").params.get("page"));
        assertEquals("u-1", StandInServer.last("GET_BIZ_GOLD").params.get("userid"));

        ListView list = shops.findViewById(R.id.list);
        // Scrolls until row 9 is the last visible row, so the drag below happens at the bottom of
        // the list.
        list.setSelection(9);
        assertTrue(Screens.idleUntil(() -> list.getLastVisiblePosition() == 9));
        long t = SystemClock.uptimeMillis();
        // A press, a move and a release 200 pixels higher within 40 ms form an upward drag;
        // Screens.workersDone wraps the release so the background work it starts finishes before
        // the checks below.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        Screens.workersDone(() -> list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0)));
        assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list throws, its rows changed off the main thread
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains("大众特约维修站（杨浦）\n7300\n上海市杨浦区黄兴路1588号\n7km\n"
                + "丰田4S店（闵行）\n4.50万\n上海市闵行区沪闵路6088号\n13km\n")));
        assertEquals("2", StandInServer.last("GET_BIZ_GOLD").params.get("page"));

        // Row 10 is only present after the second page has loaded.
        Intent shop = click(shops, 10);
        assertEquals(LanmebexBusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("308", shop.getStringExtra("bid"));
        // formGame set to true tells the business screen that it was opened from the game.
        assertTrue(shop.getBooleanExtra("formGame", false));

        Screens.position(31.28201, 121.51544); // 杨浦
        // Same intent, new position: distances are computed again, so a shop that was 7km away is
        // now shown at 665米 and heads the list.
        BizBaobiListAct yangpu = Robolectric.buildActivity(BizBaobiListAct.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(yangpu).contains("大众特约维修站（杨浦）\n7300\n上海市杨浦区黄兴路1588号\n665米\n"
                + "汽车用品城（虹口）\n660\n上海市虹口区四川北路1688号\n4km\n")));
    }

    @Test
    public void saysWhenTheListsCannotLoad() {
        Context c = RuntimeEnvironment.getApplication();
        // User u-none has no games, so the list shows the empty-data string instead of rows.
        games(Screens.menu("u-none", "游戏"), c.getString(R.string.load_data_empty_for_search));
        Intent games = Screens.menu("u-1", "游戏");
        // The treasure intent is taken while the server is still up; both screens are then built
        // with the server down and must show the load error.
        Intent treasure = click(games(games, "商家挖宝"), 1);
        StandInServer.down = true;
        games(games, c.getString(R.string.err_load_data));
        BizBaobiListAct shops = Robolectric.buildActivity(BizBaobiListAct.class, treasure).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains(c.getString(R.string.err_load_data))));
    }
}
