// Stand-in for the analyzer library's FilterAdapter: the SSID filter, loaded from and saved to SharedPreferences.
package com.vrem.wifianalyzer.settings.filter;

import android.content.SharedPreferences;

import java.util.HashSet;

public class FilterAdapter {
    static final String KEY_FILTER_SSID = "filter_ssid";

    private final SharedPreferences sharedPreferences;
    private final SSIDAdapter ssidAdapter;

    public FilterAdapter(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        ssidAdapter = new SSIDAdapter(new HashSet<>(sharedPreferences.getStringSet(KEY_FILTER_SSID, new HashSet<String>())));
    }

    public SSIDAdapter getSSIDAdapter() {
        return ssidAdapter;
    }

    public void save() {
        sharedPreferences.edit().putStringSet(KEY_FILTER_SSID, new HashSet<>(ssidAdapter.getValues())).apply();
    }
}
