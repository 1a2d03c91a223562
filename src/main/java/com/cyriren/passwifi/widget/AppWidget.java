package com.cyriren.passwifi.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyriren.passwifi.util.Utils;

/**
 * Home-screen widget; UpdateWidgetService fills in its rates, CPU, RAM and storage figures, so
 * each update or first placement just makes sure that service runs.
 */
public class AppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A running service read the widget ids when it started; a widget added since then is
        // handed to it here.
        if (UpdateWidgetService.isRunning) {
            UpdateWidgetService.allWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, AppWidget.class));
        }
        // Calling startService on a running service only delivers another start command, so it is
        // called in either case.
        startUpdateService(context);
    }

    @Override
    public void onEnabled(Context context) {
        startUpdateService(context);
    }

    private void startUpdateService(Context context) {
        // A failed start is only logged, so the widget callback still returns normally.
        try {
            context.startService(new Intent(context, UpdateWidgetService.class));
        } catch (Exception e) {
            Utils.e("error start service: " + e.getMessage());
        }
    }
}
