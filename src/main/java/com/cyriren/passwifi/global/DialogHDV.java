package com.cyriren.passwifi.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a cancel and an ok button. Builds on any thread and shows on the UI thread.
 */
public class DialogHDV {

    public static void showNotify(final Activity activity, int messageId, int cancelId, int okId, final DialogHDVCallback callback) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(messageId);

            builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.cancelDialog();
                }
            });

            builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.okDialog();
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {}
    }

    public interface DialogHDVCallback {
        void cancelDialog();
        void okDialog();
    }
}
