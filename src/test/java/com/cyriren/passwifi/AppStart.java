package com.cyriren.passwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part of a start: resolves the manifest's launcher activity, starts it as Android would and
 * follows the splash screen to the MainActivity it opens.
 */
public final class AppStart {

    /** The last MainActivity that startMain started, to drive its lifecycle as the system would. */
    public static ActivityController<MainActivity> mainController;

    private AppStart() {
    }

    /** The user's grant of usage access, which the Wi-Fi list tab asks for on API 23+. */
    public static void grantUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /** The scan results that the host's Wi-Fi reports (an empty scan when none are given). */
    public static void giveScanResults(ScanResult... results) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(new ArrayList<>(Arrays.asList(results)));
    }

    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent for this package.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the launcher activity and waits (idling the main looper) until it starts the next activity. */
    public static Intent startLauncher(long timeoutMs) throws Exception {
        Intent launch = launchIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the splash through create, start and resume, as a real launch would.
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(cls, launch).setup();
        return nextStartedActivity(timeoutMs);
    }

    /** Idles the main looper until an activity is started (null if none within the time). */
    public static Intent nextStartedActivity(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        // getNextStartedActivity removes the intent it returns. Idling runs posted work, and the
        // sleep gives delayed posts and worker threads time to run.
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the start posted, even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** The whole start: launcher, then the MainActivity that it opens. */
    public static MainActivity startMain() throws Exception {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // With no scan set, the host's WifiManager gives null here. An empty scan is given then,
        // and results set earlier by giveScanResults are kept.
        if (wifiManager.getScanResults() == null) {
            giveScanResults();
        }
        // Allows up to 20 s for the splash screen to open the next activity.
        Intent next = startLauncher(20000);
        if (next == null) {
            throw new AssertionError("the launcher activity opened nothing");
        }
        // Built from the intent the splash started, so its extras reach MainActivity.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** Texts of the shown TextViews under a view, in layout order. */
    public static void collectTexts(View view, List<String> out) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
