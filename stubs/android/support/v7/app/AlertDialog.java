/*
 * Stand-in for appcompat-v7's android.support.v7.app.AlertDialog: a framework
 * android.app.AlertDialog, with a Builder holding what DialogTextInput sets (title, view, negative
 * and positive buttons) and handing it to the framework dialog on create().
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * This stub extends the framework AlertDialog; the appcompat class extends AppCompatDialog, so it
 * is not an android.app.AlertDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View view;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}
