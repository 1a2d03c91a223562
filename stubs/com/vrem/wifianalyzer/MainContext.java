// Stand-in for the analyzer library's MainContext: the shared singleton holding settings, channel configuration, scanner, SSID filter and vendor table.
package com.vrem.wifianalyzer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.vrem.wifianalyzer.settings.Settings;
import com.vrem.wifianalyzer.settings.filter.FilterAdapter;
import com.vrem.wifianalyzer.vendor.model.VendorService;
import com.vrem.wifianalyzer.wifi.scanner.Scanner;

public enum MainContext {
    INSTANCE;

    private Settings settings;
    private Configuration configuration;
    private Scanner scanner;
    private VendorService vendorService;
    private FilterAdapter filterAdapter;

    /**
     * Builds every part afresh for the given context; the filter is loaded back from the preferences.
     * largeScreen is accepted for the caller's signature and not used here.
     */
    public void initialize(Context context, boolean largeScreen) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        settings = new Settings(sharedPreferences);
        configuration = new Configuration();
        scanner = new Scanner((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE));
        vendorService = new VendorService();
        filterAdapter = new FilterAdapter(sharedPreferences);
    }

    public Settings getSettings() {
        return settings;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Scanner getScanner() {
        return scanner;
    }

    public VendorService getVendorService() {
        return vendorService;
    }

    public FilterAdapter getFilterAdapter() {
        return filterAdapter;
    }
}
