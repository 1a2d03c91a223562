package com.cyriren.passwifi.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.ads.HDVAppAdsConfig;
import com.cyriren.passwifi.ads.Thumbnail;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.WifiApplication;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.vmbpro.wifianalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Full-screen ad delays, banner and thumbnail, analytics events - from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    /** The control server's answer: a 600 s start delay, then one ad per 1200 s. */
    private static final String CONFIG = "{\"ads_network_new\":{\"banner\":\"%1$s\",\"popup\":\"%1$s\"},"
            + "\"key\":{\"admob\":{\"banner\":\"ab\",\"popup\":\"ap\"},\"facebook\":{\"banner\":\"fb\",\"popup\":\"fp\"}},"
            + "\"config_ads\":{\"time_start_show_popup\":600,\"offset_time_show_popup\":1200}}";
    /**
     * Preference key holding the last full-screen ad's time in milliseconds, as a string.
     */
    private static final String LAST_SHOW = "ads_popup_fullscreen_time";

    private WifiApplication app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = (WifiApplication) RuntimeEnvironment.getApplication();
        // Closes any ad a previous test left shown, so its close handler cannot touch this test's
        // timing.
        com.google.android.gms.ads.InterstitialAd.closeShownAds();
        com.facebook.ads.InterstitialAd.closeShownAds();
        idle();
        fill(false);
        // No extra delay is added before a full-screen ad.
        new AdsFullScreen().setTimeDelayAds(0);
        Tracker.sentHits.clear();
        // A static flag that would otherwise carry over from the previous test's activity.
        MainActivity.isRunning = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(boolean fill) {
        com.google.android.gms.ads.AdRequest.setTestFill(fill);
        com.facebook.ads.AdSettings.setTestFill(fill);
    }

    private void config(String network) {
        app.setAppAdsConfig(new Gson().fromJson(String.format(CONFIG, network), HDVAppAdsConfig.class));
    }

    /** The last ad's time as the app's own preferences hold it; secondsAgo < 0 clears it. */
    private String setLastShow(long secondsAgo) {
        // Milliseconds before now, e.g. 300 s ago is the current time minus 300000.
        String time = secondsAgo < 0 ? null : String.valueOf(System.currentTimeMillis() - secondsAgo * 1000);
        app.getSharedPreferences(Constant.SHARED_PREFERENCES_HDV_APP_ADS_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(LAST_SHOW, time).commit();
        return time;
    }

    private String lastShow() {
        return app.getSharedPreferences(Constant.SHARED_PREFERENCES_HDV_APP_ADS_CONFIG, Context.MODE_PRIVATE)
                .getString(LAST_SHOW, null);
    }

    /** Switches tab (which asks for a full-screen ad) and tells whether one opened. */
    private boolean tabShowsAd(int tab, long secondsAgo) {
        String before = setLastShow(secondsAgo);
        long now = System.currentTimeMillis();
        main.findViewById(tab).performClick();
        idle();
        // An unchanged stored time means no ad opened; valueOf turns a cleared (null) time into
        // "null", so that case compares too.
        if (String.valueOf(before).equals(lastShow())) {
            return false;
        }
        // Opening an ad must store a time no earlier than the click.
        assertTrue(Long.parseLong(lastShow()) >= now);
        return true;
    }

    private void fullScreenDelays(String network, Class<?> adView) throws Exception {
        config(network);
        fill(true);
        // 300 s ago is within the 600 s start delay, so the start must not show an ad.
        String set = setLastShow(300);
        main = AppStart.startMain();
        assertEquals("no ad within the start delay", set, lastShow());
        // 601 s is just past the start delay.
        assertTrue(tabShowsAd(R.id.main_barbottom_btn_speed, 601));
        // Closing the ad restarts the interval (and reloads the ad).
        setLastShow(5000);
        long closed = System.currentTimeMillis();
        com.google.android.gms.ads.InterstitialAd.closeShownAds();
        com.facebook.ads.InterstitialAd.closeShownAds();
        idle();
        // Closing sets the last-show time to the close time, so the offset counts from the close.
        assertTrue(Long.parseLong(lastShow()) >= closed);
        // 900 s passes the 600 s start delay but not the 1200 s offset.
        assertTrue("past the start delay but within the offset", !tabShowsAd(R.id.main_barbottom_btn_more, 900));
        assertTrue(tabShowsAd(R.id.main_barbottom_btn_speed, 1201));

        View banner = main.findViewById(R.id.main_ads_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(adView.isInstance(((ViewGroup) banner.findViewById(R.id.ads_banner_layout)).getChildAt(0)));
        assertTrue(adView.isInstance(((ViewGroup) main.thumbnail.findViewById(R.id.ads_banner_ll)).getChildAt(0)));
    }

    @Test
    public void admobFullScreenAdFollowsStartAndOffsetDelays() throws Exception {
        fullScreenDelays("admob", com.google.android.gms.ads.AdView.class);
    }

    @Test
    public void facebookFullScreenAdFollowsStartAndOffsetDelays() throws Exception {
        fullScreenDelays("facebook", com.facebook.ads.AdView.class);
    }

    @Test
    public void noFillLeavesBannerAndThumbnailHiddenAndNoAd() throws Exception {
        config("facebook");
        setLastShow(-1);
        main = AppStart.startMain();
        assertTrue(!tabShowsAd(R.id.main_barbottom_btn_speed, 5000));
        View banner = main.findViewById(R.id.main_ads_banner);
        assertEquals(View.GONE, banner.getVisibility());
        // Without fill the banner view is still added, only hidden.
        assertTrue(((ViewGroup) banner.findViewById(R.id.ads_banner_layout)).getChildAt(0)
                instanceof com.facebook.ads.AdView);
        assertEquals(0, ((ViewGroup) main.thumbnail.findViewById(R.id.ads_banner_ll)).getChildCount());

        fill(true);
        // With fill on, reloading shows the banner and a new thumbnail gets its own ad view.
        main.loadAds();
        Thumbnail thumbnail = new Thumbnail(main);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((ViewGroup) thumbnail.findViewById(R.id.ads_banner_ll)).getChildAt(0)
                instanceof com.facebook.ads.AdView);
    }

    @Test
    public void withoutConfigNoAdShowsAndTabEventsReachAnalytics() throws Exception {
        fill(true);
        main = AppStart.startMain();
        assertNull(app.getAppAdsConfig());
        assertTrue(!tabShowsAd(R.id.main_barbottom_btn_speed, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.main_ads_banner).getVisibility());
        // The last hit is the tab switch: &ec is its category, &ea its action and &tid the
        // tracking id.
        Map<String, String> hit = Tracker.sentHits.get(Tracker.sentHits.size() - 1);
        assertEquals("MainActivity", hit.get("&ec"));
        assertEquals("INDEX_SPEED", hit.get("&ea"));
        assertEquals(Constant.APP_GA_KEY, hit.get("&tid"));

        // a server's answer without its config_ads section: still no ad, and the tab opens
        app.setAppAdsConfig(new Gson().fromJson("{}", HDVAppAdsConfig.class));
        assertTrue(!tabShowsAd(R.id.main_barbottom_btn_more, 5000));
        assertEquals(MainActivity.INDEX_MORE, MainActivity.INDEX_CURRENT);
    }
}
