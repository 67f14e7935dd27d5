/*
 * Robolectric tests of MessageService and LanmeBexMessageCenterActivity, run as the signed-in user
 * u-1001 stored in Regist_Setting before each test. fromNotification takes the whole path: 消息中心
 * opens LoginActivity, a successful login starts MessageService, the service's TYEP3_API poll
 * posts one notification, and the message center is built from that notification's content intent.
 * pollsDone joins the service's TaskThread workers and then runs the main looper so their results
 * are handled. The tests cover one notification per batch of new messages, the personal-message
 * list with its dialogs and links, and the around and subscribed lists with a load error.
 */
package com.lanmebex.pingan.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.contact.ContactActivity;
import com.lanmebex.pingan.friend.FriendActivity;
import com.lanmebex.pingan.login.LoginActivity;
import com.lanmebex.pingan.messagecenter.bean.MessageService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanmeBexMessageCenterActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signedIn() {
        // Every test starts with User_Id set, before any screen or service is built;
        // fromNotification's poll expects this same id.
        signedInAs("u-1001");
    }

    private static void signedInAs(String userid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 消息中心 of the hub's menu asks for a login first; the login starts the service, whose
     * notification opens the message center on the personal messages.
     */
    private static LanmeBexMessageCenterActivity fromNotification() {
        // The menu intent carries an empty user id, so 消息中心 opens LoginActivity instead of the
        // message center.
        LoginActivity login = (LoginActivity) Screens.open(Screens.menu("", "消息中心"));
        ((EditText) login.findViewById(R.id.loginCount)).setText("王小明");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("pingan2010");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(Screens.idleUntil(login::isFinishing));
        // Robolectric records the service start instead of running it, so the test checks its
        // target and then creates and starts the service itself.
        Intent started = shadowOf(login).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started).create();
        service.startCommand(0, 1);
        // The poll runs off the main thread, so the test waits until exactly one notification has
        // been posted.
        assertTrue(Screens.idleUntil(() -> shadowOf(notifications()).size() == 1));
        assertEquals("u-1001", StandInServer.last("TYEP3_API").params.get("userid"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_message),
                shown.tickerText.toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what opens the message center.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LanmeBexMessageCenterActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(LanmeBexMessageCenterActivity.class, open).setup().get();
    }

    /** Lets the service's polls end and their answers reach it. */
    private static void pollsDone() throws InterruptedException {
        // The service makes its own threads, so they are found by type among all live threads;
        // each join is limited to 10 seconds so a poll that never ends cannot stall the run.
        for (Thread poll : Thread.getAllStackTraces().keySet()) {
            if (poll instanceof MessageService.TaskThread) {
                poll.join(10000);
            }
        }
        // Results the workers post to the main looper run only when it idles, so this makes sure
        // they are handled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServiceNoticesNewMessagesOnlyOnce() throws InterruptedException {
        Intent started = shadowOf(Screens.hub("u-1001")).getNextStartedService(); // the hub starts it for a known user
        // The baseline count lets the check below show that the two commands sent exactly two
        // polls.
        int polls = StandInServer.requests("TYEP3_API").size();
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started).create();
        service.startCommand(0, 1);
        pollsDone();
        assertEquals(1, shadowOf(notifications()).size());
        // Clearing the notifications means any notification from the second poll would show up in
        // the count.
        notifications().cancelAll();
        // A second command to the same service instance polls again; since its messages were
        // already noticed, no notification may follow.
        service.startCommand(0, 2);
        pollsDone();
        assertEquals(polls + 2, StandInServer.requests("TYEP3_API").size());
        assertEquals(0, shadowOf(notifications()).size());

        // For u-none the hub still starts the service and the poll is sent with that id, but it
        // must post no notification.
        Robolectric.buildService(MessageService.class, shadowOf(Screens.hub("u-none")).getNextStartedService())
                .create().startCommand(0, 1);
        pollsDone();
        assertEquals("u-none", StandInServer.last("TYEP3_API").params.get("userid"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsPersonalMessagesAndOpensThem() {
        LanmeBexMessageCenterActivity center = fromNotification();
        assertTrue(Screens.idleUntil(() -> Screens.text(center).contains("张伟\n张伟请求加您为好友\n今天 08:00")));
        StandInServer.Request sent = StandInServer.last("TYPE7_API");
        assertEquals("u-1001", sent.params.get("userid"));
        // The personal messages are asked for from page 1.
        assertEquals("1", sent.params.get("message_page"));

        ListView list = (ListView) center.findViewById(R.id.messageList);
        // Clicking row 0's content opens a dialog with the message text; confirming it accepts the
        // friend request.
        list.getAdapter().getView(0, null, list).findViewById(R.id.content).performClick();
        AlertDialog ask = dialogAfter(null);
        assertEquals("张伟请求加您为好友", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogAfter(ask);
        assertEquals("您已与对方成为好友", shadowOf(done).getMessage().toString());
        // msgid 6601 ties the accept request to row 0's message.
        assertEquals("6601", StandInServer.last("GET_ALLOW_FRIEND_URL").params.get("msgid"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.content).performClick();
        dialogAfter(done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start happens after the dialog's asynchronous work, so it is awaited with peek,
        // which leaves the intent for getNextStartedActivity to take.
        assertTrue(Screens.idleUntil(() -> shadowOf(center).peekNextStartedActivity() != null));
        Intent letter = shadowOf(center).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("u-1004", letter.getStringExtra("to"));
        // Row 1's belongTo view opens the sender's page with userid u-1004, the same id the
        // contact intent carried as to.
        list.getAdapter().getView(1, null, list).findViewById(R.id.belongTo).performClick();
        assertEquals("u-1004", shadowOf(center).getNextStartedActivity().getStringExtra("userid"));
    }

    @Test
    public void listsAroundAndSubscribedMessagesAndSaysWhenLoadingFails() {
        // Built straight from the menu with a user id, so no login is needed; the first list shown
        // holds the around messages.
        LanmeBexMessageCenterActivity center = Robolectric.buildActivity(LanmeBexMessageCenterActivity.class, Screens.menu("u-1001", "消息中心")).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(center).contains("刘洋\n星巴克(南京西路店)\n在这里签到，停车很方便")));
        ListView list = (ListView) center.findViewById(R.id.messageList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.userName).performClick();
        Intent friend = shadowOf(center).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("u-1005", friend.getStringExtra("userid"));

        // Button03 switches to the subscribed list, whose first request is for page 1.
        center.findViewById(R.id.Button03).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(center).contains("外婆家(西湖店)\n周末全场八折")));
        assertEquals("1", StandInServer.last("TYPE1_API").params.get("subscribe_page"));

        StandInServer.down = true;
        // Button02 is pressed with the server down, so its load fails and the list shows
        // err_load_data.
        center.findViewById(R.id.Button02).performClick();
        assertTrue(Screens.idleUntil(() -> Screens.text(center).contains(center.getString(R.string.err_load_data))));
    }
}
