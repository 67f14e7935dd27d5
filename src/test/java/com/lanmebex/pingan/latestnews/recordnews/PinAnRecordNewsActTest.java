/*
 * Covers sharing a car news item to the bound sites. The item is opened through the RSS list and
 * its detail screen, whose share button starts PinAnRecordNewsAct. The tests check the posted
 * args, the dialog shown when the post fails, and the binding dialog for a site. Each test waits
 * for the three site cells in the gallery before acting, and StandInServer's recorded state and
 * down flag are reset after each test.
 */
package com.lanmebex.pingan.latestnews.recordnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.rss.baidu.NewsDetailAct;
import com.lanmebex.pingan.rss.baidu.RssBaiduListSAct;
import com.lanmebex.pingan.rss.baidu.RssBaiduListSActTest;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PinAnRecordNewsActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void forget() {
        StandInServer.reset(); // a site bound in one test is not bound in the next
        StandInServer.down = false;
    }

    /** The car news' first item shared from its detail, as the detail's share button opens it. */
    private static PinAnRecordNewsAct shareFirstCarNews() {
        // Opens the car news list, clicks item 0, builds the detail screen from the started
        // intent, then follows its share intent.
        RssBaiduListSAct news = RssBaiduListSActTest.open();
        RssBaiduListSActTest.click((ListView) news.findViewById(R.id.listId), 0);
        NewsDetailAct detail = Robolectric.buildActivity(NewsDetailAct.class,
                shadowOf(news).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        PinAnRecordNewsAct record = Robolectric.buildActivity(PinAnRecordNewsAct.class, share).setup().get();
        Gallery sites = (Gallery) record.findViewById(R.id.gallery);
        // Waits until the gallery has an adapter and has laid out its three site cells.
        assertTrue(Screens.idleUntil(() -> sites.getAdapter() != null && sites.getChildCount() == 3));
        return record;
    }

    private static AlertDialog dialogAfter(AlertDialog before) {
        assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recordsTheNewsToTheBoundSites() {
        PinAnRecordNewsAct record = shareFirstCarNews();
        record.findViewById(R.id.sureBtn).performClick();
        AlertDialog done = dialogAfter(null);
        assertEquals("操作成功", shadowOf(done).getMessage().toString());
        // The whole args value is compared, so the element order, the content text with its link,
        // and the synids list must all match exactly.
        String args = StandInServer.last("API2_URL").params.get("args");
        assertEquals("<il><i n='pa_syn_news' v='2.1'><content>广州车展开幕 自主品牌新车集中亮相"
                + "http://auto.sohu.com/20101119/n277800112.shtml</content><synids>2</synids></i></il>", args);
        // The dialog's negative button closes the share screen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(record::isFinishing));
    }

    @Test
    public void aShareThatFailsIsNotReportedDone() {
        PinAnRecordNewsAct record = shareFirstCarNews();
        // Set before confirming, so the share post fails and err_decoration is shown.
        StandInServer.down = true;
        record.findViewById(R.id.sureBtn).performClick();
        assertEquals(record.getString(R.string.err_decoration), shadowOf(dialogAfter(null)).getMessage().toString());
    }

    @Test
    public void bindingASiteNeedsItsAccountAndPassword() {
        PinAnRecordNewsAct record = shareFirstCarNews();
        Gallery sites = (Gallery) record.findViewById(R.id.gallery);
        int asked = StandInServer.requests("SETTING_SYN_URL").size();
        // Clicking site 0 opens a login dialog named after that site. Confirming it with empty
        // fields is refused without a request.
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        AlertDialog login = dialogAfter(null);
        assertEquals("新浪微博", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog refused = dialogAfter(login);
        assertEquals("账号或密码不能为空", shadowOf(refused).getMessage().toString());
        // The request count is unchanged, so the refusal happened before anything was sent.
        assertEquals(asked, StandInServer.requests("SETTING_SYN_URL").size());

        sites.performItemClick(sites.getChildAt(0), 0, 0);
        AlertDialog again = dialogAfter(refused);
        ((EditText) again.findViewById(R.id.username_edit)).setText("zhangwei@sina.com");
        ((EditText) again.findViewById(R.id.password_edit)).setText("pa2010");
        // With both fields filled, the binding is posted with type 1, the site's synid 1 and the
        // account and password.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog bound = dialogAfter(again);
        assertEquals("绑定成功，新鲜事将同步到该网站", shadowOf(bound).getMessage().toString());
        StandInServer.Request sent = StandInServer.last("SETTING_SYN_URL");
        assertEquals("1", sent.params.get("type"));
        assertEquals("1", sent.params.get("synid"));
        assertEquals("zhangwei@sina.com", sent.params.get("syn_username"));
        assertEquals("pa2010", sent.params.get("syn_pwd"));
        assertFalse(sent.uri.contains("pa2010")); // the password goes in the posted form, not the address
    }
}
