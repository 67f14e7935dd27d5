/*
 * Opens the nearby-shops screen with the Intent the slot game starts when its imageView02 is
 * clicked after a spin. It then checks the shops listed for two device positions. The list is
 * ordered by distance from the position, so moving the device changes the order. The test also
 * checks the GET_IMAGE_INFO_URL request fields, row marker visibility, the Intent that opens a
 * shop, and the error text shown when the server is down.
 */
package com.lanmebex.pingan.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.business.LanmebexBusinessActivity;
import com.lanmebex.pingan.game.tiger2.TigerUI2;
import com.lanmebex.pingan.game.tiger2.TigerUI2Test;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanmebexAroundMeTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // Cleared after every test, because the static failure switch would otherwise break later
        // tests.
        StandInServer.down = false;
    }

    private static LanmebexAroundMe shown(Intent intent, String until) {
        LanmebexAroundMe around = Robolectric.buildActivity(LanmebexAroundMe.class, intent).setup().get();
        // Waits until the given text appears, since the list fills only after the server answers.
        assertTrue(Screens.idleUntil(() -> Screens.text(around).contains(until)));
        return around;
    }

    @Test
    public void aReelOfTheSlotGameListsItsShopsNearestFirst() {
        TigerUI2 game = TigerUI2Test.open("u-1");
        TigerUI2Test.spin(game);
        game.findViewById(R.id.imageView02).performClick();
        // The same Intent is reused below to open the screen a second time at another position.
        Intent intent = shadowOf(game).getNextStartedActivity();
        Screens.position(31.23851, 121.47854); // the app corrects it to 31.2365,121.4831, on 九江路
        LanmebexAroundMe around = shown(intent, "途安洗车");
        assertTrue(Screens.text(around).contains("好运来洗车行\n1200\n上海市黄浦区九江路155号\n285米\n021-63218899\n"
                + "平安加油站（延安东路）\n上海市黄浦区延安东路300号\n705米\n途安洗车（徐家汇店）\n300\n上海市徐汇区虹桥路1号\n6357米\n"));
        // Query fields of the newest GET_IMAGE_INFO_URL request: page 1 of size 20, for img_id
        // 1004 and show_type 4.
        Map<String, String> sent = StandInServer.last("GET_IMAGE_INFO_URL").params;
        assertEquals("1004", sent.get("img_id"));
        assertEquals("4", sent.get("show_type"));
        assertEquals("1", sent.get("page"));
        assertEquals("20", sent.get("size"));

        ListView list = around.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.shopfavorable).getVisibility());
        // Row 0 shows its shopfavorable marker while row 1 hides shopjb, so the row views differ
        // according to each shop's data.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.shopjb).getVisibility());
        shadowOf(list).performItemClick(1);
        Intent shop = shadowOf(around).getNextStartedActivity();
        assertEquals(LanmebexBusinessActivity.class.getName(), shop.getComponent().getClassName());
        // Row 1 is the petrol station in the nearest-first ordering, so its bid 502 is the one
        // passed on.
        assertEquals("502", shop.getStringExtra("bid"));

        Screens.position(31.20, 121.43); // by 徐家汇
        LanmebexAroundMe far = shown(intent, "途安洗车");
        assertTrue(Screens.text(far).contains("途安洗车（徐家汇店）\n300\n上海市徐汇区虹桥路1号\n332米\n021-64070011\n"
                + "平安加油站（延安东路）\n上海市黄浦区延安东路300号\n5775米\n好运来洗车行\n"));
    }

    @Test
    public void saysWhenTheNetworkFails() {
        TigerUI2 game = TigerUI2Test.open("u-1");
        TigerUI2Test.spin(game);
        game.findViewById(R.id.imageView02).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        StandInServer.down = true;
        shown(intent, RuntimeEnvironment.getApplication().getString(R.string.err_load_rate_data));
    }
}
