/*
 * Shows short toasts from any thread by posting Toast.makeText to the activity's UI thread. The
 * resource-id overload resolves the string first, on the calling thread.
 */
package com.cyriren.passwifi.global;

import android.app.Activity;
import android.widget.Toast;

public class ToastHDV {

    public static void show(Activity activity, int idString) {
        show(activity, activity.getString(idString));
    }

    public static void show(final Activity activity, final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
