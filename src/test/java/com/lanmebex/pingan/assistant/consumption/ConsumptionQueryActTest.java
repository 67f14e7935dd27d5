/*
 * Robolectric tests drive the fuel-consumption screens along the path a user takes: from the
 * weather screen's bottom bar to the query screen, then to the add screen and the detail list.
 * Each step checks the screens' text and the args of the requests StandInServer recorded under
 * API2_URL. The tests therefore depend on the records that server answers with and on the order of
 * the requests made so far. The server is started once for the class, and its down flag is cleared
 * after each test so a failing server stays in the test that set it.
 */
package com.lanmebex.pingan.assistant.consumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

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
public class ConsumptionQueryActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    /**
     * Builds the activity and runs it through setup(), which is create, start, resume and making
     * it visible, so its views exist before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the row at position in the screen's R.id.list, building the row view from the adapter
     * so the click needs no laid-out child. The main looper is then idled so work posted by the
     * click runs before the caller checks its effects.
     */
    private static void click(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The args parameter of the latest API2_URL request, which is the XML body the screens send
     * for each call.
     */
    private static String args() {
        return StandInServer.last("API2_URL").params.get("args");
    }

    /** The fuel screen as the weather screen's bottom bar opens it. */
    private static ConsumptionQueryAct fuel() {
        // Cleared so the weather screen opens with this flag off. The fuel screen is then reached
        // through the count_oil button and the intent that click starts.
        LanmebexUtil.isFirstTimeWeather = false;
        PaWeatherAct weather = open(PaWeatherAct.class, Screens.app(3));
        Screens.shown(weather, "洗车指数");
        weather.findViewById(R.id.count_oil).performClick();
        ConsumptionQueryAct fuel = open(ConsumptionQueryAct.class, shadowOf(weather).getNextStartedActivity());
        Screens.shown(fuel, "近一个月");
        return fuel;
    }

    @Test
    public void listsAddsShowsAndDeletesRefuelRecords() {
        ConsumptionQueryAct fuel = fuel();
        String text = Screens.text(fuel);
        // Expected first load: one petrol-wear total, then one average query for each period of 1,
        // 3, 6 and 12 months. For 3, the start is Calendar's today moved back 3 months, formatted
        // as yyyy-MM-dd.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String periods = "<il><i n='pa_total_petrol_wear' v='2.1'></i>";
        for (int months : new int[] {1, 3, 6, 12}) { // each period asked with its own dates, up to today
            Calendar from = Calendar.getInstance();
            from.add(Calendar.MONTH, -months);
            periods += "<i n='pa_average_petrol_wear_query' v='2.1'><start_date>" + day.format(from.getTime())
                    + "</start_date><end_date>" + day.format(new java.util.Date()) + "</end_date></i>";
        }
        // The whole args string must match, so the order of the items and of the periods matters.
        assertEquals(periods + "</il>", args());
        assertTrue(text, text.contains("平均油耗(升/百公里)：\t8.4\n累计加油(升)：\t78.5\n累计里程(公里)：\t494\n"));
        assertTrue(text, text.contains("近一个月\n油耗：0.0\n明细\n近三个月\n油耗：0.0\n")); // no record of 2011 in them

        // homeBtn on this screen opens the add screen for a result, and the request is kept so its
        // intent can be handed back later.
        fuel.findViewById(R.id.homeBtn).performClick();
        IntentForResult add = shadowOf(fuel).getNextStartedActivityForResult();
        OilRecoredAddAct adder = open(OilRecoredAddAct.class, add.intent);
        // The last mileage shown is 12680, so a new reading of 13170 adds 13170 - 12680 = 490 km.
        Screens.shown(adder, "上次里程：12680");
        ((EditText) adder.findViewById(R.id.edit_oil)).setText("40.5");
        ((EditText) adder.findViewById(R.id.edit_mileage)).setText("13170");
        ((EditText) adder.findViewById(R.id.edit_sum_price)).setText("286.74");
        adder.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.idleUntil(adder::isFinishing));
        assertTrue(args(), args().contains("<oil>40.5</oil><mileage>13170</mileage><sum_price>286.74</sum_price>"));
        // Counted before the result is delivered, so the wait below ends only once the query
        // screen has sent a new request after receiving the result.
        int asked = StandInServer.requests("API2_URL").size();
        shadowOf(fuel).receiveResult(add.intent, shadowOf(adder).getResultCode(), null);
        assertTrue(Screens.idleUntil(() -> StandInServer.requests("API2_URL").size() > asked));
        text = Screens.shown(fuel, "近一年\n油耗：8.3"); // 40.5 l over 490 km, in every period up to today
        // The totals grow by the new record: 78.5 + 40.5 = 119 litres and 494 + 490 = 984 km.
        assertTrue(text, text.contains("平均油耗(升/百公里)：\t8.3\n累计加油(升)：\t119\n累计里程(公里)：\t984\n"));
        assertTrue(text, text.contains("近一个月\n油耗：8.3\n"));

        // Row 0 is the one-month period. It starts the detail screen with startDate set to today
        // less one month, the same start sent in the period query.
        click(fuel, 0);
        Intent month = shadowOf(fuel).getNextStartedActivityForResult().intent;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), month.getStringExtra("startDate"));
        ConsumptionDetailAct detail = open(ConsumptionDetailAct.class, month);
        // The new row shows today, 40.5 litres, a unit price of 286.74 / 40.5 ≈ 7.08 and a
        // consumption of 8.3, while the 2011 record lies outside one month.
        text = Screens.shown(detail, day.format(new java.util.Date()) + "\n40.5\n7.08\n8.3\n");
        assertTrue(text, !text.contains("2011-03-20"));
        assertTrue(args().contains("<start_date>" + month.getStringExtra("startDate") + "</start_date>"));

        // A click on a detail row opens a menu whose first item deletes that record, and the
        // delete request names it by id 8.
        click(detail, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Screens.idleUntil(() -> "油耗记录已删除".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandInServer.requests("API2_URL").stream().anyMatch(r -> r.params.get("args")
                .equals("<il><i n='pa_delete_petrol_wear_detail' v='2.1'><id>8</id></i></il>")));
        ListView rows = (ListView) detail.findViewById(R.id.list);
        assertTrue(Screens.idleUntil(() -> rows.getAdapter() instanceof EmptyAdapter)); // reloaded: none left
        assertEquals("没有要显示的数据,您可以在查询页面点击添加按钮来添加记录\n", Screens.text(rows));
    }

    @Test
    public void refusesAnEmptyRecordAndAsksADateRangeForMore() {
        ConsumptionQueryAct fuel = fuel();
        fuel.findViewById(R.id.homeBtn).performClick();
        OilRecoredAddAct adder = open(OilRecoredAddAct.class, shadowOf(fuel).getNextStartedActivityForResult().intent);
        Screens.shown(adder, "上次里程");
        ((EditText) adder.findViewById(R.id.edit_oil)).setText("40.5");
        // A save with only the fuel amount filled is refused by a toast and sends nothing, which
        // the unchanged request count shows.
        int asked = StandInServer.requests("API2_URL").size();
        adder.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写加油量、里程表读数和加油金额", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, StandInServer.requests("API2_URL").size());

        // Row 4, after the four fixed periods, opens a dialog with two date pickers for a free
        // range.
        click(fuel, 4);
        // DatePicker months count from 0, so 0 and 2 mean January and March. The extras carry the
        // dates as year-month-day without zero padding.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.start_date)).updateDate(2011, 0, 1);
        ((DatePicker) dialog.findViewById(R.id.end_date)).updateDate(2011, 2, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The range starts the detail screen without asking for a result.
        Intent range = shadowOf(fuel).getNextStartedActivity();
        assertEquals("2011-1-1", range.getStringExtra("startDate"));
        assertEquals("2011-3-31", range.getStringExtra("endDate"));
        String text = Screens.shown(open(ConsumptionDetailAct.class, range), "2011-03-20");
        // Both 2011 records fall in the range, with the newer one listed first.
        assertTrue(text, text.contains("2011-03-20\n40.5\n7.08\n8.2\n2011-03-06\n38.0\n7.08\n8.5\n"));
        range.putExtra("endDate", "2011-3-5"); // before any record
        Screens.shown(open(ConsumptionDetailAct.class, range), "没有要显示的数据,您可以在查询页面点击添加按钮来添加记录");

        // With requests failing and the shared handler cleared, the detail screen shows the load
        // error instead of rows.
        StandInServer.down = true;
        Dispatcher.oilRecoredHandler = null; // as on the app's first start
        ConsumptionDetailAct detail = open(ConsumptionDetailAct.class, range);
        Screens.shown(detail, detail.getString(R.string.err_load_data));
    }
}
