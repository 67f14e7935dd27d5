package com.lanmebex.pingan.breakrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BreakRulesActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void choosesTheCityFillsTheFormAndShowsTheResultPage() {
        BreakRulesAct rules = Robolectric.buildActivity(BreakRulesAct.class).setup().get();
        ViewGroup layout = (ViewGroup) rules.findViewById(R.id.LayoutId);
        rules.findViewById(R.id.changeTxt).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择交管局", shadowOf(cities).getTitle().toString());
        assertEquals("北京", cities.getListView().getAdapter().getItem(1).toString());
        cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.shown(rules, "上海");
        assertEquals("310100", StandInServer.last("BREAKRULE").params.get("city_id"));
        WebView form = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        String html = shadowOf(form).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<th>车牌号：</th>") && html.contains("<option value='B'>沪B</option>"));

        rules.findViewById(R.id.okBtn).performClick();
        assertEquals("javascript:send2Android()", shadowOf(form).getLastLoadedUrl());
        // what the page's script hands to the app (Robolectric's WebView runs no script)
        BreakRulesAct.runJavaScript page = (BreakRulesAct.runJavaScript) shadowOf(form).getJavascriptInterface("myjs");
        page.runOnAndroidJavaScript("02", "B", "沪B", "", "608126", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入车牌号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(rules).getNextStartedActivity());
        page.runOnAndroidJavaScript("02", "B", "沪B", "K7361", "608126", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(rules).getNextStartedActivity();

        BreakRuleResultAct result = Robolectric.buildActivity(BreakRuleResultAct.class, next).setup().get();
        WebView resultPage = (WebView) result.findViewById(R.id.webViewId);
        assertTrue(Screens.idleUntil(() -> shadowOf(resultPage).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(resultPage).getLastLoadDataWithBaseURL().data.contains("<p>车牌号：K7361</p>"));
        Map<String, String> sent = StandInServer.last("BREAKRULE_RESULT_HTML").params;
        assertEquals("310100 02 B K7361 608126", sent.get("city_id") + " " + sent.get("car_type") + " "
                + sent.get("car_card_pre") + " " + sent.get("car_card_num") + " " + sent.get("car_engine_num"));

        BreakRulesAct history = Robolectric.buildActivity(BreakRulesAct.class).setup().get();
        Screens.shown(history, "沪BK7361\n上海\n");
    }
}
