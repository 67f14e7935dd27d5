package com.lanmebex.pingan.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.MD5Sum;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActTest {

    private static String server;

    @BeforeClass
    public static void start() {
        server = StandInServer.start();
    }

    private DownLoadAct download(String url, String md5) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent it = new Intent().putExtra("URL", url).putExtra("MD5", md5);
        DownLoadAct act = Robolectric.buildActivity(DownLoadAct.class, it).setup().get();
        act.findViewById(R.id.oKBtn).performClick();
        return act;
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void installsTheDownloadWhenItsMd5Matches() throws Exception {
        String md5 = MD5Sum.getFileMD5Sum(new File("stubs/data/files/pingan.apk"));
        DownLoadAct act = download(server + "/files/pingan.apk", md5);
        assertTrue(Screens.idleUntil(act::isFinishing));
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/pingan.apk"));
    }

    @Test
    public void reportsAnMd5MismatchAndANetworkError() {
        download(server + "/files/pingan.apk", "0a1b2c3d");
        assertTrue(Screens.idleUntil(() -> "MD5验证失败".equals(dialogTitle())));
        download(server + "/files/missing.apk", "0a1b2c3d");
        assertTrue(Screens.idleUntil(() -> "网络出现异常".equals(dialogTitle())));
    }
}
