/*
 * Drives the app's screens under Robolectric for the start command and the tests: runs the main
 * looper until a condition holds, reads what a screen shows as text, and goes from the start to
 * the hub and on by its clicks.
 */
package com.lanmebex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.LanmebexMain;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.util.APPGoUtil;
import com.lanmebex.util.LanmebexUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds;
     * false after ten seconds.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Does the action on this, the main, thread and says whether it asked a server from it, which
     * Android refuses: each connection asks the JVM's proxy selector from the thread that opens it.
     */
    public static boolean asksFromMain(Runnable action) {
        Thread main = Thread.currentThread();
        AtomicBoolean asked = new AtomicBoolean();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.compareAndSet(false, Thread.currentThread() == main);
                return before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                before.connectFailed(uri, address, e);
            }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(before);
        }
        return asked.get();
    }

    /**
     * Does the action (a touch that starts the app's worker threads, named Thread-N) and waits,
     * the main looper held, until the workers it started end.
     */
    public static void workersDone(Runnable action) throws InterruptedException {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    /** Waits until the screen shows the text, failing after ten seconds; then all it shows. */
    public static String shown(Activity activity, String until) {
        Assert.assertTrue(until, idleUntil(() -> text(activity).contains(until)));
        return text(activity);
    }

    /** The screen a caller started, once it has. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Assert.assertTrue(idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The screen an Intent names, opened with it. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's position, as its GPS gives it to the app (its last known and each listener). */
    public static void position(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** From the start (LanmebexMain, as just launched) to the hub for the user, once its list shows. */
    public static AppList hub(String userid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE)
                .edit().putString("User_Id", userid).commit();
        LanmebexUtil.myLatitude = LanmebexUtil.myLongitude = 0;
        AppList hub = (AppList) open(next(Robolectric.buildActivity(LanmebexMain.class).setup().get()));
        Assert.assertTrue(idleUntil(() -> ((ListView) hub.findViewById(R.id.list)).getAdapter() != null));
        return hub;
    }

    /** The Intent the hub sends for its app n (1 to 6), as a click of its row does through APPGoUtil. */
    public static Intent app(int n) {
        Context context = RuntimeEnvironment.getApplication();
        APPGoUtil.SendDiffApp(context, n);
        return shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /** The app the hub opens on a click of its row. */
    public static Activity click(AppList hub, int position) {
        ListView list = (ListView) hub.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return open(next(hub));
    }

    /** From the start to the hub, then the Intent its options menu item of that title sends. */
    public static Intent menu(String userid, String title) {
        return menu(hub(userid), title);
    }

    /** The Intent the hub's menu entry titled title sends. */
    public static Intent menu(AppList hub, String title) {
        Menu menu = new RoboMenu(hub);
        hub.onCreateOptionsMenu(menu);
        MenuItem item = item(menu, title);
        Assert.assertNotNull(title, item);
        hub.onOptionsItemSelected(item);
        return next(hub);
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItem found = item.hasSubMenu() ? item(item.getSubMenu(), title)
                    : title.equals(String.valueOf(item.getTitle())) ? item : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a screen shows, its lists' rows included, one a line. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The texts of one view and the views inside it. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), sb);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
