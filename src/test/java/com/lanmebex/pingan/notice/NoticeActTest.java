/*
 * Checks the notice list screen and the single-notice screen it opens, with notices served by
 * StandInServer for the user id carried in the menu intent. One test waits for the list to load
 * and checks each row's title, date and opening text. It then opens rows and expects the detail's
 * image view to be visible for the first notice and invisible for the second. The other test takes
 * the server down before opening and expects the load error text in the list.
 */
package com.lanmebex.pingan.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class NoticeActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        // The outage test sets this shared flag, so it is restored after every test.
        StandInServer.down = false;
    }

    private static NoticeAct open(Intent intent) {
        return Robolectric.buildActivity(NoticeAct.class, intent).setup().get();
    }

    private static NoticeSingleAct pick(NoticeAct notices, int position) {
        ListView list = (ListView) notices.findViewById(R.id.list);
        // The row view is built from the adapter and passed to the click, so the list's click
        // handler gets a real row; the detail screen is then built from the intent the list
        // started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(NoticeSingleAct.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheNoticesAndOpensOne() {
        NoticeAct notices = open(Screens.menu("u-1", "公告"));
        assertTrue(Screens.idleUntil(() -> Screens.text(notices).contains("冬季安全行车提示")));
        // A list row puts a label before the date, while the detail screen shows the date on its
        // own.
        assertTrue(Screens.text(notices).contains("平安车主服务升级公告\n发布时间: 2010-11-25\n为提供更好的服务"));
        assertEquals("u-1", StandInServer.last("GET_NOTICE").params.get("userid"));

        NoticeSingleAct one = pick(notices, 0);
        assertTrue(Screens.text(one).contains("平安车主服务升级公告\n2010-11-25\n为提供更好的服务"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.noticeImage).getVisibility());
        assertEquals(View.INVISIBLE, pick(notices, 1).findViewById(R.id.noticeImage).getVisibility());
    }

    @Test
    public void networkErrorSaysSo() {
        Intent intent = Screens.menu("u-1", "公告");
        // The server goes down after the intent is built and before the screen starts, so the very
        // first load fails.
        StandInServer.down = true;
        NoticeAct notices = open(intent);
        assertTrue(Screens.idleUntil(() -> Screens.text(notices).contains(notices.getString(R.string.err_load_data))));
    }
}
