// Stand-in for the analyzer library's Settings: country code and chosen Wi-Fi band kept in SharedPreferences.
package com.vrem.wifianalyzer.settings;

import android.content.SharedPreferences;

import com.vrem.wifianalyzer.wifi.band.WiFiBand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Settings {
    static final String KEY_COUNTRY_CODE = "country_code";
    static final String KEY_WIFI_BAND = "wifi_band";

    private final SharedPreferences sharedPreferences;
    // SharedPreferences keeps its listeners only weakly, so they are held here as well.
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    public Settings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Writes the band default when none is stored yet; the country code follows the device locale
     * until one is stored.
     */
    public void initializeDefaultValues() {
        if (!sharedPreferences.contains(KEY_WIFI_BAND)) {
            sharedPreferences.edit().putString(KEY_WIFI_BAND, WiFiBand.GHZ2.name()).apply();
        }
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public String getCountryCode() {
        return sharedPreferences.getString(KEY_COUNTRY_CODE, Locale.getDefault().getCountry());
    }

    public WiFiBand getWiFiBand() {
        return WiFiBand.valueOf(sharedPreferences.getString(KEY_WIFI_BAND, WiFiBand.GHZ2.name()));
    }

    /**
     * Switches between 2.4 GHz and 5 GHz; registered listeners hear of the change.
     */
    public void toggleWiFiBand() {
        WiFiBand wiFiBand = getWiFiBand().isGHZ5() ? WiFiBand.GHZ2 : WiFiBand.GHZ5;
        sharedPreferences.edit().putString(KEY_WIFI_BAND, wiFiBand.name()).apply();
    }
}
