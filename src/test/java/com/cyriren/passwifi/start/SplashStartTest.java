package com.cyriren.passwifi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.activity.SplashActivity;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The launcher's splash screen, offline (ipinfo and the ad-control server unreachable). */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private final Locale deviceLocale = Locale.getDefault();
    private WifiApplication app;

    @Before
    public void setUp() {
        app = (WifiApplication) RuntimeEnvironment.getApplication();
        MainActivity.isRunning = false;
        // The host lays out the first window of a JVM in seconds; the splash reads its size 1.5 s after resuming.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
    }

    private String pref(String key) {
        return SharedPreferencesGlobalUtil.getValue(app, key);
    }

    private void start(Locale device) throws Exception {
        Locale.setDefault(device);
        Intent next = AppStart.startLauncher(20000);
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MainActivity.isRunning);
    }

    @Test
    public void launcherOpensMainWithFallbacksAndStoresScreen() throws Exception {
        start(Locale.US);
        assertEquals("US", app.getCountry());
        assertNull(app.getAppAdsConfig());
        assertEquals("en", pref("language"));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("1.0", pref("versionName"));
        assertEquals("false", pref(Utils.PREF_KEY_ROOTED));
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(screen.widthPixels), pref("widthScreen"));
        assertEquals(String.valueOf(screen.heightPixels), pref("heightScreen"));
    }

    @Test
    public void vietnamGivesViAndSameVersionKeepsRootFlag() throws Exception {
        SharedPreferencesGlobalUtil.setValue(app, "versionName", "1.0");
        SharedPreferencesGlobalUtil.setValue(app, Utils.PREF_KEY_ROOTED, "true");
        start(new Locale("vi", "VN"));
        assertEquals("vi", pref("language"));
        assertEquals("vi", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals("true", pref(Utils.PREF_KEY_ROOTED));
    }

    @Test
    public void savedLanguageWinsAndNewVersionResetsRootFlag() throws Exception {
        SharedPreferencesGlobalUtil.setValue(app, "language", "en");
        SharedPreferencesGlobalUtil.setValue(app, "versionName", "0.9");
        SharedPreferencesGlobalUtil.setValue(app, Utils.PREF_KEY_ROOTED, "true");
        start(new Locale("vi", "VN"));
        assertEquals("en", pref("language"));
        assertEquals("1.0", pref("versionName"));
        assertEquals("false", pref(Utils.PREF_KEY_ROOTED));
    }

    @Test
    public void resumingAgainOpensMainOnlyOnce() throws Exception {
        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, AppStart.launchIntent()).setup();
        splash.pause().resume(); // e.g. back from the full-screen ad
        assertEquals(MainActivity.class.getName(), AppStart.nextStartedActivity(20000).getComponent().getClassName());
        assertNull("MainActivity opened twice", AppStart.nextStartedActivity(2000));
    }
}
