/*
 * Covers the nearby-shopping screen opened from the 周边商场 menu entry and the wbjx screen that a
 * brand image leads to. The first screen asks GET_AROUND_SHOP_URL with the position and shows
 * brand rows. Clicking a brand passes its name as KEYWORD2 to wbjx, which sends SEARCH_BIZ with
 * that name as sec_q and any typed keyword as q. The second test opens the first screen with the
 * server down and reads its error row.
 */
package com.lanmebex.pingan.around.shoppes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.around.wbjx;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AroundShoppesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // Cleared after each test, since the static failure switch would break later tests.
        StandInServer.down = false;
    }

    private static AroundShoppes open(Intent at) {
        return Robolectric.buildActivity(AroundShoppes.class, at).setup().get();
    }

    private static Intent here() {
        // Sets the position before the menu Intent is built, so the screen's request carries
        // 31.24,121.49.
        Screens.position(31.24, 121.49);
        return Screens.menu("u-1", "周边商场");
    }

    @Test
    public void nearbyShopsByPositionThenABrandsBranchesAndSearch() {
        AroundShoppes around = open(here());
        ListView list = (ListView) around.findViewById(R.id.aroundShoppesList);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        StandInServer.Request asked = StandInServer.last("GET_AROUND_SHOP_URL");
        assertEquals("u-1", asked.params.get("userid"));
        assertEquals("1", asked.params.get("pp_p"));
        // sll joins latitude, longitude and a third value printed as a Java double, 1.0E8.
        assertEquals("31.24,121.49,1.0E8", asked.params.get("sll"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.shopImage1).performClick();
        Intent brand = shadowOf(around).getNextStartedActivity();
        assertEquals("肯德基", brand.getStringExtra("KEYWORD2"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.49);
        // The GPS fix is set before wbjx is built. Its SEARCH_BIZ request then carries
        // 31.23799,121.4945, not the raw 31.24,121.49.
        shadowOf((LocationManager) around.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        wbjx shops = Robolectric.buildActivity(wbjx.class, brand).setup().get();
        ListView found = (ListView) shops.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2));
        assertEquals("肯德基(南京东路店)\n南京东路588号\n1444米\n", Screens.text(found.getAdapter().getView(0, null, found)));
        assertEquals("肯德基", StandInServer.last("SEARCH_BIZ").params.get("sec_q"));
        assertTrue(StandInServer.last("SEARCH_BIZ").params.get("sll").startsWith("31.23799,121.4945"));

        // Count before the keyword search; waiting for exactly one more request with the progress
        // bar hidden marks the search as done.
        int asked2 = StandInServer.requests("SEARCH_BIZ").size();
        ((EditText) shops.findViewById(R.id.keywordEdt)).setText("早餐");
        shops.findViewById(R.id.searchImgBtn).performClick();
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("SEARCH_BIZ").size() == asked2 + 1
                && !shops.findViewById(R.id.wbjxProgressBar).isShown()));
        assertEquals("早餐", StandInServer.last("SEARCH_BIZ").params.get("q"));
        assertEquals("肯德基", StandInServer.last("SEARCH_BIZ").params.get("sec_q"));
        // The keyword search keeps the brand in sec_q and adds 早餐 as q; the list still shows two
        // shops.
        assertEquals(2, found.getAdapter().getCount());

        ((EditText) shops.findViewById(R.id.keywordEdt)).setText("火锅");
        shops.findViewById(R.id.searchImgBtn).performClick();
        Screens.shown(shops, shops.getString(R.string.load_data_empty_for_search));
    }

    @Test
    public void networkErrorSaysSo() {
        // The Intent is built while the server is still up, so only the screen's own request meets
        // the failure.
        Intent at = here();
        StandInServer.down = true;
        AroundShoppes around = open(at);
        ListView list = (ListView) around.findViewById(R.id.aroundShoppesList);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null));
        // On failure the list holds a single row containing the error text.
        assertEquals(around.getString(R.string.err_load_data) + "\n", Screens.text(list));
    }
}
