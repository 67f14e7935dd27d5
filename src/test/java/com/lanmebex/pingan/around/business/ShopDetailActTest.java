/*
 * Walks from a shop row in BizCatList to its detail screen, then to the shop's promotions list and
 * one promotion. Along the way it checks the displayed fields and the XML args of each API2_URL
 * request. The open helper reuses BizCatListTest.open, picks a category row, waits for the named
 * shop to appear, and clicks the first row whose text starts with that name.
 */
package com.lanmebex.pingan.around.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail BizCatList (the hub's app 6) opens from the shop's row in the category's list. */
    private static ShopDetailAct open(int category, String shop) {
        BizCatList biz = BizCatListTest.open();
        ListView list = (ListView) biz.findViewById(R.id.list);
        // Waits for the 16 category rows before clicking one, because the categories arrive from
        // the server.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
        shadowOf(list).performItemClick(category);
        assertTrue(Screens.idleUntil(() -> Screens.text(list).contains(shop)));
        // Scans rows from the top; the wait just above ensures the shop's text is already in the
        // list before this loop starts.
        int row = 0;
        while (!Screens.text(list.getAdapter().getView(row, null, list)).startsWith(shop)) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        return (ShopDetailAct) Screens.open(Screens.next(biz));
    }

    @Test
    public void shopDetailThenItsPromotionsThenOnePromotion() {
        ShopDetailAct detail = open(0, "小南国(南京西路店)");
        // The promotion block becomes visible once the detail data has arrived, so the test uses
        // it as the load signal.
        assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.lay_benefit).isShown()));
        assertEquals("商家详情", detail.getTitle());
        assertEquals("小南国(南京西路店)", text(detail, R.id.shop_name));
        assertEquals("南京西路388号仙乐斯广场3楼", text(detail, R.id.text_addr));
        assertEquals("021-63581188", text(detail, R.id.text_tel));
        assertTrue(text(detail, R.id.text_detail).startsWith("本帮菜老字号"));
        assertEquals("平安车主用餐九折", text(detail, R.id.text_benefit));
        String args = StandInServer.last("API2_URL").params.get("args");
        // One request carries both a getbiz and a biz_promotions item for shop 20311, which is why
        // the detail screen shows a promotion line as well.
        assertTrue(args.contains("<i n='getbiz' v='2.1'><bid>20311</bid></i><i n='biz_promotions' v='2.1'><bid>20311</bid>"));

        detail.findViewById(R.id.lay_benefit).performClick();
        PromotionListAct proms = Robolectric.buildActivity(PromotionListAct.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = (ListView) proms.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("平安车主用餐九折\n工作日午市套餐68元\n", Screens.text(list));
        // The promotions list sends its own request, whose args begin with the biz_promotions item
        // alone.
        assertTrue(StandInServer.last("API2_URL").params.get("args").startsWith("<il><i n='biz_promotions' v='2.1'><bid>20311</bid>"));

        shadowOf(list).performItemClick(0);
        PromDetailAct prom = Robolectric.buildActivity(PromDetailAct.class,
                shadowOf(proms).getNextStartedActivity()).setup().get();
        // Waits until the title is non-empty, the sign that promotion 7701 has loaded.
        assertTrue(Screens.idleUntil(() -> text(prom, R.id.promTitle).length() > 0));
        assertEquals("平安车主用餐九折", text(prom, R.id.promTitle));
        assertEquals("优惠时间：2011-03-01 至 2011-06-30", text(prom, R.id.prom_date));
        assertTrue(text(prom, R.id.prom_desc).startsWith("凭平安车险保单用餐享九折优惠"));
        assertEquals("7701", StandInServer.last("API2_URL").params.get("pid"));

        // A second shop from category row 2 shows that the detail screen also fills correctly from
        // another shop's data.
        ShopDetailAct station = open(2, "中国石化(西藏中路加油站)");
        assertTrue(Screens.idleUntil(() -> "中国石化(西藏中路加油站)".equals(text(station, R.id.shop_name))));
        assertEquals("平安车主加油满300减10", text(station, R.id.text_benefit));
        assertEquals("021-63281234", text(station, R.id.text_tel));
    }
}
