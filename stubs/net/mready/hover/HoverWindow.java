/*
 * Stand-in for the net.mready.hover floating-window library's HoverWindow: a ContextWrapper over
 * the application context whose content view Hover adds to the framework WindowManager as a
 * non-focusable overlay (wrap content, anchored top-left, positioned by setWindowPosition).
 */
package net.mready.hover;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class HoverWindow extends ContextWrapper {

    private static final int NOTIFICATION_ID = 0x40ee;

    private int flags;
    private View contentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean attached = false;
    private boolean notificationShown = false;

    public HoverWindow() {
        super(null);
    }

    void attach(Context applicationContext) {
        attachBaseContext(applicationContext);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    void addToWindowManager() {
        if (contentView != null) {
            windowManager.addView(contentView, layoutParams);
            attached = true;
        }
    }

    void removeFromWindowManager() {
        if (attached) {
            windowManager.removeView(contentView);
            attached = false;
        }
    }

    void cancelNotification() {
        if (notificationShown) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
            notificationShown = false;
        }
    }

    protected void onCreate(Bundle arguments) {
    }

    protected void onDestroy() {
    }

    /**
     * Library window flags (bits of the hosted window's behaviour). They are kept with the window;
     * this host applies none: its windows are always non-focusable and placed by
     * setWindowPosition.
     */
    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public void setContentView(int layoutRes) {
        contentView = LayoutInflater.from(this).inflate(layoutRes, null);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Posts the window's notification through the NotificationManager; closing the window
     * cancels it.
     */
    public void setNotification(Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
        notificationShown = true;
    }

    public int getWindowWidth() {
        return contentView.getMeasuredWidth();
    }

    public int getWindowHeight() {
        return contentView.getMeasuredHeight();
    }

    /**
     * Moves the window's top-left corner; before the window is added the position is kept for
     * the addView.
     */
    public void setWindowPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (attached) {
            windowManager.updateViewLayout(contentView, layoutParams);
        }
    }
}
