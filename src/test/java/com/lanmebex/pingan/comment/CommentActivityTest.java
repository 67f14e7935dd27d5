/*
 * Robolectric tests of the comment screen reached through a business page's 点评 button, with posts
 * going to GET_REPLY_URL on StandInServer. publish() checks that the click makes no request from
 * the main thread and waits for the dialog that answers it. picture() goes through the
 * camera-or-album dialog and returns a 120 by 120 bitmap as the result. The tests cover refusing
 * blank text, a failed then a successful post with photo and rating, and not sending a picture
 * left behind in an abandoned comment.
 */
package com.lanmebex.pingan.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void clean() {
        StandInServer.down = false;
    }

    /**
     * Text of the most recent alert dialog, where the screen reports refusals and server answers.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Publishes what the screen holds, asking the server from a worker thread, and waits for the answer's dialog. */
    private static void publish(CommentActivity comment) {
        // The dialog already showing is kept, so the wait ends only when a new dialog replaces it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(Screens.asksFromMain(() -> comment.findViewById(R.id.button_comment).performClick()));
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
    }

    /** The comment screen as the business page's 点评 opens it. */
    private static CommentActivity open(LanmebexBusinessActivity biz) {
        biz.findViewById(R.id.comment).performClick();
        return Robolectric.buildActivity(CommentActivity.class, shadowOf(biz).getNextStartedActivity()).setup().get();
    }

    /** Hands the screen a picture, as the camera (item 0) or the album (item 1) returns it; the Intent that asked for it. */
    private static Intent picture(CommentActivity comment, int item, String action) {
        comment.findViewById(R.id.updata_pic_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(action, pick.intent.getAction());
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        return pick.intent;
    }

    @Test
    public void postsACommentWithAPhotoAndRefusesAnEmptyOne() {
        LanmebexBusinessActivity biz = LanmebexBusinessActivityTest.open("好友动态", 1);
        CommentActivity comment = open(biz);
        int posted = StandInServer.requests("GET_REPLY_URL").size();
        ((EditText) comment.findViewById(R.id.content_comment)).setText("  ");
        // Text of only spaces counts as no content: the refusal dialog appears and no request is
        // sent.
        comment.findViewById(R.id.button_comment).performClick();
        assertEquals("您没有写任何内容:)", message());
        assertEquals(posted, StandInServer.requests("GET_REPLY_URL").size());

        assertEquals("image/*", picture(comment, 1, "android.intent.action.GET_CONTENT").getType());
        ((EditText) comment.findViewById(R.id.content_comment)).setText("环境不错，红烧肉很入味");
        ((RatingBar) comment.findViewById(R.id.ratingbar2)).setRating(4);
        // With the server down, the post ends with the err_decoration text. The count below shows
        // only the retry was recorded.
        StandInServer.down = true;
        publish(comment);
        assertEquals(comment.getString(R.string.err_decoration), message());
        StandInServer.down = false;
        publish(comment);

        StandInServer.Request sent = StandInServer.last("GET_REPLY_URL");
        assertEquals(posted + 1, StandInServer.requests("GET_REPLY_URL").size());
        assertEquals("POST", sent.method);
        // The photo is sent as the file field under a fixed name.
        assertEquals("android_baodao_image.jpg", sent.params.get("file"));
        assertEquals("环境不错，红烧肉很入味", sent.params.get("content"));
        assertEquals("20311", sent.params.get("bid"));
        assertEquals("u-1", sent.params.get("userid"));
        // The rating of 4 stars goes out as grade 8.
        assertEquals("8", sent.params.get("grade"));
        assertEquals("发表成功，获得2积分", message());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Closing the success dialog with its negative button finishes the screen once the looper
        // runs.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(comment.isFinishing());
    }

    @Test
    public void aPictureLeftInAnotherCommentIsNotPostedAndACameraPhotoIs() {
        LanmebexBusinessActivity biz = LanmebexBusinessActivityTest.open("好友动态", 1);
        CommentActivity left = open(biz);
        // A camera photo is taken in the first comment, which is then left through back without
        // posting.
        picture(left, 0, "android.media.action.IMAGE_CAPTURE");
        left.findViewById(R.id.backBtn).performClick();

        CommentActivity comment = open(biz);
        ((EditText) comment.findViewById(R.id.content_comment)).setText("停车方便");
        publish(comment);
        // The second comment is opened fresh and sends no file field, so the earlier photo was not
        // carried over; a photo taken here is sent.
        assertNull(StandInServer.last("GET_REPLY_URL").params.get("file"));
        picture(comment, 0, "android.media.action.IMAGE_CAPTURE");
        publish(comment);
        assertEquals("android_baodao_image.jpg", StandInServer.last("GET_REPLY_URL").params.get("file"));
    }
}
