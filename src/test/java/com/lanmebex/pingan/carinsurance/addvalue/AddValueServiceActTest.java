/*
 * One Robolectric test covers the add-value services screen opened from the hub menu. The city
 * comes from the device position set through Screens, and that city's services are loaded into a
 * WebView as HTML. The test checks the shown city, the HTML last passed to loadDataWithBaseURL,
 * and the ADDVALUE and ADDVALUEGETCITY requests StandInServer recorded.
 */
package com.lanmebex.pingan.carinsurance.addvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddValueServiceActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** The add-value screen as the hub's menu opens it, the device at lat,lng. */
    private static AddValueServiceAct at(double lat, double lng) {
        // Set before the screen is built, so the position is in place from the first lifecycle
        // call.
        Screens.position(lat, lng);
        return Robolectric.buildActivity(AddValueServiceAct.class, Screens.menu("", "增值服务")).setup().get();
    }

    @Test
    public void showsTheServicesOfTheNearestCityAndOfAnotherChosenCity() {
        AddValueServiceAct act = at(31.2, 121.5);
        TextView city = (TextView) act.findViewById(R.id.cityId);
        WebView web = (WebView) act.findViewById(R.id.webViewId);
        assertTrue(Screens.idleUntil(() -> "上海".equals(city.getText().toString())));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(
                "<tr><td>免费道路救援</td><td>全体车险客户</td></tr><tr class='color'><td>代办车辆年检</td>"));
        assertEquals("", StandInServer.last("ADDVALUE").params.get("city_id"));

        // changeTxt opens a city list. Item 1, confirmed with the positive button, switches to 北京
        // through an ADDVALUEGETCITY request for city 110100.
        act.findViewById(R.id.changeTxt).performClick();
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.idleUntil(() -> "北京".equals(city.getText().toString())));
        assertEquals("110100", StandInServer.last("ADDVALUEGETCITY").params.get("city_id"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<td>酒后代驾</td><td>VIP客户</td>"));

        // A second screen at 23.0, 113.3 shows 广州, so each new screen takes its city from the
        // position.
        AddValueServiceAct south = at(23.0, 113.3);
        assertTrue(Screens.idleUntil(() -> "广州".equals(((TextView) south.findViewById(R.id.cityId)).getText().toString())));
        assertTrue(shadowOf((WebView) south.findViewById(R.id.webViewId)).getLastLoadDataWithBaseURL().data
                .contains("<td>上门收取索赔单证</td><td>全体车险客户</td>"));
    }
}
