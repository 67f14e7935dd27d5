package com.lanmebex.pingan.applist.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.advert.bean.Advertisement;
import com.lanmebex.pingan.webview.WebViewAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import java.util.ArrayList;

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

    private static Advertisement advert(String type, String title, String url, String text) {
        Advertisement ad = new Advertisement();
        ad.setS_t(type);
        ad.setT(title);
        ad.setUrl(url);
        ad.setAd(text);
        ad.setPt("2010-11-25");
        return ad;
    }

    /** The adverts list as its host opens it (extra AdvertList), one item clicked. */
    private static Intent pick(int position) {
        ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
        ads.add(advert("1", "车险续保享九折优惠", "/images/advert/xubao.png", "即日起至12月31日，车险续保享受九折优惠。"));
        ads.add(advert("2", "平安车主节活动", "http://www.pingan.com/huodong/chezhujie.jsp?aid=12", ""));
        AdvertOtherActivity list = Robolectric.buildActivity(AdvertOtherActivity.class,
                new Intent().putExtra("AdvertList", ads)).setup().get();
        assertTrue(Screens.text(list).contains("公告列表\n车险续保享九折优惠\n平安车主节活动"));
        ListView view = (ListView) list.findViewById(R.id.list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        assertTrue(list.isFinishing());
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void anAdvertOpensItsPageOrItsWebPage() {
        AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, pick(0)).setup().get();
        assertTrue(Screens.text(page).contains("公告详情\n车险续保享九折优惠\n2010-11-25\n即日起至12月31日，车险续保享受九折优惠。"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.adv_image).getVisibility());
        page.findViewById(R.id.homeBtn).performClick();
        assertEquals(AdvertOtherActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent web = pick(1);
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        WebViewAct shown = Robolectric.buildActivity(WebViewAct.class, web).setup().get();
        assertEquals("公告详情", shown.getTitle().toString());
        WebView webView = (WebView) shown.findViewById(R.id.webViewId);
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .startsWith("http://www.pingan.com/huodong/chezhujie.jsp?aid=12&deviceid="));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.homeBtn).getVisibility());
    }
}
