/*
 * Robolectric tests of the traffic-violation query, opened from the weather screen's bottom bar.
 * Helpers drive its list-shaped form. click() taps a row and runs the main looper; pick() goes
 * through a chooser activity and hands its result back; enter() types into the row's edit dialog
 * and confirms. One test fills in a plate and checks the query XML sent, the result page and the
 * saved history. The other checks that a city must come first, deletes a saved query, and opens a
 * result while the server is down.
 */
package com.lanmebex.pingan.assistant.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.breakrules.bean.BreakRuleFormBean;
import com.lanmebex.pingan.common.CarTypeAct;
import com.lanmebex.pingan.common.CarlicenseAct;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.CommonDBAdapter;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationQueryActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /**
     * Creates, starts and resumes the activity for the given Intent.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs whatever the click posted before the test inspects the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chooser the form's row starts, types each text into its filter, picks the item and hands the result back. */
    private static void pick(Activity form, int row, Class<? extends Activity> chooser, String name, int item, String... typed) {
        click(form, row);
        IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), asked.intent.getComponent().getClassName());
        Activity list = open(chooser, asked.intent);
        Screens.shown(list, name);
        for (String text : typed) {
            ((EditText) list.findViewById(R.id.editId)).setText(text);
        }
        click(list, item);
        assertTrue(list.isFinishing());
        // The chooser's own result code and Intent reach the form as if the chooser had returned
        // normally.
        shadowOf(form).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static void enter(Activity a, int position, String value) {
        click(a, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dataText)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button posted, so the row shows the new value.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The violation query as the weather screen's bottom bar (the hub's app 3) opens it. */
    private static ViolationQueryAct query() {
        LanmebexUtil.isFirstTimeWeather = false;
        PaWeatherAct weather = open(PaWeatherAct.class, Screens.app(3));
        Screens.shown(weather, "洗车指数");
        weather.findViewById(R.id.search_br).performClick();
        return open(ViolationQueryAct.class, shadowOf(weather).getNextStartedActivity());
    }

    @Test
    public void queriesAPlateAndKeepsTheQueryInTheHistory() {
        ViolationQueryAct query = query();
        Screens.shown(query, "城市：");

        pick(query, 0, ViolationCitiesAct.class, "北京", 0, "北", ""); // erased: 上海 is first again
        Screens.shown(query, "发动机号："); // the form reloaded for the city
        // The form reload is requested with the picked city's id, 310100.
        assertEquals("310100", StandInServer.last("BREAKRULE").params.get("city_id"));
        // shown() only waits for the named entry to appear. Item 0 is what gets picked, and the
        // form below shows 小型汽车 and 沪A.
        pick(query, 1, CarTypeAct.class, "大型汽车", 0);
        pick(query, 2, CarlicenseAct.class, "沪C", 0);
        View go = query.findViewById(R.id.homeBtn);
        // An empty plate keeps the query button INVISIBLE; it becomes visible once the plate,
        // engine number and row 5 are filled.
        enter(query, 3, "");
        assertEquals(View.INVISIBLE, go.getVisibility());
        enter(query, 3, "K7361");
        enter(query, 4, "608126");
        enter(query, 5, "310104");
        assertTrue(Screens.text(query), Screens.text(query).contains(
                "城市：\n上海\n车辆类型：\n小型汽车\n车牌前缀：\n沪A\n车牌号：\nK7361\n发动机号：\n608126\n"));
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        ViolationResultAct result = open(ViolationResultAct.class, shadowOf(query).getNextStartedActivityForResult().intent);
        String text = Screens.shown(result, "延安高架路茂名路口");
        assertTrue(text, text.contains("违章行为\n不按导向车道行驶\n罚款金额\n200元\n"));
        // The query goes to API2_URL as XML in the args parameter. 小型汽车 is sent as car_type 02,
        // and prefix 沪A as A.
        assertTrue(StandInServer.last("API2_URL").params.get("args").contains("<city_id>310100</city_id><car_type>02</car_type>"
                + "<car_card_pre>A</car_card_pre><car_card_num>K7361</car_card_num><car_engine_num>608126</car_engine_num>"));
        // Row 5's value 310104 is sent as file_no, with an empty start_time.
        assertTrue(StandInServer.last("API2_URL").params.get("args").contains("<file_no>310104</file_no><start_time></start_time>"));

        // A screen reopened with the same Intent lists the saved query as plate then city.
        // Clicking it starts the result page with the query XML in the url extra.
        ViolationQueryAct again = open(ViolationQueryAct.class, query.getIntent());
        Screens.shown(again, "沪AK7361\n上海\n");
        click(again, 0);
        assertTrue(shadowOf(again).getNextStartedActivity().getStringExtra("url").contains("<car_card_num>K7361</car_card_num>"));

        // Only the plate row changes for each further query. Its result must not show the first
        // plate's violation, and Z0000 gets the not-found text.
        for (String[] plate : new String[][] {{"N5280", "南北高架路鲁班路出口"}, {"Z0000", "未查询到您要查找的信息！"}}) {
            enter(query, 3, plate[0]); // another plate: its own violations, or none
            go.performClick();
            text = Screens.shown(open(ViolationResultAct.class, shadowOf(query).getNextStartedActivityForResult().intent), plate[1]);
            assertFalse(text, text.contains("延安高架路茂名路口"));
        }
    }

    @Test
    public void wantsTheCityFirstAndForgetsADeletedQuery() {
        ViolationQueryAct query = query();
        Screens.shown(query, "车辆类型：");
        click(query, 1);
        // Before a city is picked, the type row only shows a toast and starts nothing.
        assertEquals("请先选择城市！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());

        BreakRuleFormBean saved = new BreakRuleFormBean();
        saved.setCity_id("310100");
        saved.setCity_name("上海");
        saved.setCar_card_pre_name("沪A");
        saved.setCar_card_num("K7361");
        // A query written straight into the database appears in the history of a newly opened
        // query screen.
        new CommonDBAdapter(query).open().insert_breakrule(saved);
        ViolationQueryAct history = query();
        Screens.shown(history, "沪AK7361");
        click(history, 0);
        Intent again = shadowOf(history).getNextStartedActivity();
        ListView list = (ListView) history.findViewById(R.id.list);
        // The long-click listener is called directly. Item 1 of its dialog removes the query, and
        // the empty-history text takes its place.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.shown(history, history.getString(R.string.load_data_empty_for_breakrule));

        // The result Intent taken before the delete is opened with the server down, and it shows
        // the load-error text.
        StandInServer.down = true;
        Dispatcher.violationRecoredHanlder = null; // as on the app's first start
        ViolationResultAct result = open(ViolationResultAct.class, again);
        Screens.shown(result, result.getString(R.string.err_load_data));
    }
}
