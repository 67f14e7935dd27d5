/*
 * Covers the replies screen for the first latest news. It checks that the replies are listed and
 * paged, that a reply written in RecordNewsAct is posted and the list is reloaded from its start,
 * that the news image opens, and that empty or failed replies show dialogs. StandInServer is
 * started once for the class and is reset after each test, together with its down flag. reply()
 * stores the intent it started for a result in the field ask, so the test can later hand
 * RecordNewsAct's result back to the replies screen.
 */
package com.lanmebex.pingan.latestnews.newsreplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanmebex.pingan.ViewWebImageActivity;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.latestnews.LatestNewsActTest;
import com.lanmebex.pingan.latestnews.recordnews.RecordNewsAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsReplayActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
        // Clears what the previous test left in the server, so counts and last() only see this
        // test's requests.
        StandInServer.reset();
    }

    /** The first latest news, opened from the hub menu's list by its row's click. */
    private static NewsReplayAct open() throws Exception {
        NewsReplayAct replay = LatestNewsActTest.replies(LatestNewsActTest.list(), 0);
        // Waits for a known reply text, so the list is loaded before callers read it.
        assertTrue(Screens.idleUntil(() -> Screens.text(replay).contains("新车很漂亮，恭喜！")));
        return replay;
    }

    /**
     * Set by reply(). It is the request intent that receiveResult must be given to route
     * RecordNewsAct's result back.
     */
    private Intent ask;

    private RecordNewsAct reply(NewsReplayAct replay) {
        ListView list = (ListView) replay.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
        // The reply screen is started for a result, which is how the replies screen learns to
        // reload.
        ask = shadowOf(replay).getNextStartedActivityForResult().intent;
        assertEquals(RecordNewsAct.class.getName(), ask.getComponent().getClassName());
        return Robolectric.buildActivity(RecordNewsAct.class, ask).setup().get();
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsTheRepliesRepliesAndShowsTheImage() throws Exception {
        NewsReplayAct replay = open();
        String shown = Screens.text(replay);
        assertTrue(shown.contains("张伟\n今天提了新车，开心！\n2小时前"));
        assertTrue(shown.contains("李明\n周末一起去看车展吧\n10分钟前"));
        StandInServer.Request listed = StandInServer.last("GET_REPLY_LIST_URL");
        // The first load asks for reply page 1 with type 1.
        assertEquals("1", listed.params.get("r_page"));
        assertEquals("1", listed.params.get("type"));
        ListView list = (ListView) replay.findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1); // a fling at the end asks for page 2, which has no more replies
        assertTrue(Screens.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1));
        // workersDone waits for the background load that the fling starts, before the page number
        // is checked.
        Screens.workersDone(() -> replay.onFling(null, null, 0, -2000));
        assertEquals("2", StandInServer.last("GET_REPLY_LIST_URL").params.get("r_page"));

        RecordNewsAct record = reply(replay);
        ((EditText) record.findViewById(R.id.content_comment)).setText("谢谢大家");
        record.findViewById(R.id.button_comment).performClick();
        // A successful post shows 回复成功. The request carries the news rid 10293, type 3 and the
        // text.
        AlertDialog done = dialogAfter(null);
        assertEquals("回复成功", shadowOf(done).getMessage().toString());
        StandInServer.Request sent = StandInServer.last("GET_REPLY_URL");
        assertEquals("10293", sent.params.get("rid"));
        assertEquals("3", sent.params.get("type"));
        assertEquals("谢谢大家", sent.params.get("content"));
        // Confirming the dialog finishes RecordNewsAct with RESULT_OK.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(record::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());

        // Counts the list requests, so the check below proves that exactly one reload follows the
        // result.
        int lists = StandInServer.requests("GET_REPLY_LIST_URL").size();
        Screens.workersDone(() -> shadowOf(replay).receiveResult(ask, Activity.RESULT_OK,
                shadowOf(record).getResultIntent()));
        assertEquals(lists + 1, StandInServer.requests("GET_REPLY_LIST_URL").size());
        assertEquals("1", StandInServer.last("GET_REPLY_LIST_URL").params.get("r_page")); // the list from its start again
        assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list throws, its rows changed off the main thread
        Screens.shown(replay, "王芳\n新车很漂亮，恭喜！\n1小时前\n赵磊\n谢谢大家\n刚刚\n"); // kept, by its user's name

        // The row's image button opens the image URL built from the news id, and
        // ViewWebImageActivity must show it without any toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.has_replay_img).performClick();
        Intent image = shadowOf(replay).getNextStartedActivity();
        assertTrue(image.getStringExtra("URI").endsWith("/img//images/news/10293.jpg"));
        ViewWebImageActivity view = Robolectric.buildActivity(ViewWebImageActivity.class, image).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.imview)).getDrawable());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anEmptyReplyIsRefusedAndAFailedOneSaysSo() throws Exception {
        RecordNewsAct record = reply(open());
        // Counts the earlier posts, so the check proves that an empty reply sends nothing.
        int sent = StandInServer.requests("GET_REPLY_URL").size();
        record.findViewById(R.id.button_comment).performClick();
        AlertDialog empty = dialogAfter(null);
        assertEquals("您没有写任何内容:)", shadowOf(empty).getMessage().toString());
        assertEquals(sent, StandInServer.requests("GET_REPLY_URL").size());

        // A post made while down fails and shows err_decoration instead of a success dialog.
        StandInServer.down = true;
        ((EditText) record.findViewById(R.id.content_comment)).setText("谢谢大家");
        record.findViewById(R.id.button_comment).performClick();
        AlertDialog failed = dialogAfter(empty);
        assertEquals(record.getString(R.string.err_decoration), shadowOf(failed).getMessage().toString());
    }
}
