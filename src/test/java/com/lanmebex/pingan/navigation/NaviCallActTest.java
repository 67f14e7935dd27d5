/*
 * Checks the screen that hands a validated driver's trip to an external navigation app, under
 * Robolectric and against StandInServer. Each test reaches the screen through the real validation
 * flow on UserValidateAct and then inspects the single intent the screen starts. One installed
 * version gets a direct launch, and another gets an uninstall request. An absent package gets an
 * installer intent for a bundled APK copied to external storage. The validating intent is cached
 * per test, and the server is reset after each test so one test's validation does not carry over.
 */
package com.lanmebex.pingan.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.stub.Screens;
import com.lanmebex.stub.StandInServer;
import com.lanmebex.util.LanmebexUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaviCallActTest {

    /**
     * Robolectric's application, whose shadow package manager the tests add the navigation package
     * to and remove it from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Intent that UserValidateAct starts after validating, filled on the first call() and reused
     * by later calls in the same test; JUnit builds a fresh instance per test, so it starts null
     * each time.
     */
    private Intent navi;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Registers a package info holding only a name and a version string, so the screen under test
     * sees the navigation app as installed with that version.
     */
    private void install(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pdager";
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void forget() {
        StandInServer.reset(); // the device validated here is not validated for the next test
    }

    /** Opens the screen as UserValidateAct (the hub's app 1) does for a validated driver, and the intent it sends on. */
    private Intent call() {
        // Validation runs only once per test: open() waits for the form, and the server no longer
        // gives the form to a device it has already validated.
        if (navi == null) {
            UserValidateAct validate = UserValidateActTest.open();
            UserValidateActTest.validateButton(validate, "张伟", "沪A12345", "13812345678").performClick();
            assertTrue(Screens.idleUntil(validate::isFinishing));
            navi = shadowOf(validate).getNextStartedActivity();
        }
        // NaviCallAct makes its decision and finishes during setup, so both the finishing check
        // and the started intent can be read at once; the intent is null when nothing is started.
        NaviCallAct act = Robolectric.buildActivity(NaviCallAct.class, navi).setup().get();
        assertTrue(act.isFinishing());
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void handsTheTripToTheCityNavigationApp() {
        // With this version installed the screen launches the app's API entry activity directly,
        // with code 1, clear-top and the device coordinates.
        install("1.2.14.110714");
        Intent sent = call();
        assertEquals(new ComponentName("com.pdager", "com.pdager.navi.APIMain"), sent.getComponent());
        assertEquals("com.pdager", sent.getAction());
        assertEquals(1, sent.getIntExtra("code", 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags());
        // The extras are floats, so the expected doubles are cast first and compared exactly.
        assertEquals((float) LanmebexUtil.myLongitude, sent.getFloatExtra("lon", Float.NaN), 0f);
        assertEquals((float) LanmebexUtil.myLatitude, sent.getFloatExtra("lat", Float.NaN), 0f);
    }

    @Test
    public void otherVersionIsRemovedAndAbsentAppInstalledFromTheSdCard() throws Exception {
        // A different installed version makes the screen ask for that package's removal instead of
        // launching it.
        install("1.2.10.110301");
        Intent uninstall = call();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.pdager", uninstall.getDataString());

        // With the package gone and storage not yet marked mounted, nothing is started and a toast
        // reports the missing sdcard.
        shadowOf(app.getPackageManager()).removePackage("com.pdager");
        assertNull(call());
        assertEquals("没有sdcard下载安装", ShadowToast.getTextOfLatestToast());

        // Once storage is mounted, the screen writes the bundled raw APK under the storage
        // directory and opens it with the package installer type; comparing the bytes checks that
        // the whole file was copied.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent installer = call();
        File apk = new File(Environment.getExternalStorageDirectory() + "/yeetouchsoft/enaviapi_2.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("file://" + apk.getPath(), installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(app.getResources().openRawResource(R.raw.enaviapi_2).readAllBytes(),
                Files.readAllBytes(apk.toPath()));
    }
}
