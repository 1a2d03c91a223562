package com.cyriren.passwifi.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyriren.passwifi.global.Constant;

/**
 * String values in the ads-config preference file; a missing key reads as null.
 */
public class SharedPreferencesHDVAppAdsConfigUtil {

    public static String getValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_HDV_APP_ADS_CONFIG, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_HDV_APP_ADS_CONFIG, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }
}
