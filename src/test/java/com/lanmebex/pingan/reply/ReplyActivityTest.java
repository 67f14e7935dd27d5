/*
 * Checks the reply screen reached from a comment in the business screen's friend feed: it lists a
 * comment's replies, opens a reply's photo, and posts a new reply that then shows in the list.
 * Data comes from StandInServer, whose recorded requests show the comment id, page and type sent.
 * The steps run as one sequence, because posting and reloading build on the list already loaded.
 * The server is reset afterwards, since the test posts a reply.
 */
package com.lanmebex.pingan.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanmebex.pingan.ViewWebImageActivity;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.business.LanmebexBusinessActivityTest;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void forget() {
        StandInServer.reset();
    }

    @Test
    public void listsTheRepliesOfACommentAndPostsOne() throws InterruptedException {
        // Opens the business screen on its friend feed at position 1; the first row's comment is
        // the one with id 8801.
        LanmebexBusinessActivity biz = LanmebexBusinessActivityTest.open("好友动态", 1);
        shadowOf((ListView) biz.findViewById(R.id.list)).performItemClick(0);
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class,
                shadowOf(biz).getNextStartedActivity()).setup().get();
        ListView list = (ListView) replies.findViewById(android.R.id.list);
        // Waits until the adapter is set and holds the three replies.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("王芳\n红烧肉很地道，服务也不错。\n2小时前\n回复\n李明\n谢谢支持，欢迎再来！\n1小时前\n"
                + "陈静\n同意，红烧肉必点。\n30分钟前\n", Screens.text(list));
        // Kept so the first list request's page and type can be checked after the second screen
        // has loaded.
        StandInServer.Request asked = StandInServer.last("GET_REPLY_LIST_URL");
        assertEquals("8801", asked.params.get("rid"));
        shadowOf((ListView) biz.findViewById(R.id.list)).performItemClick(1);
        ReplyActivity other = Robolectric.buildActivity(ReplyActivity.class, shadowOf(biz).getNextStartedActivity()).setup().get();
        Screens.shown(other, "张强\n周末人多，建议提前订位。\n昨天\n回复\n李明\n已增加周末包房，欢迎预订。\n20小时前\n");
        assertEquals("1", asked.params.get("r_page"));
        assertEquals("1", asked.params.get("type"));

        // A row view built from the adapter carries the click handlers for the photo and reply
        // buttons.
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.has_replay_img).performClick();
        Intent image = shadowOf(replies).getNextStartedActivity();
        assertEquals(ViewWebImageActivity.class.getName(), image.getComponent().getClassName());
        // The photo URI ends with the comment's id; the viewer then loads a copy under a 320_480
        // size folder.
        assertTrue(image.getStringExtra("URI").endsWith("/img//images/comment/8801.jpg"));
        ViewWebImageActivity photo = Robolectric.buildActivity(ViewWebImageActivity.class, image).setup().get();
        assertNotNull(((ImageView) photo.findViewById(R.id.imview)).getDrawable());
        assertNotNull(StandInServer.last("/img//images/comment/320_480/8801.jpg"));

        // Tapping reply opens a dialog whose confirm posts the text with the comment id, type 3
        // and the current user's id.
        first.findViewById(R.id.reply).performClick();
        AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) entry.findViewById(R.id.reply_content_edit)).setText("下次一起去");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when a new dialog has replaced the entry dialog; that dialog's confirm is
        // clicked below.
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != entry));
        StandInServer.Request sent = StandInServer.last("GET_REPLY_URL");
        assertEquals("8801", sent.params.get("rid"));
        assertEquals("3", sent.params.get("type"));
        assertEquals("下次一起去", sent.params.get("content"));
        assertEquals("u-1", sent.params.get("userid"));

        // Counting list requests lets the reload triggered by the second dialog be checked as
        // exactly one more.
        int listed = StandInServer.requests("GET_REPLY_LIST_URL").size();
        Screens.workersDone(() -> { // the dialog's button runs its listener from the main looper
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(listed + 1, StandInServer.requests("GET_REPLY_LIST_URL").size());
        assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list throws, its rows changed off the main thread
        assertEquals("1", StandInServer.last("GET_REPLY_LIST_URL").params.get("r_page"));
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 4)); // the reply is kept, by its user's name
        // The new reply is appended after the existing ones.
        assertTrue(Screens.text(list).endsWith("陈静\n同意，红烧肉必点。\n30分钟前\n赵磊\n下次一起去\n刚刚\n"));
    }
}
