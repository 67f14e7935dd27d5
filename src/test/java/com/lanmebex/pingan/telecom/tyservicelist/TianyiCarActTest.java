/*
 * Robolectric tests of the service list and of the screens its rows open: the club list, a club
 * page with its doings and join request, paged traffic messages with their detail, and a partner's
 * shop search. serviceList is public and is the entry point the other test classes use. open
 * clicks a row, checks which screen the click started and builds that screen. Paging is driven by
 * calling a screen's onFling with the last row in sight, and each request is checked through what
 * StandInServer recorded.
 */
package com.lanmebex.pingan.telecom.tyservicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.wbjx;
import com.lanmebex.pingan.telecom.carclub.CarClubDoingsDetAct;
import com.lanmebex.pingan.telecom.carclub.TianyiClubAct;
import com.lanmebex.pingan.telecom.carclub.TianyiClubDetailAct;
import com.lanmebex.pingan.telecom.trafficmes.TrafficMesAct;
import com.lanmebex.pingan.telecom.trafficmes.TrafficMesDetAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TianyiCarActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void login() {
        // The screens send this id as userid, so it is written before every test.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", "u-1").commit();
    }

    /** Clicks a row of the screen's list and starts the screen it asks for. */
    private static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> next) {
        shadowOf(list).performItemClick(row);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once, naming both classes, if the click started another screen, rather than
        // failing later during setup.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Scrolls the list until its last row is in sight, as a fling for the next page needs. */
    private static void lastInSight(ListView list) {
        list.setSelection(list.getCount() - 1);
        // setSelection alone does not lay out the list; this wait idles until the last row is
        // actually visible, which a fling needs before it loads more.
        assertTrue(Screens.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1));
    }

    public static TianyiCarAct serviceList() {
        TianyiCarAct list = Robolectric.buildActivity(TianyiCarAct.class, Screens.menu("u-1", "天翼服务")).setup().get();
        // Waits for a row title so that callers can click rows right away.
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("天翼车友会")));
        return list;
    }

    @Test
    public void serviceListLeadsToTheClubPageItsDoingsAndJoining() throws Exception {
        TianyiCarAct list = serviceList();
        TianyiClubAct clubs = open(list, list.getListView(), 1, TianyiClubAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(clubs).contains("徐汇自驾游俱乐部")));
        // Row 1 asks for clubs under service id 102.
        assertEquals("102", StandInServer.last("TINAYI_CLUB_TRAFMES").params.get("ty_service_id"));
        ListView rows = clubs.findViewById(android.R.id.list);
        // Page 1 does not yet contain the club from page 2.
        assertFalse(Screens.text(clubs).contains("静安车友俱乐部"));
        lastInSight(rows);
        Screens.workersDone(() -> clubs.onFling(null, null, 0, -2000));
        assertEquals(rows.getCount(), rows.getAdapter().getCount()); // else the list throws, its rows changed off the main thread
        assertTrue(Screens.idleUntil(() -> Screens.text(clubs).contains("静安车友俱乐部\n")));
        // A fling with negative y velocity and the last row in sight asks for page 2, sent as
        // cfg_page.
        assertEquals("2", StandInServer.last("TINAYI_CLUB_TRAFMES").params.get("cfg_page"));
        // Row 10 lies on the appended page and opens that club's page.
        TianyiClubDetailAct jingan = open(clubs, rows, 10, TianyiClubDetailAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(jingan).contains("静安区车主交流用车心得、结伴出游。")));
        assertTrue(Screens.text(jingan).contains("静安寺周边停车攻略分享会"));
        assertTrue(Screens.text(jingan).contains("陈静"));

        TianyiClubDetailAct club = open(clubs, clubs.findViewById(android.R.id.list), 0, TianyiClubDetailAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(club).contains("张伟")));
        String shown = Screens.text(club);
        for (String s : new String[] {"浦东天翼车友会", "88651234", "周末崇明岛自驾游", "秋季爱车免费检测", "李娜",
            "上次崇明岛活动很开心，期待下一次！"}) {
            // Each string is also the assertion message, so a failure names the missing text.
            assertTrue(s, shown.contains(s));
        }
        assertEquals("201", StandInServer.last("GET_CARCLUB_DETAIL").params.get("cfgi"));

        ((LinearLayout) club.findViewById(R.id.clubdoings)).getChildAt(0).performClick();
        // Tapping the first doing view starts its detail screen, which fetches the doing by cfgai.
        Intent doing = shadowOf(club).getNextStartedActivity();
        CarClubDoingsDetAct detail = Robolectric.buildActivity(CarClubDoingsDetAct.class, doing).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(detail).contains("世纪公园门口集合")));
        assertEquals("301", StandInServer.last("GET_CARCLUB_CFGA").params.get("cfgai"));

        // Joining sends the club id and user id, then shows that the request awaits review.
        club.findViewById(R.id.addBtn).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog joined = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加入申请已提交，请等待车友会审核", shadowOf(joined).getMessage().toString());
        assertEquals("201", StandInServer.last("JOIN_CARCLUB").params.get("cfgi"));
        assertEquals("u-1", StandInServer.last("JOIN_CARCLUB").params.get("userid"));
    }

    @Test
    public void trafficMessagesLoadTheNextPageAndOpenAMessage() {
        TianyiCarAct list = serviceList();
        TrafficMesAct messages = open(list, list.getListView(), 0, TrafficMesAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(messages).contains("南北高架共和新路段道路施工")));
        assertEquals("1", StandInServer.last("TINAYI_CLUB_TRAFMES").params.get("gom_page"));

        // a fling with the last row in sight asks for the next page
        lastInSight(messages.getListView());
        // onFling returns true when it handles the fling; the count reaching 12 shows page 2 was
        // appended after page 1.
        assertTrue(messages.onFling(null, null, 0, -2000));
        assertTrue(Screens.idleUntil(() -> messages.getListView().getCount() == 12));
        assertEquals("2", StandInServer.last("TINAYI_CLUB_TRAFMES").params.get("gom_page"));
        assertEquals("101", StandInServer.last("TINAYI_CLUB_TRAFMES").params.get("ty_service_id"));

        TrafficMesDetAct detail = open(messages, messages.getListView(), 2, TrafficMesDetAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(detail).contains("两车追尾")));
        assertTrue(Screens.text(detail).startsWith("中环路真北路口发生事故\n2010-10-14 07:30\n"));
        // The detail is fetched by the message's gomi and shows title, time and body on separate
        // lines.
        assertEquals("2003", StandInServer.last("TIANYI_TRAFMES_DETAIL").params.get("gomi"));
        // Row 11 is on the appended page, so rows past page 1 still open their own messages.
        TrafficMesDetAct older = open(messages, messages.getListView(), 11, TrafficMesDetAct.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(older).startsWith("南浦大桥引桥限速调整\n2010-10-13 09:00\n南浦大桥浦西引桥限速")));
    }

    @Test
    public void partnerServiceListsOnlyItsShops() {
        // Sets the position before the list starts, since the shop search orders results by
        // distance from it.
        Screens.position(31.23, 121.47);
        TianyiCarAct list = serviceList();
        // With the position set the list has six rows; row 5, the last one, opens the shop search.
        assertEquals(6, list.getListView().getCount());
        wbjx shops = open(list, list.getListView(), 5, wbjx.class);
        ListView found = (ListView) shops.findViewById(R.id.list);
        // The adapter is absent until the search returns, so the wait checks for null before
        // counting the three shops.
        assertTrue(Screens.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3));
        // the service's partner shops only (no other fuel station), nearest first
        assertEquals("中国石化(西藏中路加油站)\n西藏中路18号\n436米\n来福士广场停车场\n西藏中路268号地下二层\n526米\n"
                + "壳牌(北京西路加油站)\n北京西路300号\n1368米\n", Screens.text(found));
        assertEquals("106", StandInServer.last("SEARCH_BIZ").params.get("ty_service_id"));
    }
}
