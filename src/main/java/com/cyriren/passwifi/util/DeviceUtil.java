package com.cyriren.passwifi.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so calling it while the keyboard is already shown hides it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any view attached to the focused window works.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidthScreen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Formats a traffic figure given in KB, as the data-usage table stores it: 512 gives "512 KB",
     * 1536 gives "1.5 MB", 2107637 gives "2.01 GB".
     */
    public static String convertByteToData(long kb) {
        // Locale.US keeps the separator a dot in every locale; "0.##" drops trailing zeros, so
        // 2048 gives "2 MB".
        DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        // The GB branch starts at 1048576 KB; a negative figure falls into the KB branch, e.g. -5
        // gives "-5 KB".
        if (kb < 1024) {
            return decimalFormat.format(kb) + " KB";
        } else if (kb < 1024 * 1024) {
            // The double divisor keeps the fraction; 1536 / 1024 in long arithmetic would give 1.
            return decimalFormat.format(kb / 1024d) + " MB";
        } else {
            return decimalFormat.format(kb / (1024d * 1024d)) + " GB";
        }
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied content is the text argument.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * True when the active network is a mobile (cellular) one.
     */
    public static boolean isInternet3G(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which reads as false.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVersionAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any failure, not only NameNotFoundException, yields "".
            return "";
        }
    }
}
