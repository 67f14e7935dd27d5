package com.lanmebex.pingan.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeActTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void up() {
        StandInServer.down = false;
    }

    private static NoticeAct open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", "u-1").commit();
        return Robolectric.buildActivity(NoticeAct.class, new Intent()).setup().get();
    }

    private static NoticeSingleAct pick(NoticeAct notices, int position) {
        ListView list = (ListView) notices.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(NoticeSingleAct.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheNoticesAndOpensOne() {
        NoticeAct notices = open();
        assertTrue(Screens.idleUntil(() -> Screens.text(notices).contains("冬季安全行车提示")));
        assertTrue(Screens.text(notices).contains("平安车主服务升级公告\n发布时间: 2010-11-25\n为提供更好的服务"));
        assertEquals("u-1", StandInServer.last("GET_NOTICE").params.get("userid"));

        NoticeSingleAct one = pick(notices, 0);
        assertTrue(Screens.text(one).contains("平安车主服务升级公告\n2010-11-25\n为提供更好的服务"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.noticeImage).getVisibility());
        assertEquals(View.INVISIBLE, pick(notices, 1).findViewById(R.id.noticeImage).getVisibility());
    }

    @Test
    public void networkErrorSaysSo() {
        StandInServer.down = true;
        NoticeAct notices = open();
        assertTrue(Screens.idleUntil(() -> Screens.text(notices).contains(notices.getString(R.string.err_load_data))));
    }
}
