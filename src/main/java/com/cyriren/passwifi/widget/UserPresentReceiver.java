/*
 * Reacts to connectivity, boot and its own daily alarm broadcasts by keeping the widget service
 * alive, refreshing cached daily data usage, showing or refreshing the network monitor overlay,
 * and re-arming a repeating alarm for just after midnight. Every broadcast, whatever its action,
 * ends with the overlay check and the alarm re-arm.
 */
package com.cyriren.passwifi.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.cyriren.passwifi.activity.OverlayWindow;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.traffic.DataUsageUtil;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;

public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the service only when its static flag says it is not running; the service sets
        // the flag on first start and clears it in onDestroy.
        if (!UpdateWidgetService.isRunning) {
            Intent newIntent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
            context.startService(newIntent);
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                // Re-subscribes the widget's bandwidth callback after a network change; if the
                // service instance is not yet set, the call throws and is skipped.
                UpdateWidgetService.updateWidgetService.setupWidget();
            } catch (Exception e) {
            }

            DataUsageUtil.updateCacheDataDay(context, true);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON") || intent.getAction().equals("com.cyriren.passwifi.widget.UserPresentReceiver.Alarm")) {
            // Boot, quick-boot and the midnight alarm refresh the cache with false, while
            // connectivity changes pass true.
            DataUsageUtil.updateCacheDataDay(context, false);
        }

        loadNetworkMonitor(context);
        runAlarm(context);
        Utils.v("onReceive: " + intent.getAction());
    }

    private void loadNetworkMonitor(Context context) {
        // A missing or empty preference counts as enabled; any stored text other than "true",
        // ignoring case, disables the monitor.
        boolean isCheck = true;
        String networkMonitor = SharedPreferencesGlobalUtil.getValue(context, Constant.KEY_NETWORK_MONITOR);
        try {
            if (!TextUtils.isEmpty(networkMonitor)) {
                isCheck = Boolean.valueOf(networkMonitor);
            } else {
                isCheck = true;
            }
        } catch (Exception ignored) {
        }
        if (isCheck) {
            if (isScreenOn(context)) {
                try {
                    // An existing overlay only restarts its bandwidth check; otherwise the window
                    // is closed and opened again so one fresh instance shows.
                    if (OverlayWindow.overlayWindow != null) {
                        OverlayWindow.overlayWindow.setupCheckBandwidth();
                        return;
                    }
                } catch (Exception ignored) {
                }

                ((WifiApplication) context.getApplicationContext()).closeWindow(Constant.ID_WINDOWN_NETWORK_MONITOR);
                ((WifiApplication) context.getApplicationContext()).openWindow(Constant.ID_WINDOWN_NETWORK_MONITOR, OverlayWindow.class);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn;

        // isInteractive exists from KITKAT_WATCH on, and older versions use the deprecated
        // isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = pm.isScreenOn();
        } else {
            screenOn = pm.isInteractive();
        }

        return screenOn;
    }

    private void runAlarm(Context context) {
        // next trigger time, shortly after midnight
        long timeTrigger = getTimeTrigger();

        // setup the alarm manager
        Intent alarmIntent = new Intent(context, UserPresentReceiver.class);
        alarmIntent.setAction("com.cyriren.passwifi.widget.UserPresentReceiver.Alarm");
        // Request code 0 and the same action give the same PendingIntent on each call, so
        // AlarmManager replaces the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeTrigger,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private long getTimeTrigger() {
        // Builds today's 00:00:01 and moves it a day ahead when it is not in the future; for
        // example, at 14:30 the trigger becomes tomorrow at 00:00:01.
        int hourNotify = 0, minuteNotify = 0, secondNotify = 1;
        Time timeNow = new Time();
        Time timeNotify = new Time();
        timeNow.setToNow();
        timeNotify.set(secondNotify, minuteNotify, hourNotify, timeNow.monthDay, timeNow.month, timeNow.year);
        long timeTrigger = timeNotify.toMillis(true);
        long timeUntilTrigger = timeTrigger - timeNow.toMillis(true);
        if (timeUntilTrigger <= 0) {
            timeTrigger += AlarmManager.INTERVAL_DAY;
        }
        return timeTrigger;
    }

}
