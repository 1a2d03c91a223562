package com.cyriren.passwifi.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.AppDataUsageAdapter;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Looks up the labels of the given items' apps off the UI thread, stores them in the
 * application's package-name-to-label map, then refreshes the adapter on the UI thread.
 */
public class ThreadLoadAppName extends Thread {
    private MainActivity activity;
    private AppDataUsageAdapter adapter;
    private ArrayList<AppDataUsageDayItem> listItem;

    public ThreadLoadAppName(MainActivity activity, AppDataUsageAdapter adapter, ArrayList<AppDataUsageDayItem> listItem) {
        this.activity = activity;
        this.adapter = adapter;
        this.listItem = listItem;
    }

    @Override
    public void run() {
        PackageManager packageManager = activity.getPackageManager();
        HashMap<String, String> mapAppName = activity.getWifiApplication().getMapAppName();
        // The list is read on this thread, so it must not change while the thread runs.
        for (AppDataUsageDayItem item : listItem) {
            String packageName = item.getPackage_name();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                // The map is shared with other threads; every access must lock the map itself, as
                // this put does.
                synchronized (mapAppName) {
                    mapAppName.put(packageName, appName);
                }
            } catch (Exception e) {
                // An uninstalled package keeps no label and its row keeps an empty name.
                Utils.e("error load app name: " + e.getMessage());
            }
        }

        // The adapter may only be touched on the UI thread. The refresh is posted once after all
        // items, even when every lookup failed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
