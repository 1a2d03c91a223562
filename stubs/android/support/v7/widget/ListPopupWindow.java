/*
 * Stand-in for appcompat-v7's android.support.v7.widget.ListPopupWindow: the framework
 * android.widget.ListPopupWindow.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * The library class does not extend the framework ListPopupWindow; this stub does.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    public ListPopupWindow(Context context) {
        super(context);
    }
}
