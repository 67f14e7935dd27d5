/*
 * Robolectric tests of LatestNewsAct, the list the hub menu's 最新动态 entry opens, run against
 * StandInServer. The public static helpers list and replies let NewsReplayActTest reach the
 * replies screen the same way: list builds the activity from the menu intent, and replies waits
 * for a drawn row, clicks it and builds the NewsReplayAct that the click started. The tests check
 * each row's text, the rid the replies screen requests, and the load-error text when
 * StandInServer.down is set.
 */
package com.lanmebex.pingan.latestnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.latestnews.newsreplay.NewsReplayAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // StandInServer.down is static and shared by every test in the run, so it is cleared after
        // each one; without this, the network-error test would leave later tests with a failing
        // server.
        StandInServer.down = false;
    }

    /** The list as the hub menu's 最新动态 opens it, from the program's start. */
    public static LatestNewsAct list() throws Exception {
        Intent menu = Screens.menu("u-1", "最新动态");
        return Robolectric.buildActivity(LatestNewsAct.class, menu).setup().get();
    }

    /** The replies of the list's row, opened by its click. */
    public static NewsReplayAct replies(LatestNewsAct list, int row) {
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Rows are filled in after an asynchronous load, so getChildAt stays null until then;
        // clicking earlier would pass a null view and open nothing.
        assertTrue(Screens.idleUntil(() -> rows.getChildAt(row) != null)); // the list is loaded
        rows.performItemClick(rows.getChildAt(row), row, row);
        // Robolectric records the started intent instead of launching it, so the test checks its
        // target class and builds the activity from that intent itself.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsReplayAct.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(NewsReplayAct.class, open).setup().get();
    }

    @Test
    public void listsTheNewsAndEachRowOpensItsReplies() throws Exception {
        LatestNewsAct list = list();
        String shown = Screens.shown(list, "陈静");
        assertTrue(shown.contains("张伟\n小南国(南京西路店)\n评分：5\n今天提了新车，开心！\n回复(2)"));
        assertTrue(shown.contains("陈静\n新雅粤菜馆\n评分：4\n粤菜很地道，服务还不错\n回复(0)"));

        NewsReplayAct replay = replies(list, 1);
        // Row 1 must ask for replies with rid 10294, while row 0 uses 10293 in NewsReplayActTest,
        // which shows the click passes the clicked row's own id.
        assertTrue(Screens.idleUntil(() -> StandInServer.last("GET_REPLY_LIST_URL") != null
                && "10294".equals(StandInServer.last("GET_REPLY_LIST_URL").params.get("rid"))));
        assertTrue(Screens.shown(replay, "3小时前").contains("陈静\n粤菜很地道，服务还不错\n3小时前"));
    }

    @Test
    public void aNetworkErrorSaysSo() throws Exception {
        Intent menu = Screens.menu("u-1", "最新动态");
        // Down is set after the menu intent is built but before setup, so the first load of the
        // list already fails.
        StandInServer.down = true;
        LatestNewsAct list = Robolectric.buildActivity(LatestNewsAct.class, menu).setup().get();
        Screens.shown(list, list.getString(R.string.err_load_data));
    }
}
