/*
 * Robolectric tests of the adverts list and what its items open, with every request answered by
 * StandInServer. adverts() reaches the list the way a user does, through the hub's flipper, and
 * pick() clicks a row and returns the Intent it started. The test opens one advert as a native
 * page whose picture fails once while the server is down and loads on the next open. It opens
 * another advert in WebViewAct on its web address.
 */
package com.lanmebex.pingan.applist.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.webview.WebViewAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.UserConst;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertOtherActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Brings the server back after each test, so a test that takes it down cannot affect the next.
     */
    @After
    public void up() {
        StandInServer.down = false;
    }

    /** The adverts list as the hub opens it on a click of its adverts. */
    private static AdvertOtherActivity adverts() {
        AppList hub = Screens.hub("u-1");
        // Waits until the hub shows the first advert's title, so the flipper holds data before it
        // is clicked.
        Screens.shown(hub, "车险续保享九折优惠");
        hub.findViewById(R.id.appFlipper).performClick();
        AdvertOtherActivity list = (AdvertOtherActivity) Screens.open(Screens.next(hub));
        // The list text is its title followed by two adverts in order, which is why positions 0
        // and 1 are picked below.
        assertTrue(Screens.text(list).contains("公告列表\n车险续保享九折优惠\n平安车主节活动"));
        return list;
    }

    /** The Intent of the list's item clicked. */
    private static Intent pick(AdvertOtherActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // Picking finishes the list, but its shadow still records the next started activity, which
        // the later pick(list, 1) relies on.
        assertTrue(list.isFinishing());
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void anAdvertOpensItsPageOrItsWebPage() {
        AdvertOtherActivity list = adverts();
        Intent advert = pick(list, 0);
        UserConst.mapBit.clear();
        StandInServer.down = true; // its picture can't be had this once: the page shows none, and has it the next time
        AdvertActivity[] failed = new AdvertActivity[1];
        // asksFromMain must be false: building the page may not make its request on the main
        // thread.
        assertFalse(Screens.asksFromMain(() -> failed[0] = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get()));
        // Waits for the failed picture load to hide the image view.
        assertTrue(Screens.idleUntil(() -> failed[0].findViewById(R.id.adv_image).getVisibility() == View.GONE));
        StandInServer.down = false;
        // A second page for the same Intent, with the server up, shows the text at once and the
        // picture once its load finishes.
        AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
        assertTrue(Screens.text(page).contains("公告详情\n车险续保享九折优惠\n2010-11-25\n即日起至12月31日，车险续保享受九折优惠。"));
        assertTrue(Screens.idleUntil(() -> ((ImageView) page.findViewById(R.id.adv_image)).getDrawable() != null));
        assertEquals(View.VISIBLE, page.findViewById(R.id.adv_image).getVisibility());
        page.findViewById(R.id.homeBtn).performClick();
        assertEquals(AdvertOtherActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The second advert has a web address, so picking it starts WebViewAct instead of
        // AdvertActivity.
        Intent web = pick(list, 1);
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        WebViewAct shown = Robolectric.buildActivity(WebViewAct.class, web).setup().get();
        assertEquals("公告详情", shown.getTitle().toString());
        WebView webView = (WebView) shown.findViewById(R.id.webViewId);
        // Only the prefix is compared, because the device id follows deviceid=.
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .startsWith("http://www.pingan.com/huodong/chezhujie.jsp?aid=12&deviceid="));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.homeBtn).getVisibility());
    }
}
