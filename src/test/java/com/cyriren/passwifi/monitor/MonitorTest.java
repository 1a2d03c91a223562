package com.cyriren.passwifi.monitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.*;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.*;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.*;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.model.MonitorSetting;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.*;
import com.cyriren.passwifi.widget.*;
import com.vmbpro.wifianalyzer.R;

import net.mready.hover.Hover;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the overlay monitor, the widget service and the broadcast receivers through the app's own
 * screens and intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The action the daily alarm's intent must carry; checkAlarm asserts it on every scheduled
     * alarm.
     */
    private static final String ALARM = "com.cyriren.passwifi.widget.UserPresentReceiver.Alarm";

    @Before
    public void setUp() {
        // These statics outlive a test, so a window or running service left by the previous test
        // would otherwise be reused.
        OverlayWindow.overlayWindow = null;
        UpdateWidgetService.updateWidgetService = null;
        UpdateWidgetService.isRunning = false;
        // Every test starts with the overlay permission granted; the one that needs it denied
        // overrides this.
        ShadowSettings.setCanDrawOverlays(true);
        // The service reopens the monitor only while the screen is interactive, so tests start
        // with it on.
        screenOn(true);
        storeScreen();
    }

    /** The screen size as the splash stores it (its full-window root's size). */
    private void storeScreen() {
        store("widthScreen", "" + app.getResources().getDisplayMetrics().widthPixels);
        store("heightScreen", "" + app.getResources().getDisplayMetrics().heightPixels);
    }

    @After
    public void tearDown() {
        // Closes the monitor window so neither it nor its notification carries into the next test.
        Hover.closeWindow(app, 111111);
    }

    private void store(String key, String value) {
        SharedPreferencesGlobalUtil.setValue(app, key, value);
    }

    private void screenOn(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    private static void idle() {
        later(0);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due; 0 runs only what is
     * already due.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The rates are measured on another thread in real time, so this polls for up to 10 s of wall
     * time, running the looper between 50 ms sleeps. The final assert fails the test instead of
     * hanging it.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the monitor's root among the views added to the window manager, or null when no
     * monitor window is shown.
     */
    private View window() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.getId() == R.id.window_overlay_layout) return v;
        }
        return null;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private String pref(String key) {
        return SharedPreferencesGlobalUtil.getValue(app, key);
    }

    /**
     * Consumes the intent; each call returns the next service started after the last one read.
     */
    private String startedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private MonitorActivity openMonitor() throws Exception {
        MainActivity main = AppStart.startMain();
        storeScreen(); // a cold first start's splash may read its root before layout
        click(main, R.id.main_barbottom_btn_more);
        idle();
        click(main, R.id.more_new_btn_monitor);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
    }

    @Test
    public void settingsSwitchAndLookDriveTheLiveWindow() throws Exception {
        MonitorActivity m = openMonitor();
        // Kept so the test can later check that this first window stops receiving rates once it is
        // replaced.
        View closed = window();
        assertNotNull(closed);
        assertTrue(((SwitchCompat) m.findViewById(R.id.more_monitor_switch)).isChecked());

        click(m, R.id.more_btn_setting_monitor);
        // 300 ms of looper time lets the posted changes run before the window is looked up again.
        later(300);
        assertNull(window());
        assertEquals("false", pref("network_monitor"));
        assertFalse(m.findViewById(R.id.setting_monitor_location_bottomright).isEnabled());

        click(m, R.id.more_btn_setting_monitor);
        later(300);
        assertNotNull(window());
        assertTrue(m.findViewById(R.id.setting_monitor_location_bottomright).isEnabled());
        // rate text in: the window keeps its size
        waitFor(() -> text(window(), R.id.window_overlay_txt_down).equals("0 B/s"));
        // the closed window gets no more rates
        ((TextView) closed.findViewById(R.id.window_overlay_txt_down)).setText("closed");
        // Real sleep: the rate thread runs on wall time, and 1.5 s gives it room to post updates
        // that must not reach the old view.
        Thread.sleep(1500);
        idle();
        assertEquals("closed", text(closed, R.id.window_overlay_txt_down));

        click(m, R.id.setting_monitor_location_bottomright);
        click(m, R.id.setting_monitor_color_red);
        click(m, R.id.setting_monitor_orientation_vertical);
        ((SeekBar) m.findViewById(R.id.setting_monitor_seekbar_size)).setProgress(9);
        later(300);

        View win = window();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) win.getLayoutParams();
        // Bottom-right means the window's far corner meets the screen's, e.g. 1080 wide minus a
        // 200 wide window gives x = 880.
        assertEquals(Integer.parseInt(pref("widthScreen")) - win.getMeasuredWidth(), lp.x);
        assertEquals(Integer.parseInt(pref("heightScreen")) - win.getMeasuredHeight(), lp.y);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) win).getOrientation());
        TextView down = (TextView) win.findViewById(R.id.window_overlay_txt_down);
        // The red option's colour as opaque ARGB.
        assertEquals(0xFFF44336, down.getCurrentTextColor());
        // getTextSize is in pixels; dividing by scaledDensity gives sp, and seek bar step 9 must
        // give 15 sp.
        assertEquals(15f, down.getTextSize() / m.getResources().getDisplayMetrics().scaledDensity, 0.01);
        MonitorSetting stored = OverlayWindow.getMonitorSetting(app);
        // Layout, position, colour and size as stored: 1 is vertical, 5 bottom-right, 3 red, 9 the
        // seek bar step set above.
        assertArrayEquals(new int[]{1, 5, 3, 9},
                new int[]{stored.getModeLayout(), stored.getPosition(), stored.getColor(), stored.getSize()});
    }

    @Test
    public void windowShowsTrafficRatesAndPostsNotification() throws Exception {
        openMonitor();
        final View win = window();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification while the monitor runs; closing the window must remove it.
        assertEquals(1, shadowOf(nm).size());
        assertEquals(UpdateWidgetService.class.getName(), startedService());
        waitFor(() -> text(win, R.id.window_overlay_txt_down).equals("0 B/s"));

        // 5 MiB received and 5 KiB sent; the shown rate depends on the sampling interval, so only
        // its unit and format are checked.
        ShadowTrafficStats.setTotalRxBytes(5 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(5 * 1024);
        waitFor(() -> text(win, R.id.window_overlay_txt_down).matches("\\d\\.\\d MB/s")
                && text(win, R.id.window_overlay_txt_up).matches("\\d\\.\\d KB/s"));

        Hover.closeWindow(app, 111111);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void statusBarOnlySwitchHidesLabelsOnNextUpdate() throws Exception {
        MonitorActivity m = openMonitor();
        final View win = window();
        // nothing stored: status bar only
        assertTrue(((SwitchCompat) m.findViewById(R.id.more_btn_setting_only_switch)).isChecked());
        // In status-bar-only mode the labels are hidden from the first layout.
        assertEquals(View.GONE, win.findViewById(R.id.ll1).getVisibility());

        click(m, R.id.more_btn_setting_only);
        assertEquals("false", pref(Utils.PREF_KEY_ONLY_STATUS_BAR));
        // The switch takes effect only on the window's next rate update, hence the wait.
        waitFor(() -> win.findViewById(R.id.ll1).getVisibility() == View.VISIBLE
                && win.findViewById(R.id.ll2).getVisibility() == View.VISIBLE);

        click(m, R.id.more_btn_setting_only);
        assertEquals("true", pref(Utils.PREF_KEY_ONLY_STATUS_BAR));
        waitFor(() -> win.findViewById(R.id.ll2).getVisibility() == View.GONE);
    }

    @Test
    public void withoutOverlayPermissionItAsksAndOpensNothing() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // With the monitor stored off and no overlay permission, opening the screen must ask for
        // it and leave the switch off.
        store("network_monitor", "false");
        MonitorActivity m = openMonitor();
        assertFalse(((SwitchCompat) m.findViewById(R.id.more_monitor_switch)).isChecked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.dialog_permission_overlay), shadowOf(dialog).getMessage().toString());

        click(m, R.id.more_btn_setting_monitor);
        later(300);
        assertNull(window());
        // The look settings stay disabled while no monitor window is open.
        assertFalse(m.findViewById(R.id.setting_monitor_color_red).isEnabled());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(m).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void widgetServiceFillsEveryPlacedWidget() throws Exception {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free is 75% used, the RAM figure expected on each widget.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Placing the widgets must by itself start the update service.
        int[] ids = widgets.createWidgets(AppWidget.class, R.layout.app_widget, 2);

        assertEquals(UpdateWidgetService.class.getName(), startedService());
        ServiceController<UpdateWidgetService> service =
                Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);

        Thread busy = new Thread(() -> { // one of the two cores busy in user time: 50% or more
            while (!Thread.currentThread().isInterrupted()) {
            }
        });
        busy.start();
        try {
            for (final int id : ids) {
                waitFor(() -> {
                    View v = widgets.getViewFor(id);
                    return text(v, R.id.tvNotiD).matches(app.getString(R.string.arrow_down) + " \\d+ B/s")
                            && text(v, R.id.tvNotiU).matches(app.getString(R.string.arrow_up) + " \\d+ B/s")
                            && text(v, R.id.tvCPUUsage).matches("\\d+%")
                            && text(v, R.id.tvRAMUsage).equals("75%")
                            && text(v, R.id.tvStorageUsage).matches("\\d+%");
                });
            }
            Thread.sleep(1500); // a sample taken after the start's own load has passed
            idle();
            for (int id : ids) {
                // With one core kept busy, the reading must be between 30% and 100%.
                assertTrue(text(widgets.getViewFor(id), R.id.tvCPUUsage).matches("([3-9]\\d|100)%"));
            }
        } finally {
            busy.interrupt();
        }

        // connectivity changes keep the service's one rate callback; destroying the service removes it
        List<?> callbacks = ReflectionHelpers.getField(ThreadUpdateBandwidth.getInstance(app), "listCallback");
        int live = callbacks.size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Connectivity changes must not register a second callback for the service.
        assertEquals(live, callbacks.size());
        service.destroy();
        idle();
        assertEquals(live - 1, callbacks.size());
    }

    private static long at(int day, int hour, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() zeroes the unset fields, milliseconds included, so equal arguments always give
        // the same instant.
        c.set(2024, Calendar.MAY, day, hour, 0, second);
        return c.getTimeInMillis();
    }

    /**
     * Checks that the next alarm is a daily RTC wakeup for the given time with the receiver's
     * action, and returns it so a test can fire it.
     */
    private ShadowAlarmManager.ScheduledAlarm checkAlarm(long time) {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());
        return alarm;
    }

    /**
     * Registers a package requesting the network permissions; the cache tests expect it listed in
     * today's usage rows.
     */
    private void install(String pkg, int uid) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.uid = uid;
        pi.requestedPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private boolean cached(String pkg) {
        // Today's day key, derived from the current time in seconds.
        int today = TimeDayUtil.getDateFromTimestamp((int) (System.currentTimeMillis() / 1000));
        for (AppDataUsageDayItem item : ((WifiApplication) app).getDatabase().getListItem(today, 0, 0)) {
            if (item.getPackage_name().equals(pkg)) return true;
        }
        return false;
    }

    @Test
    public void connectivityChangeCachesDataOpensMonitorAndSetsAlarm() throws Exception {
        install("org.example.browser", 10200);
        SystemClock.setCurrentTimeMillis(at(10, 15, 0));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(cached("org.example.browser"));
        assertNotNull(window());
        // After 15:00 the next run is one second past midnight of the following day.
        checkAlarm(at(11, 0, 1));
        assertEquals(UpdateWidgetService.class.getName(), startedService());
    }

    @Test
    public void bootAndDailyAlarmCacheDataAndRescheduleAlarm() throws Exception {
        install("org.example.browser", 10200);
        SystemClock.setCurrentTimeMillis(at(10, 0, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(cached("org.example.browser"));
        // booted just before 00:00:01: today's
        ShadowAlarmManager.ScheduledAlarm alarm = checkAlarm(at(10, 0, 1));

        install("org.example.mail", 10201);
        // The clock is moved to the trigger time first, so the receiver reschedules from there to
        // the next day.
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
        alarm.operation.send();
        idle();
        assertTrue(cached("org.example.mail"));
        checkAlarm(at(11, 0, 1));
    }

    @Test
    public void serviceBroadcastReopensMonitorOnlyWhenOnAndScreenOn() throws Exception {
        // Created once; each startCommand below stands for one broadcast the service handles.
        ServiceController<UpdateWidgetService> service = Robolectric.buildService(UpdateWidgetService.class).create();
        store("network_monitor", "false");
        service.startCommand(0, 1);
        idle();
        assertNull(window());

        store("network_monitor", "true");
        screenOn(false);
        // Each start uses a fresh start id, as repeated starts of a real service would.
        service.startCommand(0, 2);
        idle();
        assertNull(window());

        screenOn(true);
        service.startCommand(0, 3);
        idle();
        assertNotNull(window());
    }
}
