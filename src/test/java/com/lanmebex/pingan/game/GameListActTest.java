package com.lanmebex.pingan.game;

import static org.junit.Assert.assertEquals;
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
        StandInServer.down = false;
    }

    private static GameListAct games(Intent intent, String until) {
        GameListAct games = Robolectric.buildActivity(GameListAct.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(games).contains(until)));
        return games;
    }

    private static Intent click(Activity screen, int position) {
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsTheGamesAndOpensTheSlotGame() {
        GameListAct games = games(Screens.menu("u-1", "游戏"), "到周边商家挖金币");
        assertTrue(Screens.text(games).contains("欢乐老虎机\n转一转，赢金币\n商家挖宝\n到周边商家挖金币\n"));
        assertEquals("u-1", StandInServer.last("GET_GAMES").params.get("userid"));
        assertEquals(TigerUI2.class.getName(), click(games, 0).getComponent().getClassName());
    }

    @Test
    public void theTreasureGameListsTheShopsPageByPage() throws Exception {
        Intent intent = click(games(Screens.menu("u-1", "游戏"), "商家挖宝"), 1);
        BizBaobiListAct shops = Robolectric.buildActivity(BizBaobiListAct.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains("车之家快修")));
        assertTrue(Screens.text(shops).contains("平安汽车美容中心\n8600\n上海市黄浦区西藏中路268号\n650米\n"
                + "车之家快修（人民广场店）\n12.50万\n上海市黄浦区福州路520号\n2km\n"));
        assertEquals("1", StandInServer.last("GET_BIZ_GOLD").params.get("page"));
        assertEquals("u-1", StandInServer.last("GET_BIZ_GOLD").params.get("userid"));

        ListView list = shops.findViewById(R.id.list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        Screens.workersDone(() -> list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0)));
        assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list throws, its rows changed off the main thread
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains("途安轮胎专营店\n3200\n上海市静安区南京西路1038号\n4km\n")));
        assertEquals("2", StandInServer.last("GET_BIZ_GOLD").params.get("page"));

        Intent shop = click(shops, 2);
        assertEquals(LanmebexBusinessActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("303", shop.getStringExtra("bid"));
        assertTrue(shop.getBooleanExtra("formGame", false));
    }

    @Test
    public void saysWhenTheListsCannotLoad() {
        Context c = RuntimeEnvironment.getApplication();
        games(Screens.menu("u-none", "游戏"), c.getString(R.string.load_data_empty_for_search));
        Intent games = Screens.menu("u-1", "游戏");
        StandInServer.down = true;
        games(games, c.getString(R.string.err_load_data));
        BizBaobiListAct shops = Robolectric.buildActivity(BizBaobiListAct.class).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(shops).contains(c.getString(R.string.err_load_data))));
    }
}
