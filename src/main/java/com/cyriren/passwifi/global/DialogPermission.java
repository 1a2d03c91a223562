package com.cyriren.passwifi.global;

import android.app.Activity;

import com.vmbpro.wifianalyzer.R;

/**
 * Asks for the overlay (draw over other apps) permission that the network monitor window needs;
 * the caller's okDialog goes on to request it.
 */
public class DialogPermission {

    public static void showDialog(Activity activity, DialogHDV.DialogHDVCallback callback) {
        DialogHDV.showNotify(activity, R.string.dialog_permission_overlay, R.string.cancel, R.string.ok, callback);
    }
}
