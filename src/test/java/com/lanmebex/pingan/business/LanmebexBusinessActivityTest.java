/*
 * Robolectric tests cover the business page opened from a shop name in a news list, and the buyer
 * page its buy button opens. Pages are reached through Screens from the hub menu as user u-1. The
 * tests check their text and the GET_BUSINESS_URL and GET_BUYER_URL requests StandInServer
 * recorded. A buy-out changes what that server answers, so it is reset after each test. open is
 * public and static so other test classes can reach a business page the same way.
 */
package com.lanmebex.pingan.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanmebexBusinessActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void forget() {
        StandInServer.reset(); // a shop bought in one test has its old master in the next
    }

    /** The business page a news row's shop name opens (the hub menu's 好友动态, else 消息中心's news around), for user u-1. */
    public static LanmebexBusinessActivity open(String menu, int row) {
        // The saved user name is what the business page shows as master after a buy-out, as
        // checked below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Name", "赵磊").commit();
        Activity news = Screens.open(Screens.menu("u-1", menu));
        // The friends' feed and the message center keep their rows in different lists.
        ListView list = (ListView) news.findViewById("好友动态".equals(menu) ? R.id.friendList : R.id.messageList);
        // Waits until the list holds more than row entries, so the row view below can be built.
        assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row));
        // Builds the row's view from the adapter and clicks its userTitle, which starts the
        // business page.
        list.getAdapter().getView(row, null, list).findViewById(R.id.userTitle).performClick();
        LanmebexBusinessActivity biz = (LanmebexBusinessActivity) Screens.open(Screens.next(news));
        // The page is returned only once its progress bar is no longer shown.
        assertTrue(Screens.idleUntil(() -> !biz.findViewById(R.id.myProgressBar1).isShown()));
        return biz;
    }

    @Test
    public void businessPageOfABid() {
        LanmebexBusinessActivity biz = open("好友动态", 1);
        // Row 1 of the feed is shop 20311, asked for as user u-1.
        assertEquals("20311", StandInServer.last("GET_BUSINESS_URL").params.get("bid"));
        assertEquals("u-1", StandInServer.last("GET_BUSINESS_URL").params.get("userid"));
        String shown = Screens.text(biz);
        assertTrue(shown, shown.startsWith("小南国(南京西路店)\n南京西路388号仙乐斯广场3楼\n021-63581188\n"
                + "本帮菜老字号，招牌红烧肉、清蒸鲥鱼，可预订包房，提供停车位。\n李明\n"));
        assertTrue(shown.endsWith("王芳\n红烧肉很地道，服务也不错。\n2小时前\n张强\n周末人多，建议提前订位。\n昨天\n"));
        // The phone row starts an intent on a tel: URI of the shown number.
        biz.findViewById(R.id.decoTelephone).performClick();
        assertEquals("tel:021-63581188", shadowOf(biz).getNextStartedActivity().getDataString());

        String other = Screens.text(open("好友动态", 2));
        assertTrue(other, other.startsWith("肯德基(人民广场店)\n西藏中路268号来福士广场1楼\n021-63403318\n"));
        assertTrue(other.endsWith("陈静\n早餐很快，停车方便。\n3天前\n"));
    }

    @Test
    public void unknownBusinessShowsNoNameAndNoComments() {
        LanmebexBusinessActivity biz = open("消息中心", 1);
        assertEquals(biz.getString(R.string.no_business_name),
                ((TextView) biz.findViewById(R.id.business_name)).getText().toString());
        assertEquals(biz.getString(R.string.load_data_empty) + "\n", Screens.text(biz.findViewById(R.id.list)));
    }

    /**
     * The buyer page's request for a result, set by buyer() so a test can check its extras and
     * hand the answer back to the business page.
     */
    private IntentForResult buy;

    /** The buyer page the business page's 买断 opens (its request in buy), once it shows the figures. */
    private LanmebexBuyerActivity buyer(LanmebexBusinessActivity biz) {
        biz.findViewById(R.id.buyBtn).performClick();
        buy = shadowOf(biz).getNextStartedActivityForResult();
        LanmebexBuyerActivity buyer = (LanmebexBuyerActivity) Screens.open(Screens.next(biz));
        TextView message = (TextView) buyer.findViewById(R.id.message);
        // Waits for non-empty message text before returning the page.
        assertTrue(Screens.idleUntil(() -> message.getText().length() > 0));
        return buyer;
    }

    /** Presses 买断, then 确定 on the answer, which closes the page; returns the answer. */
    private static String buy(LanmebexBuyerActivity buyer) {
        buyer.findViewById(R.id.buyShop).performClick();
        // Waits until the latest dialog is no longer a ProgressDialog and takes that dialog as the
        // answer.
        assertTrue(Screens.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        // Type 2 is the buy itself, while the page's load is sent with type 1, as the test below
        // checks.
        assertEquals("2", StandInServer.last("GET_BUYER_URL").params.get("type"));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buyer.isFinishing());
        return shadowOf(answer).getMessage().toString();
    }

    @Test
    public void buyerPageShowsTheUsersAndTheShopsFiguresAndABuyOutChangesThem() {
        // Row 2's shop needs 9000 宝币 while the user has 8000, so the buy is refused and the page
        // closes with RESULT_CANCELED.
        LanmebexBuyerActivity poor = buyer(open("好友动态", 2));
        assertTrue(Screens.text(poor).contains("该店铺价值：7500点\n所需宝币：9000点\n我目前积分：0点\n我目前宝币：8000点\n"));
        assertEquals("您的宝币不足，不能买断该店铺", buy(poor));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(poor).getResultCode());

        LanmebexBusinessActivity biz = open("好友动态", 1);
        LanmebexBuyerActivity buyer = buyer(biz);
        assertEquals("李明", buy.intent.getStringExtra("master_name"));
        assertEquals("小南国(南京西路店)\n南京西路388号仙乐斯广场3楼\n021-63581188\n李明\n"
                + "该店铺价值：500点\n所需宝币：600点\n我目前积分：0点\n我目前宝币：8000点\n"
                + "买断后您将成为该店铺的店主，每天可获得店铺收益。\n买 断\n取 消\n", Screens.text(buyer));
        StandInServer.Request asked = StandInServer.last("GET_BUYER_URL");
        assertEquals("20311", asked.params.get("bid"));
        assertEquals("u-1", asked.params.get("userid"));
        assertEquals("1", asked.params.get("type"));

        // Row 1's shop needs 600, which the 8000 available covers.
        assertEquals("恭喜您，买断成功！您已成为该店铺的店主。", buy(buyer));
        assertEquals(Activity.RESULT_OK, shadowOf(buyer).getResultCode());
        // Handing RESULT_OK back makes the business page show the saved user name as master.
        shadowOf(biz).receiveResult(buy.intent, Activity.RESULT_OK, shadowOf(buyer).getResultIntent());
        assertEquals("赵磊", ((TextView) biz.findViewById(R.id.userName)).getText().toString());

        // A fresh page shows the new master too, and the balance is now 8000 - 600 = 7400.
        LanmebexBusinessActivity again = open("好友动态", 1);
        assertEquals("赵磊", ((TextView) again.findViewById(R.id.userName)).getText().toString());
        assertTrue(Screens.text(buyer(again)).contains("我目前宝币：7400点\n"));
    }
}
