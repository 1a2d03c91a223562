/*
 * Keeps the home-screen widgets filled with live download and upload rates plus CPU, RAM and
 * storage use. On its first start it stores itself and the widget IDs in static fields, then
 * subscribes a callback to the shared ThreadUpdateBandwidth. Each callback rebuilds every widget's
 * views from the given rate strings and freshly measured system figures. It also registers a
 * receiver for screen on and off events, and onDestroy undoes the subscription, the receiver and
 * the static state, while the static fields let UserPresentReceiver check isRunning and reach the
 * live instance.
 */
package com.cyriren.passwifi.widget;

import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyriren.passwifi.util.ThreadUpdateBandwidth;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import java.io.IOException;
import java.io.RandomAccessFile;

public class UpdateWidgetService extends Service {
    public static int statusInternetOld;
    private static AppWidgetManager appWidgetManager;
    public static UpdateWidgetService updateWidgetService;
    /**
     * Read once, when the service first starts, so the list holds the widgets present at that
     * moment.
     */
    public static int[] allWidgetIds;
    public static String ipPublic;
    public static boolean isRunning;
    private static UserPresentReceiver userPresentReceiver;
    private ThreadUpdateBandwidth.CallbackBandwidth callbackBandwidth;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The static instance marks setup as done, so repeated start commands skip the widget
            // setup but still re-register the receiver below.
            if (updateWidgetService == null) {
                statusInternetOld = -1;
                isRunning = true;
                updateWidgetService = this;
                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                ComponentName cn = new ComponentName(getApplicationContext(), AppWidget.class);
                allWidgetIds = appWidgetManager.getAppWidgetIds(cn);
                setupWidget();
            }
        } catch (Exception e) {
            Utils.e("error start service: " + e.getMessage());
        }

        sendBroadcast(new Intent("com.cyriren.passwifi.widget.UserPresentReceiver"));

//        register broadcast update widget
        if (userPresentReceiver != null) {
            // Drops the receiver from an earlier start so the same screen events are not delivered
            // twice; the catch covers a receiver that is no longer registered.
            try {
                unregisterReceiver(userPresentReceiver);
                userPresentReceiver = null;
            } catch (Exception ignored) {
            }
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        userPresentReceiver = new UserPresentReceiver();

        registerReceiver(userPresentReceiver, filter);
        Utils.d("Service onStartCommand");
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.v("WidgetTag", "onDestroy UpdateWidgetService");
        isRunning = false;
        // Clearing the instance lets the next start command run the full setup again.
        updateWidgetService = null;
        appWidgetManager = null;
        allWidgetIds = null;
        ThreadUpdateBandwidth.getInstance(this).removeCallbackBandwidth(callbackBandwidth);

        try {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        } catch (Exception ignored) {
        }
        sendBroadcast(new Intent("com.cyriren.passwifi.widget.UserPresentReceiver"));

        super.onDestroy();
    }

    public void setupWidget() {
        newThreadUpdateBandwidth();
    }

    private void newThreadUpdateBandwidth() {
        // The bandwidth thread is shared; each call replaces this service's earlier callback, and
        // onDestroy removes it.
        ThreadUpdateBandwidth threadUpdateBandwidth = ThreadUpdateBandwidth.getInstance(this);
        threadUpdateBandwidth.removeCallbackBandwidth(callbackBandwidth);
        callbackBandwidth = new ThreadUpdateBandwidth.CallbackBandwidth() {
            @Override
            public void update(String strDown, String strUp) {
                setTextRateBanwidth(strDown, strUp);
            }
        };
        threadUpdateBandwidth.addCallbackBandwidth(callbackBandwidth);
        if (!threadUpdateBandwidth.isRunning()) {
            threadUpdateBandwidth.start();
        }
    }

    /**
     * Runs on whichever thread delivers the bandwidth callback, and readUsage sleeps 360 ms there.
     * CPU, RAM and storage are measured once per update and shared by all widgets; with no
     * widgets, nothing is measured.
     */
    private void setTextRateBanwidth(String strDown, String strUp) {
        if (allWidgetIds.length != 0) {
            // readUsage returns a fraction, so 0.25 becomes 25; a negative result is clamped to 0.
            int usageCpuNew = (int) (readUsage() * 100);
            if (usageCpuNew < 0) usageCpuNew = 0;
            String usageRAM = getUsageRam();
            String usageStorage = getUsageStorage();
            for (int widgetId : allWidgetIds) {
                RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.app_widget);
                remoteViews.setTextViewText(R.id.tvNotiU, getResources().getString(R.string.arrow_up) + " " + strUp);
                remoteViews.setTextViewText(R.id.tvNotiD, getResources().getString(R.string.arrow_down) + " " + strDown);
                remoteViews.setTextViewText(R.id.tvCPUUsage, usageCpuNew + "%");
                remoteViews.setTextViewText(R.id.tvStorageUsage, usageStorage);
                remoteViews.setTextViewText(R.id.tvRAMUsage, usageRAM);
                // Each update replaces the widget's whole view set, so every text field is filled
                // on every pass.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        }
    }

    /**
     * Fraction of CPU time spent busy between two reads of the aggregate line of /proc/stat about
     * 360 ms apart. The split leaves no empty token after "cpu", so index 4 is idle and 1 to 3 and
     * 5 to 8 are the busy counters.
     */
    private float readUsage() {
        float usage = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            // Get the CPU time 1
            String[] toks = load.split(" +"); // Split on one or more spaces

            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            try {
                Thread.sleep(360);
            } catch (Exception e) {
            }

            reader.seek(0);
            load = reader.readLine();
            reader.close();

            // Get the CPU time 2
            toks = load.split(" +");
            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Busy time over total time across the interval; for example, 90 busy and 270 idle
            // ticks give 90 / 360 = 0.25.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reached only after an I/O error, giving 0.
        return usage;
    }

    double getAvailRam() {
        // Get memory info
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Fraction of memory still available, from 0 to 1.
        return mi.availMem / (double) mi.totalMem;
    }

    String getUsageRam() {
        // For example, 0.375 available gives 62.5, shown as 62% because the cast truncates.
        double usedRamPercent = 100 - getAvailRam() * 100;
        String percent = (int) usedRamPercent + "%";
        return percent;
    }

    String getUsageStorage() {
        String percent = "";
        try {
            // Both sizes are scaled the same way, so the unit cancels in the percentage; 64 total
            // and 16 free give 75%.
            float totalSpace = Environment.getExternalStorageDirectory().getTotalSpace() / 1024f / 1024f / 1024f;
            float freeSpace = Environment.getExternalStorageDirectory().getFreeSpace() / 1024f / 1024f / 1024f;
            float usedSpace = totalSpace - freeSpace;
            float percentSpace = 100 * usedSpace / totalSpace;
            percent = (int) percentSpace + "%";
        } catch (Exception e) {
            Log.e("WidgetTag", "getUsageStorage: " + e.getMessage());
        }
        // Empty when reading storage failed.
        return percent;
    }
}
