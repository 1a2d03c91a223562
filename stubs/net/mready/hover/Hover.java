/*
 * Stand-in for the net.mready.hover floating-window library's Hover entry point: a small host
 * that shows HoverWindow subclasses as overlay views through the framework WindowManager. Shown
 * windows are kept in a static map by id; showing an id that is already shown does nothing.
 */
package net.mready.hover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public final class Hover {

    private static final Map<Integer, HoverWindow> windows = new HashMap<>();

    private Hover() {
    }

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates the window (no-arg constructor), runs its onCreate(null) and adds its content view
     * to the WindowManager. If onCreate or addView throws, the window is not kept.
     */
    public static void showWindow(Context context, int id, Class<? extends HoverWindow> windowClass) {
        if (windows.containsKey(id)) {
            return;
        }

        HoverWindow window;
        try {
            window = windowClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create window " + windowClass.getName(), e);
        }

        window.attach(context.getApplicationContext());
        window.onCreate(null);
        window.addToWindowManager();

        windows.put(id, window);
    }

    /**
     * Removes the window's view, runs its onDestroy and cancels its notification. An id that is
     * not shown is ignored.
     */
    public static void closeWindow(Context context, int id) {
        HoverWindow window = windows.remove(id);
        if (window == null) {
            return;
        }

        window.removeFromWindowManager();
        window.onDestroy();
        window.cancelNotification();
    }
}
