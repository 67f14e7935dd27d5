/*
 * Exercises the news screen that the hub opens for user u-1001. It switches between feed tabs
 * through the image views, opens a sub-feed from the second list, and opens an item's detail page
 * from that feed. The local news tab depends on the position planted in the Robolectric
 * LocationManager shadow before the screen opens. The tests check it through the lat and lon
 * recorded for GET_CITYNAME_BY_LAT_LON and the loc parameter of the news request. open and click
 * are public and static so that other tests can reuse them. down is cleared after each test
 * because the failing-feed case sets it.
 */
package com.lanmebex.pingan.rss.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.EmptyAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RssBaiduListSActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /** Opens the news screen by the hub's app 4 (its row 3); it lists the car news. */
    public static RssBaiduListSAct open() {
        // open waits for the car news to appear, so callers click on a screen whose first feed has
        // already loaded.
        RssBaiduListSAct news = (RssBaiduListSAct) Screens.click(Screens.hub("u-1001"), 3);
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("广州车展开幕")));
        return news;
    }

    public static void click(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter with no view to
        // recycle. The position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The detail screen a feed's row opens, once it shows the item's page. */
    private static String detail(Activity feed, int row, String until) {
        click((ListView) feed.findViewById(R.id.listId), row);
        // Robolectric records started activities without launching them, so the detail screen is
        // built from the intent the feed recorded.
        NewsDetailAct detail = Robolectric.buildActivity(NewsDetailAct.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        // The wait on until makes sure the returned text is the loaded page and not the screen's
        // first state.
        assertTrue(Screens.idleUntil(() -> Screens.text(detail).contains(until)));
        return Screens.text(detail);
    }

    @Test
    public void eachFeedListsItsOwnNewsAndEachItemOpensItsOwnPage() {
        RssBaiduListSAct news = open();
        // Each tab replaces the list. The assertFalse checks prove that the rows of the previous
        // feed are gone, not merely joined by new ones.
        news.findViewById(R.id.image2).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("国务院部署稳定消费价格总水平")));
        assertFalse(Screens.text(news).contains("广州车展开幕"));
        news.findViewById(R.id.image3).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("二十国集团首尔峰会闭幕")));
        assertFalse(Screens.text(news).contains("国务院部署稳定消费价格总水平"));

        news.findViewById(R.id.image5).performClick();
        // The category text is asserted right after the click with no wait, so this tab shows it
        // without a request.
        assertTrue(Screens.text(news).contains("体育"));
        // Row 4 of the category list starts RssBaiduList, with the sports RSS address passed in
        // the newsURL extra.
        click((ListView) news.findViewById(R.id.listId2), 4);
        Intent feedIntent = shadowOf(news).getNextStartedActivity();
        assertEquals("http://news.baidu.com/n?cmd=4&class=sportnews&tn=rss", feedIntent.getStringExtra("newsURL"));
        RssBaiduList feed = Robolectric.buildActivity(RssBaiduList.class, feedIntent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(feed).contains("亚运男篮决赛 中国队战胜伊朗夺冠")));
        assertTrue(Screens.text(feed).contains("广州亚运会男篮决赛，中国队以77比71战胜伊朗队，夺得冠军。"));
        assertTrue(Screens.text(feed).contains("刘翔13秒09夺得亚运会110米栏冠军"));

        // The detail is awaited by the item's date. The body must show, while 查看原网页 must not.
        String shown = detail(feed, 0, "2010年 11月 26日 13:27:00");
        assertTrue(shown.contains("亚运男篮决赛 中国队战胜伊朗夺冠"));
        assertTrue(shown.contains("王治郅全场得到17分"));
        assertFalse(shown.contains("查看原网页"));
        // The detail page is fetched from the path named here, with the item's link sent as its
        // src parameter.
        assertEquals("http://sports.sina.com.cn/cba/2010-11-26/21275334470.shtml",
                StandInServer.requests("wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=frontui_1289356812_966/pu=pd@4,sz@176_208/t=news_top/tc")
                        .get(0).params.get("src"));
        // Row 1 must not show row 0's body, so each item loads its own page rather than reusing
        // the last one.
        assertFalse(detail(feed, 1, "伤愈复出后的最好成绩").contains("王治郅"));

        // Row 0 of the category list opens a different feed, whose rows must not include the
        // sports items.
        click((ListView) news.findViewById(R.id.listId2), 0);
        RssBaiduList mil = Robolectric.buildActivity(RssBaiduList.class, shadowOf(news).getNextStartedActivity()).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(mil).contains("珠海航展开幕 多型国产战机亮相")));
        assertFalse(Screens.text(mil).contains("刘翔"));
    }

    @Test
    public void localNewsFollowsTheCityOfThePosition() {
        // The news asks for the city with a corrected position: the latitude minus 0.00201 and the
        // longitude plus 0.00456. Here that gives 32.06201 − 0.00201 = 32.06 and 118.79456 +
        // 0.00456 = 118.79912, the values checked below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06201);
        fix.setLongitude(118.79456);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RssBaiduListSAct news = open();
        news.findViewById(R.id.image1).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("南京地铁二号线日客流突破40万人次")));
        assertTrue(Screens.text(news).contains("本地新闻"));
        // the hub asks the city of the raw position too, at times after the news: the news asks the corrected one
        assertTrue(StandInServer.requests("GET_CITYNAME_BY_LAT_LON").stream()
                .anyMatch(r -> "32.06".equals(r.params.get("lat")) && "118.79912".equals(r.params.get("lon"))));

        // For this far-off position, the local tab shows the same feed as the no-city test and
        // adds a toast asking to turn on location services.
        fix.setLatitude(43.8);
        fix.setLongitude(87.6);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RssBaiduListSAct far = open();
        far.findViewById(R.id.image1).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(far).contains("世博园区后续利用规划公布")));
        assertEquals("开启所有定位服务能看当地新闻", ShadowToast.getTextOfLatestToast());

        fix.setLatitude(30.26); // 杭州: 浙江's feed has no news
        fix.setLongitude(120.13);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RssBaiduListSAct none = open();
        none.findViewById(R.id.image1).performClick();
        ListView list = (ListView) none.findViewById(R.id.listId); // its rows are read once the feed has replaced them
        // The feed with no rows swaps in an EmptyAdapter, and the screen shows
        // load_data_empty_for_search.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() instanceof EmptyAdapter));
        assertTrue(Screens.text(none).contains(none.getString(R.string.load_data_empty_for_search)));
        // The last news request still carries the location code, so the empty list comes from the
        // feed and not from a missing parameter.
        assertTrue(StandInServer.last("news.baidu.com/n").uri.contains("loc=2809"));
        none.findViewById(R.id.image2).performClick(); // a feed with rows after the empty one lists them
        assertTrue(Screens.idleUntil(() -> Screens.text(none).contains("国务院部署稳定消费价格总水平")));
    }

    @Test
    public void withoutACityTheLocalNewsAreShanghaisAndAFailedFeedSaysSo() {
        RssBaiduListSAct news = open();
        // Only the requests made after this count are searched, so city lookups from earlier tests
        // in the run are ignored.
        int asked = StandInServer.requests("GET_CITYNAME_BY_LAT_LON").size();
        news.findViewById(R.id.image1).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("世博园区后续利用规划公布")));
        // the hub asks the city of its default position too: the news asks for no position
        assertTrue(StandInServer.requests("GET_CITYNAME_BY_LAT_LON").subList(asked, StandInServer.requests("GET_CITYNAME_BY_LAT_LON").size())
                .stream().anyMatch(r -> "0.0".equals(r.params.get("lat"))));

        // With the server down, the next tab shows err_load_data while its label 国内新闻 stays on
        // screen.
        StandInServer.down = true;
        news.findViewById(R.id.image2).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains(news.getString(R.string.err_load_data))));
        assertTrue(Screens.text(news).contains("国内新闻"));
    }
}
