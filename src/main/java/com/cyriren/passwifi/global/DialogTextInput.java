/*
 * Shows a one-field text input dialog and hands the trimmed text to a callback. All state is
 * static, so only one dialog exists at a time. Each showNotify first closes the previous dialog
 * through cancel(), then builds the new one and shows it on the UI thread with the soft keyboard.
 * Both buttons close the dialog and hide the keyboard before calling the callback.
 */
package com.cyriren.passwifi.global;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cyriren.passwifi.util.DeviceUtil;
import com.vmbpro.wifianalyzer.R;

public class DialogTextInput {

    private static Activity activity;

    private static AlertDialog dialog;

    private static EditText editText;

    private static String title = "";

    /**
     * Resolves the title and button labels from string resources, then delegates, passing
     * textDefault through unchanged.
     */
    public static void showNotify(Activity mActivity, int id_title, int id_btnCancel, int id_btnOk, String textDefault, boolean isNumber, final DialogTextInputCallback callback) {
        showNotify(mActivity, mActivity.getString(id_title), mActivity.getString(id_btnCancel), mActivity.getString(id_btnOk), textDefault, isNumber, callback);
    }

    public static void showNotify(final Activity mActivity, String mtitle, String btnCancel, String btnOk, String textDefault, boolean isNumber, final DialogTextInputCallback callback) {

        // A null or empty title shows nothing and leaves any open dialog in place.
        if (mtitle == null || mtitle.length() == 0) {
            return;
        }

        try {

            activity = mActivity;

            title = mtitle;

            // Runs after activity is set so cancel() can post to it. The close is posted to the UI
            // thread before the show below, so the old dialog is cancelled before dialog is
            // reassigned.
            cancel();

            AlertDialog.Builder builder =  new AlertDialog.Builder(mActivity);

            builder.setTitle(mtitle);

            View body = LayoutInflater.from(mActivity).inflate(R.layout.dialog_text_input, null);

            editText = (EditText) body.findViewById(R.id.dialog_text_input_txt_text);

            // Numeric mode allows digits with a decimal point; otherwise the layout's own input
            // type stays.
            if (isNumber) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // textDefault becomes a hint, not prefilled text, so an untouched field gives an empty
            // string.
            if (textDefault != null) {
                editText.setHint(textDefault);
            }

            builder.setView(body);

            // A null cancel label leaves the dialog with only the OK button.
            if (btnCancel != null) {

                builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        cancel();

                        try {
                            // The field is read after cancel(); the EditText object is still
                            // referenced, so the typed value is still available.
                            String text = editText.getText().toString().trim();
                            if (callback != null) {
                                callback.cancelDialog(text);
                            }

                        } catch (Exception e) {}
                    }
                });
            }

            builder.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    cancel();

                    try {

                        String text = editText.getText().toString().trim();

                        if (callback != null) {
                            callback.okDialog(text);
                        }

                    } catch (Exception e) { }
                }
            });

            // The dialog is created and shown on the UI thread, so showNotify may be called from
            // any thread.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        dialog = builder.create();
                        dialog.show();
                        DeviceUtil.showSoftKeyboard(mActivity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {}
    }

    /**
     * Hides the keyboard for the current field and cancels the current dialog, both on the UI
     * thread. Before any showNotify call, activity is null, and the exception this raises is
     * caught, so nothing happens.
     */
    public static void cancel() {

        try {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        if (editText != null) {
                            DeviceUtil.hideKeyboard(activity, editText);
                        }
                    } catch (Exception e) {}

                    try {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {}
    }

    /**
     * Both methods receive the field's trimmed text.
     */
    public interface DialogTextInputCallback {
        void cancelDialog(String text);
        void okDialog(String text);
    }
}
