/*
 * Robolectric tests of the nearby-business screen, opened as the hub's app 6 with a GPS fix set on
 * the LocationManager. The first test walks through categories, loads the next page by dragging
 * past the last row, goes back to categories and searches by keyword. Through field(), it checks
 * the parameters of each request sent to API2_URL. The second test picks a place in the map
 * chooser and checks that searches move there. It then follows a shop to its detail and map
 * screens and asks for a driving route, and finally opens the map with no place picked and no fix.
 */
package com.lanmebex.pingan.around.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.LanmebexUtil;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.RouteOverlay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BizCatListTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** The hub's app 6, the GPS at Renmin Square. */
    public static BizCatList open() {
        // This becomes the last known GPS location, which the screen reads when it opens.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.49);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(BizCatList.class, Screens.app(6)).setup().get();
    }

    /**
     * Reads one parameter of the newest request to API2_URL.
     */
    private static String field(String name) {
        return StandInServer.last("API2_URL").params.get(name);
    }

    /** Waits for the next search the screen sends and its shops in the list. */
    public static void shops(BizCatList biz, int count, int asked) {
        ListView list = (ListView) biz.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("API2_URL").size() == asked
                && !biz.findViewById(R.id.myProgress).isShown() && list.getAdapter().getCount() == count));
    }

    @Test
    public void categoryShopsByDistanceNextPageThenSearch() {
        BizCatList biz = open();
        ListView list = (ListView) biz.findViewById(R.id.list);
        // The 16 rows are categories, shown before any shop search.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
        assertTrue(Screens.text(list).startsWith("餐饮\n停车场\n加油站\n"));
        assertEquals("上海市 黄浦区 外滩", ((TextView) biz.findViewById(R.id.myLocation)).getText().toString());

        // Counting the requests made so far lets each shops() call below expect exactly one more.
        int asked = StandInServer.requests("API2_URL").size();
        shadowOf(list).performItemClick(0);
        shops(biz, 10, asked + 1);
        assertEquals("", field("q"));
        assertEquals("151", field("cateid"));
        // The position sent is not the raw fix (31.24, 121.49) set in open(); lng is compared by
        // prefix only.
        assertEquals("31.23799", field("lat"));
        assertTrue(field("lng").startsWith("121.4945"));
        // start is the offset of the page's first shop: 0 here, then 10 after a first page of 10
        // shops.
        assertEquals("0", field("start"));
        assertEquals("南翔馒头店\n豫园路85号\n1211米\n", Screens.text(list.getAdapter().getView(0, null, list)));

        // All three events share the down time t, so they form one gesture. With row 9, the last
        // row, visible, dragging upward asks for the next page.
        long t = SystemClock.uptimeMillis();
        list.setSelection(9);
        assertTrue(Screens.idleUntil(() -> list.getLastVisiblePosition() == 9));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // The next page adds 4 shops to the 10 shown, giving 14 rows with start 10. The last of
        // them is 167491 metres away.
        shops(biz, 14, asked + 2);
        assertEquals("151", field("cateid"));
        assertEquals("10", field("start"));
        assertTrue(Screens.text(list).endsWith("梅龙镇酒家\n南京西路1081弄22号\n3565米\n外婆家(西湖店)\n杭州市西湖区湖滨路3号\n167491米\n"));
        // Back returns from shops to categories, so the next list click picks a category again;
        // row 1 sends cateid 514.
        biz.findViewById(R.id.backBtn).performClick();
        shadowOf(list).performItemClick(1);
        shops(biz, 2, asked + 3);
        assertEquals("514", field("cateid"));
        assertEquals("0", field("start"));
        biz.findViewById(R.id.backBtn).performClick();
        shadowOf(list).performItemClick(0);
        shops(biz, 10, asked + 4);

        ((EditText) biz.findViewById(R.id.keywordEdt)).setText("本帮菜");
        biz.findViewById(R.id.btnSearch).performClick();
        shops(biz, 3, asked + 5);
        assertEquals("本帮菜", field("q"));
        assertEquals("151", field("cateid"));
        assertEquals("0", field("start"));
        assertEquals("德兴馆(广东路店)\n广东路471号\n1346米\n老正兴菜馆\n福州路556号\n1796米\n"
                + "小南国(南京西路店)\n南京西路388号仙乐斯广场3楼\n2328米\n", Screens.text(list));

        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(biz).getNextStartedActivity();
        assertEquals(ShopDetailAct.class.getName(), detail.getComponent().getClassName());
        // Clicking a shop starts ShopDetailAct with the shop's business id as the bid extra.
        assertEquals("20311", detail.getStringExtra("bid"));

        ((EditText) biz.findViewById(R.id.keywordEdt)).setText("火锅");
        biz.findViewById(R.id.btnSearch).performClick();
        shops(biz, 1, asked + 6);
        // A search with no results shows one row holding the empty-list text, so the count is 1.
        assertEquals(biz.getString(R.string.load_data_empty_without_location) + "\n", Screens.text(list));
    }

    @Test
    public void shopOnTheMapWithTheRouteFromThePickedPlace() {
        BizCatList biz = open();
        ListView list = (ListView) biz.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
        int asked = StandInServer.requests("API2_URL").size();
        // Category row 2 sends cateid 3.
        shadowOf(list).performItemClick(2);
        shops(biz, 3, asked + 1);
        assertEquals("3", field("cateid"));
        assertTrue(Screens.text(list).startsWith("中国石油(延安东路加油站)\n延安东路550号\n1033米\n"));

        // btnEdit asks the map screen, by its action, to pick a place, and the result hands back
        // lat and lng as strings.
        biz.findViewById(R.id.btnEdit).performClick();
        IntentForResult pick = shadowOf(biz).getNextStartedActivityForResult();
        assertEquals("com.lanmebex.pingan.map.View", pick.intent.getAction());
        shadowOf(biz).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", "31.2200").putExtra("lng", "121.4800"));
        // The returned place triggers a new search at once, with the values sent as numbers:
        // "31.2200" goes out as 31.22.
        shops(biz, 3, asked + 2);
        assertEquals("31.22", field("lat"));
        assertEquals("121.48", field("lng"));

        shadowOf(list).performItemClick(0);
        ShopDetailAct detail = Robolectric.buildActivity(ShopDetailAct.class,
                shadowOf(biz).getNextStartedActivity()).setup().get();
        assertTrue(Screens.idleUntil(() -> "中国石化(西藏中路加油站)".equals(
                ((TextView) detail.findViewById(R.id.shop_name)).getText().toString())));
        detail.findViewById(R.id.lay_add).performClick();
        ShopMapAct map = Robolectric.buildActivity(ShopMapAct.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        MapView view = (MapView) map.findViewById(R.id.shop_map);
        // The centre is read from the middle pixel and must lie within 200 millionths of a degree
        // of 31.229, 121.479. Two overlays are present before any route.
        GeoPoint centre = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
        assertEquals(31229000, centre.getLatitudeE6(), 200);
        assertEquals(121479000, centre.getLongitudeE6(), 200);
        assertEquals(2, view.getOverlays().size());

        map.findViewById(R.id.Button01).performClick();
        ShadowAlertDialog ways = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("公交", ways.getItems()[0].toString());
        assertEquals("驾车", ways.getItems()[1].toString());
        // Picking 驾车 (item 1) adds a third overlay, a RouteOverlay, once the route arrives.
        ways.clickOnItem(1);
        assertTrue(Screens.idleUntil(() -> view.getOverlays().size() == 3));
        assertTrue(view.getOverlays().get(2) instanceof RouteOverlay);

        LanmebexUtil.isPointed = false; // no place picked and no fix yet: the map is drawn without the user
        LanmebexUtil.myLatitude = 0;
        LanmebexUtil.myLongitude = 0;
        detail.findViewById(R.id.lay_add).performClick();
        MapView blind = (MapView) Robolectric.buildActivity(ShopMapAct.class,
                shadowOf(detail).getNextStartedActivity()).setup().get().findViewById(R.id.shop_map);
        // Drawing into a bitmap makes every overlay paint with no user position, and the overlay
        // count stays 2.
        blind.draw(new Canvas(Bitmap.createBitmap(blind.getWidth(), blind.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, blind.getOverlays().size());
    }
}
