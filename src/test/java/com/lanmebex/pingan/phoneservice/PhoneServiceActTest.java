/*
 * Checks the customer phone service screens: a category list and a keyword search on
 * PhoneServiceAct, each leading to PhoneCallListAct, whose rows dial when clicked. Lists load from
 * StandInServer. Helpers wait for the expected text, take the intent the screen started and build
 * the next activity from it. Tests check the request parameters sent, the numbers shown, the dial
 * intent, and the toasts or messages for empty words, no results and a server outage.
 */
package com.lanmebex.pingan.phoneservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // The search test takes the server down, so the shared flag is restored after each test.
        StandInServer.down = false;
    }

    /**
     * Builds the row view from the adapter for the click, then drains the main looper so that work
     * the click posts, such as starting the next screen, has run.
     */
    private static void click(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PhoneServiceAct service() {
        // An empty user id is enough for this menu; the helper waits until the category list shows
        // its rescue entry.
        PhoneServiceAct service = Robolectric.buildActivity(PhoneServiceAct.class, Screens.menu("", "客服电话")).setup().get();
        Screens.shown(service, "道路救援");
        return service;
    }

    /**
     * Types the words, taps search and builds the list screen from the intent that search started.
     */
    private static PhoneCallListAct search(PhoneServiceAct service, String words) {
        ((EditText) service.findViewById(R.id.keywordEdt)).setText(words);
        service.findViewById(R.id.searchImgBtn).performClick();
        return Robolectric.buildActivity(PhoneCallListAct.class, shadowOf(service).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCategoryListsItsNumbersAndAClickDials() {
        PhoneServiceAct service = service();
        click(service, R.id.list1, 0);
        PhoneCallListAct calls = Robolectric.buildActivity(PhoneCallListAct.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shown(calls, "平安电话车险").contains("平安车险报案  95511\n平安电话车险  4008000000\n"));
        // The category at position 0 is requested with hlci 1.
        assertEquals("1", StandInServer.last("GET_HOTLINE_LIST").params.get("hlci"));
        // Clicking the second row dials its number directly, as ACTION_CALL with a tel URI.
        click(calls, R.id.list, 1);
        Intent dial = shadowOf(calls).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());

        click(service, R.id.list1, 1);
        PhoneCallListAct rescue = Robolectric.buildActivity(PhoneCallListAct.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shown(rescue, "高速公路救援").contains("平安道路救援  95511\n上海交通事故救援  122\n高速公路救援  12122\n"));
        // Each category lists only its own numbers.
        assertFalse(Screens.text(rescue).contains("平安车险报案"));
    }

    @Test
    public void searchNeedsWordsAndSaysWhenNothingIsFoundOrTheNetworkFails() {
        PhoneServiceAct service = service();
        // Searching with no words shows a toast and starts nothing.
        service.findViewById(R.id.searchImgBtn).performClick();
        assertEquals("请输入要查询内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(service).getNextStartedActivity());

        // Search results appear in the same list screen, and the words are sent as keyWords.
        Screens.shown(search(service, "救援"), "平安道路救援  95511\n上海交通事故救援  122\n");
        assertEquals("救援", StandInServer.last("GET_HOTLINE_LIST").params.get("keyWords"));
        PhoneCallListAct none = search(service, "洗车");
        // A search with no matches shows the empty-result text instead of rows.
        Screens.shown(none, none.getString(R.string.load_data_empty_for_search));
        StandInServer.down = true;
        PhoneCallListAct down = search(service, "救援");
        // With the server down, the search screen shows the load error text.
        Screens.shown(down, down.getString(R.string.err_load_data));
    }
}
