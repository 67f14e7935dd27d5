/*
 * Drives the friend screens end to end under Robolectric, from the hub menu's 好友动态 news list into
 * a user's page and the screens behind its rows, checking both the text shown and the parameters
 * that StandInServer recorded for each request. StandInServer is started once for the class.
 * Before each test the signed-in id u-1001 is written to the Regist_Setting preferences, and after
 * each test the down flag is cleared. The helpers build on one another: userPage finds a user's
 * row in the news list, fromPage and information click one row of that page, and click asserts
 * which activity a list click starts and then builds it.
 */
package com.lanmebex.pingan.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.reply.ReplyActivity;
import com.lanmebex.pingan.webview.WebViewAct;
import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once for the whole class, so every test in it shares one StandInServer and its
        // recorded requests.
        StandInServer.start();
    }

    @Before
    public void signedIn() {
        // Every test starts signed in as u-1001. Tests that act as another user call signedInAs
        // again partway through.
        signedInAs("u-1001");
    }

    private static void signedInAs(String userid) {
        // commit writes synchronously, so the new User_Id is stored before the next screen is
        // built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
    }

    @After
    public void up() {
        // Tests that set down to true to force failed loads depend on this reset, so later tests
        // get answers again.
        StandInServer.down = false;
    }

    /**
     * Clicks the row at position, with the id argument equal to the position. It then takes the
     * next intent the source activity started, asserts that the intent targets cls, and builds
     * that activity through the full setup lifecycle.
     */
    private static <T extends Activity> T click(Activity from, int listId, int position, Class<T> cls) {
        ((ListView) from.findViewById(listId)).performItemClick(null, position, position);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * The user's page as the hub menu's 好友动态 (for u-1001) opens it from the name on a news row:
     * a friend's (u-1002, u-1003, u-1004) or, on its 周边动态 tab, one around (u-1005, u-1001 himself).
     */
    static FriendActivity userPage(String userid) {
        LanmeBexFriendActivity news = (LanmeBexFriendActivity) Screens.open(Screens.menu("u-1001", "好友动态"));
        ListView list = (ListView) news.findViewById(R.id.friendList);
        // The index in this array picks the row. Indexes 0 to 2 are the three friend rows, and
        // indexes 3 and 4 are the around tab's rows 0 and 1. For example, u-1005 gives 3, which
        // switches to the around tab and uses row 0.
        int row = java.util.Arrays.asList("u-1002", "u-1003", "u-1004", "u-1005", "u-1001").indexOf(userid);
        // Waits until the adapter is set and the three friend rows have loaded, so that getView
        // below reads real data.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getCount() == 3));
        if (row > 2) {
            // Button02 switches to the around list. Its two rows must load before a row can be
            // picked, and row is shifted down by 3, so u-1001's index 4 becomes around row 1.
            news.findViewById(R.id.Button02).performClick();
            assertTrue(Screens.idleUntil(() -> list.getCount() == 2));
            row -= 3;
        }
        // Builds a fresh row view from the adapter and clicks its name. The intent this starts
        // must carry the chosen userid.
        list.getAdapter().getView(row, null, list).findViewById(R.id.userName).performClick();
        Intent open = Screens.next(news);
        assertEquals(userid, open.getStringExtra("userid"));
        FriendActivity page = (FriendActivity) Screens.open(open);
        TextView name = (TextView) page.findViewById(R.id.friendTitle);
        // Waits until the title is filled, so callers get a page whose data has already loaded.
        assertTrue(Screens.idleUntil(() -> name.getText().length() > 0));
        return page;
    }

    /** A user's page and one of its rows. */
    private static <T extends Activity> T fromPage(String userid, int position, Class<T> cls) {
        return click(userPage(userid), R.id.list, position, cls);
    }

    private static InformationActivity information() {
        FriendActivity page = userPage("u-1002");
        // A one-element array lets the lambda store the activity it opens, because a lambda may
        // only capture effectively final locals.
        InformationActivity[] opened = new InformationActivity[1];
        assertFalse(Screens.asksFromMain(() -> opened[0] = click(page, R.id.list, 0, InformationActivity.class))); // nor its picture
        InformationActivity info = opened[0];
        // Returns only once the level text has arrived, so callers can click the information
        // list's rows straight away.
        assertTrue(Screens.idleUntil(() -> Screens.text(info).contains("车坛新秀")));
        return info;
    }

    @Test
    public void informationShowsTheUserAndOpensTheFamily() throws Exception {
        InformationActivity info = information();
        String shown = Screens.text(info);
        assertTrue(shown.startsWith("李娜\n"));
        assertTrue(shown.contains("金币：1280\n已获得奖杯3个\n车坛新秀\n再得220金币可升为车坛高手"));
        assertTrue(shown.contains("当前积分:356\n已点评商户12家\n家族成员3人\n已发展到第2代"));
        StandInServer.Request sent = StandInServer.last("GET_USER_INFORMATION_URL");
        assertEquals("u-1002", sent.params.get("userid"));
        // The information screen asks once for u-1002 with the type list 1,2,3,4. The gold and
        // rank screens below send 5,6 and 7.
        assertEquals("1,2,3,4", sent.params.get("type"));
        // The photo button is hidden on another user's information. u-1001's own information uses
        // it in the next test.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.userPhotoBtn).getVisibility());
        info.findViewById(R.id.userDetailsBtn).performClick();
        Intent details = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), details.getComponent().getClassName());
        String url = details.getStringExtra("url");
        // The details URL carries the viewed user in its path and the signed-in user as the userid
        // query.
        assertTrue(url.endsWith("/page/GET_USER_DETAIL_URL/u-1002?userid=u-1001"));
        assertTrue(page(url).contains("<h3>李娜的详细资料</h3><p>性别：女</p><p>所在城市：上海</p><p>爱车：大众 POLO</p>"));
        // The same URL is fetched with the path id swapped: u-2001 returns another user's details,
        // and u-9999 returns the page for a user with no record.
        assertTrue(page(url.replace("u-1002?", "u-2001?")).contains("<h3>王晓东的详细资料</h3><p>性别：男</p><p>所在城市：苏州</p>"));
        assertTrue(page(url.replace("u-1002?", "u-9999?")).contains("没有找到该用户"));

        // Row 3 of the information list opens the family screen, which asks again for u-1002 with
        // generation 1.
        FamilyActivity family = click(info, R.id.list, 3, FamilyActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(family).contains("张伟\n车坛高手\n860\n1860")));
        assertTrue(Screens.text(family).contains("陈静"));
        StandInServer.Request asked = StandInServer.last("GET_USER_INFORMATION_URL");
        assertEquals("u-1002", asked.params.get("userid"));
        assertEquals("1", asked.params.get("generation"));
    }

    /** The page the WebView is given, as the stand-in answers it. */
    private static String page(String url) throws Exception {
        // Reads the whole body as UTF-8. try-with-resources closes the stream even when the read
        // throws.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theUsersOwnInformationUploadsANewAvatar() {
        // u-1001's own page. Row 0 opens his information, where the photo button is usable.
        InformationActivity info = fromPage("u-1001", 0, InformationActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(info).contains("车坛高手")));
        assertTrue(Screens.text(info).startsWith("王小明\n金币：2350\n已获得奖杯1个\n车坛高手\n再得2650金币可升为车坛宗师"));
        // Uploads twice, once for each way of picking a picture. The chooser lists the camera as
        // item 0 and the album as item 1.
        for (String way : new String[] {Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE}) {
            info.findViewById(R.id.userPhotoBtn).performClick();
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choose).clickOnItem(way.equals(Intent.ACTION_GET_CONTENT) ? 1 : 0); // the album, then the camera
            Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(way, pick.getAction());
            // Counts the earlier uploads, so the check below proves that exactly one POST is sent
            // per round.
            int sent = StandInServer.requests("GET_CONSUME_INFOS").size();
            // Returns a 120 by 120 bitmap in the data extra. asksFromMain must report false while
            // the result is handled.
            assertFalse(Screens.asksFromMain(() -> shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)))));
            // Waits for a dialog newer than the chooser, which is the upload's outcome.
            AlertDialog told = dialogAfter(choose);
            assertEquals("头像修改提示", shadowOf(told).getTitle().toString());
            assertEquals(sent + 1, StandInServer.requests("GET_CONSUME_INFOS").size());
            assertEquals("POST", StandInServer.last("GET_CONSUME_INFOS").method);
            assertEquals("u-1001", StandInServer.last("GET_CONSUME_INFOS").params.get("userid"));
            assertEquals("android_user_image.jpg", StandInServer.last("GET_CONSUME_INFOS").params.get("file"));
            assertEquals("头像修改成功", shadowOf(told).getMessage().toString());
        }

        // Drops the intents still queued from the picks, so that getNextStartedActivity below
        // returns the details page.
        shadowOf(info).clearNextStartedActivities();
        info.findViewById(R.id.userDetailsBtn).performClick(); // the own details, behind the password
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.password_edit)).setText("pa&userid=u-1002");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper, so the positive button's work has started the WebView before its
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Uri details = Uri.parse(shadowOf(info).getNextStartedActivity().getStringExtra("url"));
        assertEquals("u-1001", details.getQueryParameter("userid"));
        // getQueryParameter decodes its value. Both checks hold only if the password, with its &
        // and userid=, was encoded into its own parameter rather than adding a second userid.
        assertEquals("pa&userid=u-1002", details.getQueryParameter("password"));
    }

    @Test
    public void goldListsIncomeAndSpending() {
        // Row 0 of another user's information opens the gold screen.
        GoldActivity gold = click(information(), R.id.list, 0, GoldActivity.class);
        ListView in = (ListView) gold.findViewById(android.R.id.list);
        ListView out = (ListView) gold.findViewById(R.id.list2);
        // Only the spending list is waited for. The income rows are then read straight from their
        // adapter.
        assertTrue(Screens.idleUntil(() -> out.getAdapter() != null && out.getAdapter().getCount() == 1));
        // Each row reads as index， description, then a line break, eight spaces and the time.
        // Numbering restarts at 1 in each list.
        assertEquals("1， 在\"外婆家(西湖店)\"签到获得10金币\n        11月20日 09:12", in.getAdapter().getItem(0));
        assertEquals("2， 点评\"星巴克(南京西路店)\"获得20金币\n        11月19日 18:40", in.getAdapter().getItem(1));
        assertEquals("1， 购买店铺\"小杨生煎(黄河路店)\"花费500金币\n        11月18日 12:02", out.getAdapter().getItem(0));
        StandInServer.Request sent = StandInServer.last("GET_USER_INFORMATION_URL");
        // One request fetches both lists, asking for page 1 of income and page 1 of spending.
        assertEquals("5,6", sent.params.get("type"));
        assertEquals("1", sent.params.get("in_page"));
        assertEquals("1", sent.params.get("out_page"));
    }

    @Test
    public void rankShowsTheLevelsAndWhereTheUserIs() {
        RankActivity rank = click(information(), R.id.list, 1, RankActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(rank).contains("车坛高手")));
        String shown = Screens.text(rank);
        assertTrue(shown.startsWith(rank.getString(R.string.gold_rank_title) + "\n"));
        // Below the level table, the rank screen marks the user's own level, which is 2 here.
        assertTrue(shown.contains("    您的位置\n    2， 车坛新秀（500-1500金币）"));
        assertEquals("7", StandInServer.last("GET_USER_INFORMATION_URL").params.get("type"));
    }

    @Test
    public void aFailedLoadSaysSo() {
        InformationActivity info = information();
        // Set only after information() has loaded, so only the screens opened below see failed
        // requests.
        StandInServer.down = true;
        // Row 2 of the information list also opens RankActivity, as the click helper asserts.
        RankActivity rank = click(info, R.id.list, 2, RankActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(rank).contains(rank.getString(R.string.err_load_data))));
        GoldActivity gold = click(info, R.id.list, 0, GoldActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(gold).contains(gold.getString(R.string.err_load_data))));
    }

    @Test
    public void historyListsTheUsersCommentsAndOpensTheirReplies() {
        // Row 1 of u-1002's page opens the history of that user's comments, requested with type 1.
        FriendHistoryActivity history = fromPage("u-1002", 1, FriendHistoryActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(history).contains("@外婆家(西湖店)\n东坡肉很入味")));
        StandInServer.Request sent = StandInServer.last("GET_FRIEND_HISTORY_URL");
        assertEquals("u-1002", sent.params.get("userid"));
        assertEquals("1", sent.params.get("type"));

        ListView list = (ListView) history.findViewById(R.id.list);
        // The reply button on row 0 opens ReplyActivity with type 1 and the row's Comments object
        // as the rid extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(history).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("1", reply.getStringExtra("type"));
        assertEquals("8851", ((Comments) reply.getSerializableExtra("rid")).getMi());

        // Button03 reloads the list with type 3. A row click then opens the replies for a Comments
        // whose getUn is 张伟.
        history.findViewById(R.id.Button03).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(history).contains("同感，下次一起去")));
        assertEquals("3", StandInServer.last("GET_FRIEND_HISTORY_URL").params.get("type"));
        list.performItemClick(null, 0, 0);
        Intent replies = shadowOf(history).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("张伟", ((Comments) replies.getSerializableExtra("rid")).getUn());

        // A second user's history shows only that user's comments, so nothing from u-1002's list
        // must remain.
        FriendHistoryActivity other = fromPage("u-1003", 1, FriendHistoryActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(other).contains("@外婆家(西湖店)\n茶香虾仁值得一试，上菜快\n11月18日 19:20\n回复[1]")));
        assertFalse(Screens.text(other).contains("东坡肉"));
    }

    /**
     * Waits until ShadowAlertDialog's latest dialog differs from before. Passing null waits for
     * any dialog at all.
     */
    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void propertyBuyersMayBeAllowedOrRefused() {
        // Row 2 of u-1001's own page lists his properties, requested with his userid.
        PropertyActivity property = fromPage("u-1001", 2, PropertyActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(property).contains("外婆家(西湖店)\n杭州市西湖区湖滨路3号\n有2个人想买")));
        assertEquals("u-1001", StandInServer.last("GET_PROPERTY_LIST_URL").params.get("userid"));
        ListView list = property.getListView();
        View row = list.getAdapter().getView(1, null, list);
        // The second property's buyer count is hidden. Only the first row's count is clickable
        // here.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.buyerCount).getVisibility());
        // Clicking the count passes the property's bid, 20611, to the buyers screen, which asks
        // for it with the signed-in userid.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buyerCount).performClick();
        Intent next = shadowOf(property).getNextStartedActivity();
        assertEquals("20611", next.getStringExtra("bid"));
        PropertyBuyersActivity buyers = Robolectric.buildActivity(PropertyBuyersActivity.class, next).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(buyers).contains("张伟\n出价600金币\n张伟想以600金币购买您的店铺")));
        StandInServer.Request asked = StandInServer.last("GET_BUYERS_LIST_URL");
        assertEquals("20611", asked.params.get("bid"));
        assertEquals("u-1001", asked.params.get("userid"));

        ListView rows = buyers.getListView();
        // Clicking a buyer asks for confirmation. The positive button sells and the neutral button
        // refuses, and each shows its own result dialog.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.displayBuyer).performClick();
        AlertDialog ask = dialogAfter(null);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogAfter(ask);
        assertEquals("交易T5001已成交，店铺已转给买家", shadowOf(done).getMessage().toString());
        StandInServer.Request sold = StandInServer.last("GET_SELL_ALLOW_URL");
        assertEquals("20611", sold.params.get("bid"));
        assertEquals("u-1001", sold.params.get("userid"));

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.displayBuyer).performClick();
        AlertDialog again = dialogAfter(done);
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("已拒绝交易T5002，店铺暂不出售", shadowOf(dialogAfter(again)).getMessage().toString());
    }

    @Test
    public void onlyTheOwnerMaySellAndAFailedSaleSaysSo() {
        // u-1001 views u-1002's properties, so the buyer rows must carry no click listener.
        PropertyActivity property = fromPage("u-1002", 2, PropertyActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(property).contains("有2个人想买")));
        ListView list = property.getListView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.buyerCount).performClick();
        PropertyBuyersActivity buyers = Robolectric.buildActivity(PropertyBuyersActivity.class,
                shadowOf(property).getNextStartedActivity()).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(buyers).contains("张伟")));
        ListView rows = buyers.getListView();
        assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.displayBuyer).hasOnClickListeners());

        // After signing in as u-1002, the same buyers intent is rebuilt. The rows now accept
        // clicks because the viewer owns the property.
        signedInAs("u-1002");
        PropertyBuyersActivity own = Robolectric.buildActivity(PropertyBuyersActivity.class,
                buyers.getIntent()).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(own).contains("张伟")));
        // Set after the list has loaded, so only the sale request fails and shows 操作失败!请重试.
        StandInServer.down = true;
        ListView mine = own.getListView();
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.displayBuyer).performClick();
        AlertDialog ask = dialogAfter(null);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("操作失败!请重试", shadowOf(dialogAfter(ask)).getMessage().toString());
    }

    @Test
    public void aUsersPageNamesTheUserAsked() {
        // Pairs each id with the name its page must show. u-1005 is reached through the around
        // tab.
        for (String[] user : new String[][] {{"u-1002", "李娜"}, {"u-1005", "刘洋"}}) {
            FriendActivity page = userPage(user[0]);
            TextView name = (TextView) page.findViewById(R.id.friendTitle);
            assertTrue(Screens.idleUntil(() -> user[1].equals(name.getText().toString())));
        }
    }

    @Test
    public void friendAndAroundNewsOpenTheUsersPage() {
        // Built directly from the menu intent, so the test can check the loaded list text itself.
        LanmeBexFriendActivity news = Robolectric.buildActivity(LanmeBexFriendActivity.class, Screens.menu("u-1001", "好友动态")).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("李娜\n外婆家(西湖店)\n东坡肉很入味\n2小时前")));
        // The friend list is requested with type 1. The around tab's request carries the signed-in
        // userid.
        assertEquals("1", StandInServer.last("GET_USER_LIST_URL").params.get("type"));
        news.findViewById(R.id.Button02).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(news).contains("刘洋\n星巴克(南京西路店)")));
        assertEquals("u-1001", StandInServer.last("GET_USER_LIST_URL").params.get("userid"));
        ListView list = (ListView) news.findViewById(R.id.friendList);
        // Row 0 of the around list is u-1005, whose name click starts FriendActivity for that
        // user.
        list.getAdapter().getView(0, null, list).findViewById(R.id.userName).performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("u-1005", page.getStringExtra("userid"));
    }
}
