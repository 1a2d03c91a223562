package com.cyriren.passwifi.util;

import android.util.Log;

/**
 * Shared preference keys and debug logging; logs are written only while isDebugging is true.
 */
public class Utils {
    /**
     * False unless something sets it, so nothing is logged by default. Messages are still built by
     * callers even when logging is off.
     */
    public static boolean isDebugging = false;
    private static final String TAG = "PassWifi";

    public static final String PREF_KEY_ROOTED = "rooted";
    public static final String PREF_KEY_ONLY_STATUS_BAR = "only_status_bar";

    public static void d(String msg) {
        if (isDebugging) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebugging) {
            Log.e(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (isDebugging) {
            Log.v(TAG, msg);
        }
    }
}
