/*
 * Tests MyFriendActivity, the tab screen opened from row 3 of u-1001's own page, and the screens
 * it leads to: the paged friend list, name search, the friends-around map and mail invitations,
 * all against StandInServer. Tabs are not run inside the host. Each tab's content intent is pulled
 * from its spec and that activity is built on its own. start builds whatever activity a screen
 * last started, after checking its class.
 */
package com.lanmebex.pingan.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.contact.ContactActivity;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MyFriendActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", "u-1001").commit();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /** The user's own page opens "我的好友" (its fourth row) as FriendActivity does. */
    private static MyFriendActivity myFriends() {
        // The signed-in user's own page is the one that offers 我的好友.
        FriendActivity page = FriendActivityTest.userPage("u-1001");
        ListView items = (ListView) page.findViewById(R.id.list);
        assertTrue(Screens.text(page).contains("我的好友"));
        // Row 3 is 我的好友, and its intent carries the user id under User_Id.
        items.performItemClick(null, 3, 3);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("u-1001", open.getStringExtra("User_Id"));
        return Robolectric.buildActivity(MyFriendActivity.class, open).setup().get();
    }

    /** The screen a tab of MyFriendActivity holds, started with the Intent the tab was given. */
    private static <T extends Activity> T tab(MyFriendActivity tabs, String tag, Class<T> cls) {
        // Shadow.extract gives the Robolectric shadows, which expose each tab's spec by tag: 1 is
        // the friend list and 2 the map.
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tag));
        Intent content = spec.getContentAsIntent();
        assertEquals(cls.getName(), content.getComponent().getClassName());
        return Robolectric.buildActivity(cls, content).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void listsFriendsPageByPageAndOpensOne() {
        MyFriendActivity tabs = myFriends();
        MyFriendListActivity list = tab(tabs, "1", MyFriendListActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("张伟")));
        StandInServer.Request first = StandInServer.last("GET_FRIEND_LIST_URL");
        assertEquals("u-1001", first.params.get("userid"));
        assertEquals("1", first.params.get("friend_page"));

        // A fling with null events and a negative y velocity must load page 2. The new rows are
        // appended after page 1's, as the order check below shows.
        list.onFling(null, null, 0, -500);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("陈静")));
        assertEquals("2", StandInServer.last("GET_FRIEND_LIST_URL").params.get("friend_page"));
        assertTrue(Screens.text(list).indexOf("李娜") < Screens.text(list).indexOf("陈静"));

        ListView rows = (ListView) list.findViewById(R.id.myFriendList);
        // Row 1 is u-1002, whose page offers TA的资料 and a private-letter button.
        rows.performItemClick(null, 1, 1);
        FriendActivity friend = start(FriendActivity.class, list);
        assertTrue(Screens.idleUntil(() -> Screens.text(friend).contains("李娜")));
        assertEquals("u-1002", StandInServer.last("GET_USER_INFORMATION_URL").params.get("userid"));
        assertTrue(Screens.text(friend).contains("TA的资料"));
        friend.findViewById(R.id.friend_private).performClick();
        Intent letter = shadowOf(friend).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), letter.getComponent().getClassName());
        // The letter is addressed through the to extra with the friend's id.
        assertEquals("u-1002", letter.getStringExtra("to"));
    }

    @Test
    public void searchesFriendsByName() {
        MyFriendActivity tabs = myFriends();
        ((EditText) tabs.findViewById(R.id.searchFrdEdt)).setText("王晓东");
        tabs.findViewById(R.id.searchFrdBtn).performClick();
        MyFriendSearchListActivity found = start(MyFriendSearchListActivity.class, tabs);
        assertTrue(Screens.idleUntil(() -> Screens.text(found).contains("王晓东\n男")));
        assertEquals("王晓东", StandInServer.last("GET_SEARCH_FRIEND_LIST_URL").params.get("username"));

        ((EditText) tabs.findViewById(R.id.searchFrdEdt)).setText("李");
        tabs.findViewById(R.id.searchFrdBtn).performClick();
        MyFriendSearchListActivity other = start(MyFriendSearchListActivity.class, tabs);
        assertTrue(Screens.idleUntil(() -> Screens.text(other).contains("李娜\n女")));
        assertFalse(Screens.text(other).contains("王晓东"));

        ((EditText) tabs.findViewById(R.id.searchFrdEdt)).setText("无此人");
        tabs.findViewById(R.id.searchFrdBtn).performClick();
        MyFriendSearchListActivity none = start(MyFriendSearchListActivity.class, tabs);
        // A query matching nobody shows the nosearchfrd string.
        assertTrue(Screens.idleUntil(() -> Screens.text(none).contains(none.getString(R.string.nosearchfrd))));
    }

    @Test
    public void showsFriendsAroundOnTheMap() {
        MyFriendActivity tabs = myFriends();
        MyFriendAroundListActivity map = tab(tabs, "2", MyFriendAroundListActivity.class);
        // Three overlays appear once loading ends. Index 0 must be an AroundUserOverlay and index
        // 2 the MyLocationOverlay.
        assertTrue(Screens.idleUntil(() -> map.mapView.getOverlays().size() == 3));
        StandInServer.Request sent = StandInServer.last("GET_FRIEND_AROUND_LIST_URL");
        assertEquals("u-1001", sent.params.get("userid"));
        assertTrue(sent.params.get("sll").endsWith(",1.0E8"));
        assertTrue(map.mapView.getOverlays().get(0) instanceof MyFriendAroundListActivity.AroundUserOverlay);
        assertTrue(map.mapView.getOverlays().get(2) instanceof MyFriendAroundListActivity.MyLocationOverlay);

        touch(map.mapView, 31232110, 121475820, -16, true); // on 刘洋's marker: the map centres on him with his name
        touch(map.mapView, 31232110, 121475820, -60, false); // on the name's bubble
        Intent friend = shadowOf(map).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("u-1005", friend.getStringExtra("userid"));
    }

    /** Draws the map as the screen shows it and touches it dy pixels above the point, lifting the finger if up. */
    private static void touch(MapView view, int latE6, int lngE6, int dy, boolean up) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = new Point();
        // The micro-degree point is turned into screen pixels; dy then moves the touch above it,
        // -16 onto the marker and -60 onto its bubble.
        view.getProjection().toPixels(new GeoPoint(latE6, lngE6), p);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y + dy, 0));
        // The bubble touch sends only a DOWN, so the friend's page must open on the press alone.
        if (up) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y + dy, 0));
        }
    }

    /** The friends list's first row leads to AddFriendList; its rows to the invitations. */
    private static AddFriendList invitations() {
        MyFriendListActivity list = tab(myFriends(), "1", MyFriendListActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("张伟")));
        ListView rows = (ListView) list.findViewById(R.id.myFriendList);
        // The add button on row 0 of the friend list opens AddFriendList, which loads its mailbox
        // rows through GET_ADD_FRIEND_MAIL_URL.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.addFriendBtn).performClick();
        AddFriendList add = start(AddFriendList.class, list);
        assertTrue(Screens.idleUntil(() -> Screens.text(add).contains("邀请新浪邮箱中的好友")));
        assertEquals("u-1001", StandInServer.last("GET_ADD_FRIEND_MAIL_URL").params.get("userid"));
        return add;
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void invitesFriendsFromAMailbox() {
        AddFriendList add = invitations();
        // Row 2 opens the mailbox form. Its type and password go out in the same request name the
        // list loaded with.
        add.getListView().performItemClick(null, 2, 2);
        AddFriendActivity mail = start(AddFriendActivity.class, add);
        assertTrue(Screens.text(mail).contains("163邮箱帐号："));
        ((EditText) mail.findViewById(R.id.addFriendName)).setText("lina2010@163.com");
        ((EditText) mail.findViewById(R.id.addFriendPassword)).setText("secret");
        mail.findViewById(R.id.YesBtn).performClick();
        AlertDialog done = dialogAfter(null);
        assertEquals("已向邮箱lina2010@163.com中的联系人发出邀请", shadowOf(done).getMessage().toString());
        StandInServer.Request sent = StandInServer.last("GET_ADD_FRIEND_MAIL_URL");
        assertEquals("163", sent.params.get("type"));
        assertEquals("secret", sent.params.get("pwd"));

        // Row 0 is the first custom invitation, sent to one typed address.
        add.getListView().performItemClick(null, 0, 0);
        AddFriendDefineActivity define = start(AddFriendDefineActivity.class, add);
        ((EditText) define.findViewById(R.id.addFriendDefine1)).setText("zhangwei@sina.com");
        define.findViewById(R.id.defineYesBtn).performClick();
        // The earlier dialog is still the latest, so the wait is past done.
        assertEquals("已向zhangwei@sina.com发出邀请邮件", shadowOf(dialogAfter(done)).getMessage().toString());
    }

    @Test
    public void withoutTheMailboxesBothOwnInvitationsStayOffered() {
        MyFriendListActivity list = tab(myFriends(), "1", MyFriendListActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains("张伟")));
        ListView rows = (ListView) list.findViewById(R.id.myFriendList);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.addFriendBtn).performClick();
        // down is set after the click but before the list is built, so only its mailbox load
        // fails.
        StandInServer.down = true;
        AddFriendList add = start(AddFriendList.class, list);
        assertTrue(Screens.idleUntil(() -> add.getString(R.string.err_load_data).equals(ShadowToast.getTextOfLatestToast())));
        // The two built-in invitation rows are still listed, joined as adjacent lines.
        assertTrue(Screens.text(add).contains(AddFriendList.DEFINE_ADD1 + "\n" + AddFriendList.DEFINE_ADD2));
    }

    @Test
    public void anIncompleteInvitationIsRefusedAndAFailedOneSaysSo() {
        AddFriendList add = invitations();
        add.getListView().performItemClick(null, 1, 1);
        AddFriendDefine2Activity phone = start(AddFriendDefine2Activity.class, add);
        // The request count is taken before the empty submit, which must add nothing and show
        // add_friend_tip.
        int sent = StandInServer.requests("GET_ADD_FRIEND_MAIL_URL").size();
        phone.findViewById(R.id.define2YesBtn).performClick();
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(phone.getString(R.string.add_friend_tip), shadowOf(empty).getMessage().toString());
        assertEquals(sent, StandInServer.requests("GET_ADD_FRIEND_MAIL_URL").size());

        // With a number entered but the server down, the screen must report failure in a dialog
        // and stay open.
        StandInServer.down = true;
        ((EditText) phone.findViewById(R.id.addFriendDefine2)).setText("13812345678");
        phone.findViewById(R.id.define2YesBtn).performClick();
        assertEquals("操作失败!请重试", shadowOf(dialogAfter(empty)).getMessage().toString());
        assertFalse(phone.isFinishing());
    }
}
