package com.cyriren.passwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyriren.passwifi.global.Constant;

/**
 * String values in the app's global preference file; a missing key reads as null.
 */
public class SharedPreferencesGlobalUtil {

    public static String getValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        // The null default lets callers tell a missing key from a stored empty string.
        return preferences.getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
        // apply writes to disk in the background; getValue sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
