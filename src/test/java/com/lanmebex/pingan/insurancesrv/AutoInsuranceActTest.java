/*
 * Walks the car insurance menu and every screen it opens (quote, policy query, claim query,
 * emergency call, car check, claim guide and owner service), building each activity from the
 * intent the previous one started. Form rows are filled by clicking a row and answering its text
 * dialog with enter, or its item dialog with choose. query fills the policy and ID rows, presses
 * homeBtn and returns the intent of the result screen. Request bodies are checked through the args
 * parameter of the last API2_URL call that StandInServer received, and down is cleared after each
 * test.
 */
package com.lanmebex.pingan.insurancesrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.carinsurance.carcheck.CarCheckAct;
import com.lanmebex.pingan.carinsurance.claimguide.ClaimGuideAct;
import com.lanmebex.pingan.carinsurance.indangercall.InDangerCallAct;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.Dispatcher;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoInsuranceActTest {

    /**
     * POLICY with ID_NO is a policy the server knows; NOT_FOUND is the message shown for any pair
     * it does not know.
     */
    private static final String POLICY = "10512003900112233445";
    private static final String ID_NO = "310101198001011234";
    private static final String NOT_FOUND = "没有找到该保单，请核对保单号和证件号";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Runs the full create, start and resume sequence and returns the live activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // Gets the row's view from the adapter so the click carries a real view, then idles the
        // main looper so any dialog or started screen is in place.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu's item at position and the screen it starts. */
    private static Intent menu(int position) {
        // Screens.app(2) is the intent for app 2, the insurance menu.
        AutoInsuranceAct menu = open(AutoInsuranceAct.class, Screens.app(2));
        click(menu, R.id.list, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Clicks a form row and answers its text dialog. */
    private static void enter(Activity a, int position, String value) {
        click(a, R.id.list, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dataText)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(Activity a, int position, int item) {
        click(a, R.id.list, position);
        // clickOnItem picks the entry at index item from the item dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String args() {
        // args holds the request body, and the tests look for XML fragments within it.
        return StandInServer.last("API2_URL").params.get("args");
    }

    /** Fills both fields of the policy/claim form and presses query. */
    private static Intent query(ParamInputListAct input) {
        return query(input, POLICY, ID_NO);
    }

    /** A new query from the form that lists the saved ones: its add button, then both fields. */
    private static Intent query(Intent form, String policy, String id) {
        ParamInputListAct input = open(ParamInputListAct.class, form);
        input.findViewById(R.id.homeBtn).performClick();
        return query(input, policy, id);
    }

    private static Intent query(ParamInputListAct input, String policy, String id) {
        enter(input, 0, policy);
        enter(input, 1, id);
        // homeBtn starts the next screen once both fields are set.
        input.findViewById(R.id.homeBtn).performClick();
        return shadowOf(input).getNextStartedActivity();
    }

    @Test
    public void quoteForTheChosenCityShowsTheServersOffers() {
        InsurenceQuoteAct quote = open(InsurenceQuoteAct.class, menu(0));
        enter(quote, 0, "张伟");
        enter(quote, 1, "13912345678");
        // Item 2 of row 3 becomes a purchase_date two years before the current year, as the args
        // check below shows.
        choose(quote, 3, 2);
        enter(quote, 4, "15.5");
        enter(quote, 5, "沪A12345");
        // Item 5 of row 6 is sent as contract_expired_month 6.
        choose(quote, 6, 5);
        // The query button stays hidden while the city row is still empty.
        assertEquals(View.INVISIBLE, quote.findViewById(R.id.homeBtn).getVisibility());
        click(quote, R.id.list, 2); // the city last
        ShadowActivity.IntentForResult pick = shadowOf(quote).getNextStartedActivityForResult();
        InsureCitiesAct cities = open(InsureCitiesAct.class, pick.intent);
        Screens.shown(cities, "北京");
        // Row 1 of the city list is sent as city_code 110100; picking a city finishes the picker.
        click(cities, R.id.list, 1);
        assertTrue(cities.isFinishing());
        // Passes the picker's result back to the quote screen as the system would, which makes the
        // query button visible.
        shadowOf(quote).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(View.VISIBLE, quote.findViewById(R.id.homeBtn).getVisibility());
        quote.findViewById(R.id.homeBtn).performClick();

        QuoteResultAct result = open(QuoteResultAct.class, shadowOf(quote).getNextStartedActivity());
        // Screens.shown waits for the text to appear and returns the whole screen text.
        String text = Screens.shown(result, "4130起");
        assertTrue(text.contains("4860起\n4130起\n交强险\n车辆损失险\n第三者责任险(20万)\n不计免赔特约险"));
        // The expected year is taken from today's calendar, so it moves with the date the test
        // runs.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);
        assertTrue(args().contains("<linkman_name>张伟</linkman_name><mobile_phone>13912345678</mobile_phone>"
                + "<city_code>110100</city_code><purchase_date>" + year + "</purchase_date><vehicle_price>15.5"
                + "</vehicle_price><license_no>沪A12345</license_no><contract_expired_month>6</contract_expired_month>"));
        // text_all shows the remaining offers, here 7350 and 6250.
        result.findViewById(R.id.text_all).performClick();
        assertTrue(Screens.text(result).contains("7350起\n6250起\n"));

        // Raising the vehicle price from 15.5 to 30 and querying again gives the higher offers
        // 7180 and 6100.
        enter(quote, 4, "30");
        quote.findViewById(R.id.homeBtn).performClick();
        QuoteResultAct dearer = open(QuoteResultAct.class, shadowOf(quote).getNextStartedActivity());
        assertTrue(Screens.shown(dearer, "6100起").contains("7180起\n6100起\n"));
    }

    @Test
    public void policyQueryIsSavedAndShowsThePolicyAndItsDetail() {
        Intent form = menu(1);
        ParamInputListAct input = open(ParamInputListAct.class, form);
        // The first open of the form shows the title and the two empty rows.
        assertTrue(Screens.text(input).startsWith("保单查询\n保单号\n证件号\n"));
        Intent next = query(input);
        assertEquals(PolicyQueryAct.class.getName(), next.getComponent().getClassName());
        PolicyQueryAct policy = open(PolicyQueryAct.class, next);
        assertTrue(Screens.shown(policy, "机动车辆保险").contains("保单编号：\n" + POLICY + "\n险种名称：\n机动车辆保险\n"
                + "起始日期：\n2011-03-01\n终止日期：\n2012-02-29\n保单状态：\n有效\n"));
        assertTrue(args().contains("<policy_no>" + POLICY + "</policy_no><id_no>" + ID_NO + "</id_no>"));
        click(policy, R.id.list, 0);
        PolicyDetailAct detail = open(PolicyDetailAct.class, shadowOf(policy).getNextStartedActivity());
        assertTrue(Screens.text(detail).contains("保单编号：" + POLICY + "\n险种名称：机动车辆保险\n保单详情：\n"
                + "1、机动车交通事故责任强制保险 责任限额122000元\n2、机动车损失保险 保险金额150000元\n"));

        // Reopening the form lists the saved query, and clicking it starts a query carrying pid
        // and id extras.
        ParamInputListAct again = open(ParamInputListAct.class, form);
        assertTrue(Screens.text(again).contains("保单号:\n" + POLICY + "\n"));
        click(again, R.id.list, 0);
        Intent saved = shadowOf(again).getNextStartedActivity();
        assertEquals(POLICY, saved.getStringExtra("pid"));
        assertEquals(ID_NO, saved.getStringExtra("id"));

        PolicyQueryAct other = open(PolicyQueryAct.class, query(form,
                "10512003900155667788", "110105197505056789"));
        Screens.shown(other, "家庭自用汽车保险\n起始日期：\n2010-07-15\n");
        PolicyQueryAct plain = open(PolicyQueryAct.class, query(form, "10512003900133445566", "320102198808081234"));
        Screens.shown(plain, "交强险");
        click(plain, R.id.list, 0);
        PolicyDetailAct plainDetail = open(PolicyDetailAct.class, shadowOf(plain).getNextStartedActivity());
        assertTrue(Screens.text(plainDetail).contains("保单详情：\n机动车交通事故责任强制保险 责任限额122000元\n")); // no numbered items: shown whole
        // An unknown policy number gives NOT_FOUND.
        Screens.shown(open(PolicyQueryAct.class, query(form, "10512003900000000000", ID_NO)), NOT_FOUND);
    }

    @Test
    public void anEmptyFieldIsRefusedAndANetworkErrorSaysSo() {
        ParamInputListAct input = open(ParamInputListAct.class, menu(1));
        enter(input, 0, POLICY);
        // Empty and blank-only entries are refused, so the ID row stays empty and the query button
        // stays hidden.
        enter(input, 1, "");
        enter(input, 1, "   ");
        assertEquals(View.INVISIBLE, input.findViewById(R.id.homeBtn).getVisibility());
        assertFalse(Screens.text(input).contains(ID_NO));

        Intent q = query(input, POLICY, ID_NO);
        StandInServer.down = true;
        // as on a fresh start: Dispatcher keeps the handlers of the last good reply
        Dispatcher.stateBeanV2Handler = null;
        Dispatcher.policyHandler = null;
        // With the server down, the policy screen shows the load error.
        PolicyQueryAct policy = open(PolicyQueryAct.class, q);
        Screens.shown(policy, policy.getString(R.string.err_load_data));
    }

    @Test
    public void claimQueryShowsEachClaimOfThePolicyAndItsState() {
        ParamInputListAct input = open(ParamInputListAct.class, menu(2));
        Intent next = query(input);
        assertEquals(ClaimQueryAct.class.getName(), next.getComponent().getClassName());
        ClaimQueryAct claims = open(ClaimQueryAct.class, next);
        assertTrue(Screens.shown(claims, "RDAA2011310100004521").contains(
                "RDAA2011310100004521\n" + POLICY + "\n车辆损失险\n2011-05-12\n○●\n"));
        // Claims are requested under the name anjian_list_query.
        assertTrue(args().contains("n='anjian_list_query'"));
        ViewFlipper flipper = (ViewFlipper) claims.findViewById(R.id.flipper);
        // Two claims give two flipper pages, each with its own state image.
        assertEquals(2, flipper.getChildCount());
        assertEquals(R.drawable.process_claim3, stateImage(flipper.getChildAt(0)));
        assertEquals(R.drawable.process_claim5, stateImage(flipper.getChildAt(1)));

        Intent other = query(menu(2), "10512003900155667788", "110105197505056789");
        ClaimQueryAct theft = open(ClaimQueryAct.class, other);
        assertTrue(Screens.shown(theft, "全车盗抢险").contains("RDAA2011110100007702\n"));
        assertEquals(1, ((ViewFlipper) theft.findViewById(R.id.flipper)).getChildCount());
        // A known policy with the wrong ID also gives NOT_FOUND.
        Screens.shown(open(ClaimQueryAct.class, query(menu(2), POLICY, "110105197505056789")), NOT_FOUND);
    }

    private static int stateImage(View page) {
        // getCreatedFromResId returns the drawable resource that the page's background was loaded
        // from.
        return shadowOf(((ImageView) page.findViewById(R.id.img_process)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuShowsSevenServicesAndEmergencyCallDials95511() {
        AutoInsuranceAct menu = open(AutoInsuranceAct.class, Screens.app(2));
        // Seven services are listed, and the local special service entry is absent.
        assertTrue(Screens.text(menu).contains("车险报价\n保单查询\n理赔查询\n紧急救援\n车辆检测\n理赔指引\n车主服务\n"));
        assertFalse(Screens.text(menu).contains("本地特色服务"));
        InDangerCallAct call = open(InDangerCallAct.class, menu(3));
        // callCustomerBtn starts an ACTION_CALL intent for the customer service number.
        call.findViewById(R.id.callCustomerBtn).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
    }

    @Test
    public void carCheckListsWhatIsChecked() {
        CarCheckAct check = open(CarCheckAct.class, menu(4));
        assertTrue(Screens.text(check).contains("车辆检测\n发动机\n机油、冷却液、传动皮带，各部位有无渗漏\n制动系统\n"));
    }

    @Test
    public void claimGuideOpensItsThreeGuides() {
        ClaimGuideAct guide = open(ClaimGuideAct.class, menu(5));
        // Each guide's text view opens a web screen whose loaded HTML must contain the matching
        // phrase.
        int[] items = {R.id.text1, R.id.text2, R.id.text3};
        String[] says = {"事故查勘", "单方肇事无人伤", "住院伙食补助费"};
        for (int i = 0; i < items.length; i++) {
            guide.findViewById(items[i]).performClick();
            Intent next = shadowOf(guide).getNextStartedActivity();
            // The target screen's class is only known from the intent, so it is loaded by name.
            Activity screen = open(classOf(next), next);
            WebView web = (WebView) screen.findViewById(R.id.webViewId);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(says[i]));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // The cast is unchecked; it holds because each intent here names an activity.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownerServiceShowsEachServiceAndGoesBack() {
        OwnerServiceAct owner = open(OwnerServiceAct.class, menu(6));
        assertTrue(Screens.text(owner).contains("车主服务介绍\n代步车服务\n三代办服务\n酒后安心服务\n免费道路救援\n"));
        // Row 2 replaces the list with that service's detail on the same screen.
        click(owner, R.id.list, 2);
        assertTrue(Screens.text(owner).contains("酒后安心服务\n酒后安心服务\n酒后拨打95511"));
        // The first back returns to the list without finishing; only a back press from the list
        // finishes the screen.
        owner.findViewById(R.id.backBtn).performClick();
        assertTrue(Screens.text(owner).contains("车主服务介绍\n代步车服务\n"));
        assertFalse(owner.isFinishing());
        owner.findViewById(R.id.backBtn).performClick();
        assertTrue(owner.isFinishing());
    }
}
