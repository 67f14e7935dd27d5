/*
 * Covers commenting on a car club. The club page is reached from TianyiCarActTest's service list,
 * through row 1 to the club list and then a club's row. The page's comment button starts
 * ClubCommentActivity for a result. A photo can be attached through a chooser dialog, with a
 * 120×120 bitmap delivered as the camera's result, and a publish is read back from the
 * GET_CLUBREPLY_URL parameters. The comment screen's result is then passed back to the club page,
 * which must load GET_CARCLUB_DETAIL again. Before each test, User_Id u-1 is stored in
 * Regist_Setting, and the posts are checked to carry it.
 */
package com.lanmebex.pingan.telecom.carclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.telecom.tyservicelist.TianyiCarAct;
import com.lanmebex.pingan.telecom.tyservicelist.TianyiCarActTest;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClubCommentActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void login() {
        // commit writes the value synchronously, so it is stored before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", "u-1").commit();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /** The club page the clubs of 天翼服务 (its row 1) open from the club's row. */
    private static TianyiClubDetailAct clubPage(int row, String shows) {
        TianyiCarAct services = TianyiCarActTest.serviceList();
        shadowOf(services.getListView()).performItemClick(1);
        // Screens.next takes the activity that the service row started, and Screens.open builds it
        // as the club list.
        Activity clubs = Screens.open(Screens.next(services));
        assertTrue(Screens.idleUntil(() -> Screens.text(clubs).contains("徐汇自驾游俱乐部")));
        // row picks the club, and shows is text the page must display before it is returned.
        shadowOf((ListView) clubs.findViewById(android.R.id.list)).performItemClick(row);
        return shown(Screens.next(clubs), shows);
    }

    private static TianyiClubDetailAct shown(Intent intent, String shows) {
        TianyiClubDetailAct page = Robolectric.buildActivity(TianyiClubDetailAct.class, intent).setup().get();
        assertTrue(Screens.idleUntil(() -> Screens.text(page).contains(shows)));
        return page;
    }

    /** Publishes, asking the server from a worker thread, and waits for the dialog that answers. */
    private static String clickForDialog(ClubCommentActivity act) {
        // The dialog present before the click is kept so the wait below ends only on a new one.
        // That new dialog is the answer to the publish.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(Screens.asksFromMain(() -> act.findViewById(R.id.button_comment).performClick()));
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The comment screen as the club page's 评论 opens it, with a question typed. */
    private static ClubCommentActivity comment(TianyiClubDetailAct page) {
        page.findViewById(R.id.comment).performClick();
        // The comment screen is started for a result, so its intent comes from the for-result
        // record. The second test keeps that record to return the result to the page.
        ClubCommentActivity act = Robolectric.buildActivity(ClubCommentActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) act.findViewById(R.id.content_comment)).setText("集合地点在哪里？");
        return act;
    }

    /** The comment screen, given a photo from the camera. */
    private static ClubCommentActivity withPhoto(TianyiClubDetailAct page) {
        ClubCommentActivity act = comment(page);
        act.findViewById(R.id.updata_pic_image).performClick();
        // Chooser item 0 leads to the IMAGE_CAPTURE intent. The second test uses item 1, which
        // also returns its bitmap in the data extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        return act;
    }

    @Test
    public void aPhotoLeftInAnotherCommentIsNotPostedAndACameraPhotoIs() {
        TianyiClubDetailAct page = clubPage(0, "张伟");
        // The first comment screen gets a photo and is left with back. The next screen, given no
        // photo, must post without a file, while a screen given its own photo posts one.
        withPhoto(page).findViewById(R.id.backBtn).performClick();
        assertEquals("评论发表成功", clickForDialog(comment(page)));
        assertNull(StandInServer.last("GET_CLUBREPLY_URL").params.get("file"));
        assertEquals("评论发表成功", clickForDialog(withPhoto(page)));
        assertEquals("android_baodao2_image.jpg", StandInServer.last("GET_CLUBREPLY_URL").params.get("file"));
    }

    @Test
    public void postsACommentWithTheCorrectedPositionAndTheClubPageReloads() {
        // The location permissions are granted so the last known GPS fix planted below can be
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TianyiClubDetailAct page = clubPage(0, "张伟");
        page.findViewById(R.id.comment).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        ClubCommentActivity act = Robolectric.buildActivity(ClubCommentActivity.class, forResult.intent).setup().get();

        int sent = StandInServer.requests("GET_CLUBREPLY_URL").size();
        // Both empty and whitespace-only content give the same dialog, and the unchanged count
        // shows that neither was sent.
        assertEquals("您没有写任何内容:)", clickForDialog(act));
        ((EditText) act.findViewById(R.id.content_comment)).setText("  ");
        assertEquals("您没有写任何内容:)", clickForDialog(act));
        assertEquals(sent, StandInServer.requests("GET_CLUBREPLY_URL").size());

        act.findViewById(R.id.updata_pic_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        ((EditText) act.findViewById(R.id.content_comment)).setText("周六的自驾游我报名，带两个人");
        assertEquals("评论发表成功", clickForDialog(act));
        StandInServer.Request posted = StandInServer.last("GET_CLUBREPLY_URL");
        // cfgi is the club id 201, which comes back as clubId in the result intent. reply_type 0
        // is sent for a plain comment.
        assertEquals("201", posted.params.get("cfgi"));
        assertEquals("周六的自驾游我报名，带两个人", posted.params.get("content"));
        assertEquals("android_baodao2_image.jpg", posted.params.get("file"));
        assertEquals("u-1", posted.params.get("userid"));
        assertEquals("0", posted.params.get("reply_type"));
        // sll is "lat,lon" with the corrected position: 31.2304 − 0.00201 = 31.22839 and 121.4737
        // + 0.00456 = 121.47826. The comparison uses a 1e-9 tolerance because the expected values
        // come from double arithmetic.
        String[] sll = posted.params.get("sll").split(",");
        assertEquals(31.2304 - 0.00201, Double.parseDouble(sll[0]), 1e-9);
        assertEquals(121.4737 + 0.00456, Double.parseDouble(sll[1]), 1e-9);

        // The success dialog's negative button closes the screen. The main looper is idled so the
        // posted work runs before the result code and intent are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("201", shadowOf(act).getResultIntent().getStringExtra("clubId"));

        int loads = StandInServer.requests("GET_CARCLUB_DETAIL").size();
        // The result goes back to the page with the original request intent. The page then loads
        // its detail again and shows the new comment.
        shadowOf(page).receiveResult(forResult.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("GET_CARCLUB_DETAIL").size() == loads + 1));
        assertTrue(Screens.idleUntil(() -> Screens.text(page).contains("周六的自驾游我报名，带两个人")));
    }

    @Test
    public void clubPageShowsEmptyListsAndNetworkErrors() throws Exception {
        // Club row 1 has no activities, so the page shows load_data_empty_for_clubdoings.
        TianyiClubDetailAct page = clubPage(1, "赵敏");
        assertTrue(Screens.text(page).contains(page.getString(R.string.load_data_empty_for_clubdoings)));

        StandInServer.down = true;
        // Joining with the server down shows err_load_data in a dialog. A page rebuilt from the
        // same intent while the server is still down shows that text as its content.
        page.findViewById(R.id.addBtn).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.err_load_data), shadowOf(failed).getMessage().toString());
        shown(page.getIntent(), page.getString(R.string.err_load_data));

        StandInServer.down = false; // joining, then leaving before the answer: no dialog on the closed page
        TianyiClubDetailAct left = shown(page.getIntent(), "赵敏");
        // The join click and the back click both run inside Screens.workersDone. Once the main
        // looper is idle, the latest dialog must still be the earlier failure, so no dialog was
        // shown for the closed page.
        Screens.workersDone(() -> {
            left.findViewById(R.id.addBtn).performClick();
            left.findViewById(R.id.backBtn).performClick();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(left.isFinishing());
        assertEquals(failed, ShadowAlertDialog.getLatestAlertDialog());
    }
}
