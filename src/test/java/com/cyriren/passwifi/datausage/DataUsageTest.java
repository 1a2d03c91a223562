package com.cyriren.passwifi.datausage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.DataUsageAllDayActivity;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.DataUsagePagerAdapter;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.traffic.DataUsageUtil;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.TimeDayUtil;
import com.cyriren.passwifi.view.DataUsageRatioView;
import com.vmbpro.wifianalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The data-usage tab (today, the menu's ranges, all days), then DataUsageUtil's rules on the real DBHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNetworkStatsManager.class, ShadowNetworkStatsManager.ShadowNetworkStats.class})
public class DataUsageTest {
    private static final int MAPS = 10061, CHAT = 10062, MOBILE = 0, WIFI = 1; // ConnectivityManager.TYPE_*
    private final WifiApplication app = (WifiApplication) RuntimeEnvironment.getApplication();
    private DataUsagePagerAdapter pages;

    @Before
    public void setUp() {
        // INDEX_CURRENT is static and set by tab taps, so each test starts it from the first tab.
        MainActivity.INDEX_CURRENT = 0;
        // Clears the counters and publishes the netstats service again for this test.
        ShadowNetworkStatsManager.reset();
        String web = "android.permission.INTERNET", net = "android.permission.ACCESS_NETWORK_STATE";
        install("com.example.maps", MAPS, "Maps", web, net);
        install("com.example.chat", CHAT, "Chat", net, web);
        install("com.example.tiny", 10063, "Tiny", web, net);
        // Offline requests INTERNET only; the others request both permissions.
        install("com.example.offline", 10064, "Offline", web);
        // A 7×5 bitmap for Maps, which the first test recognises by its width of 7.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.maps",
                new BitmapDrawable(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)));
    }

    private void install(String pkg, int uid, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static void counterKb(int uid, long downKb, long upKb) {
        // Counters are given in KB but stored in bytes, e.g. 100 KB is 102400. This replaces any
        // earlier buckets of the uid.
        ShadowNetworkStatsManager.setCounter(WIFI, uid, downKb * 1024, upKb * 1024);
    }

    /** The util skips rows already updated in the current second. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps to 10 ms past the next whole second. At 12.345 s it sleeps 665 ms, to 13.010 s.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
    }

    private static int day(int daysAgo) {
        // Start of that day in seconds, stepping back 86400 per day.
        return TimeDayUtil.getDateFromTimestamp((int) (System.currentTimeMillis() / 1000)) - daysAgo * 86400;
    }

    private void storeDay(int uid, int daysAgo, int down, int up, int mobileDown, int pointDown) {
        AppDataUsageDayItem item = new AppDataUsageDayItem();
        item.setUid(uid);
        // Only MAPS and CHAT are expected here; any other uid is given the chat package.
        item.setPackage_name(uid == MAPS ? "com.example.maps" : "com.example.chat");
        item.setTime_date(day(daysAgo));
        item.setTotal_download_day(down);
        item.setTotal_upload_day(up);
        item.setTotal_mobile_download_day(mobileDown);
        item.setPoint_download_day(pointDown);
        app.getDatabase().insertListItem(new ArrayList<>(Arrays.asList(item)));
    }

    private void openTab() throws Exception {
        MainActivity main = AppStart.startMain();
        // holds the new tab's first frame until its refresh thread has read the day, as on a slow device
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.main_barbottom_btn_datausage).performClick();
        // Runs the tap's work up to one frame while frames are held.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        Thread.sleep(500);
        ShadowChoreographer.setPaused(false);
        // Frames resume, and a second of idling lets the tab draw what its thread read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pages = (DataUsagePagerAdapter) ((ViewPager) main.findViewById(R.id.datausage_viewpager)).getAdapter();
    }

    /** Taps the menu button (it ignores taps within 400 ms of the last), then the menu's item. */
    private void menu(int position) throws Exception {
        // 450 ms is past the button's 400 ms guard since the last tap.
        Thread.sleep(450);
        pages.getFragmentAll().getActivity().findViewById(R.id.datausage_btn_menu).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    /** Waits until the view's texts hold the parts; gives them as "|a|b|" less the label and a uid after a name. */
    private static String waitFor(View view, String... parts) throws Exception {
        String shown = "";
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<String> texts = new ArrayList<>();
            AppStart.collectTexts(view, texts);
            // Drops "|Total" and a run of three spaces plus digits. For example, "|Total|0 KB|Maps
            // 10061|" becomes "|0 KB|Maps|".
            shown = ("|" + String.join("|", texts) + "|").replaceAll("\\|Total|   \\d+", "");
            boolean all = true;
            for (String part : parts) {
                all &= shown.contains(part);
            }
            if (all) {
                return shown;
            }
        }
        // After about 10 s (200 × 50 ms) the test fails, showing the last texts it read.
        throw new AssertionError(shown);
    }

    @Test
    public void todayListsAppsByUsageOnAllMobileAndWifiPages() throws Exception {
        // Each of the four apps starts at 100 KB down and 100 KB up.
        for (int uid = MAPS; uid <= 10064; uid++) {
            counterKb(uid, 100, 100);
        }
        openTab();
        View all = pages.getFragmentAll().getView();
        // the day's first refresh stores baselines: empty lists, 0 KB on every page
        for (View page : Arrays.asList(all, pages.getFragmentMobile().getView(), pages.getFragmentWifi().getView())) {
            waitFor(page, "|0 KB|");
        }
        counterKb(CHAT, 1124, 100); // over mobile, the host's default
        nextSecond();
        menu(0);
        waitFor(pages.getFragmentMobile().getView(), "|Chat", "|1.00 MB|");
        useNetwork(WIFI);
        // Maps gains 2048 KB down and 512 KB up, 2560 KB or 2.50 MB. Tiny gains 5 KB, so the day's
        // total is 3589 KB, shown as 3.5 MB.
        counterKb(MAPS, 2148, 612);
        counterKb(10063, 105, 100);
        counterKb(10064, 9000, 9000);
        nextSecond();
        menu(0);
        assertEquals("|3.5 MB|Maps|2.50 MB|Chat|1.00 MB|", waitFor(all, "|3.5 MB|", "|Maps", "|Chat"));
        // Shares of 3589 KB: Maps 2560 is 71, Chat 1024 is 28, and Tiny's 5 KB shows as 1.
        assertEquals("[71, 28, 1]", ((DataUsageRatioView) all.findViewById(R.id.datausage_header_datausageratioview))
                .getRatioList().toString());
        assertEquals("|1 MB|Chat|1.00 MB|", waitFor(pages.getFragmentMobile().getView(), "|1 MB|", "|Chat"));
        assertEquals("|2.5 MB|Maps|2.50 MB|", waitFor(pages.getFragmentWifi().getView(), "|2.5 MB|", "|Maps"));
        ImageView icon = (ImageView) ((ListView) all.findViewById(R.id.datausage_pager_listview)).getChildAt(1)
                .findViewById(R.id.datausage_app_item_img_icon);
        // The icon loads off the main thread; this waits up to about 10 s for it.
        for (int i = 0; i < 200 && !(icon.getDrawable() instanceof BitmapDrawable); i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void menuRangesAndAllDaysReadTheStoredDays() throws Exception {
        // Values are KB per day. Yesterday holds Maps 300 down and 100 up, plus Chat 50.
        storeDay(MAPS, 1, 300, 100, 0, 0);
        storeDay(CHAT, 1, 50, 0, 0, 0);
        storeDay(MAPS, 5, 1000, 24, 1000, 0);
        storeDay(MAPS, 29, 1536, 512, 0, 0);
        storeDay(MAPS, 40, 5000, 0, 0, 0);
        openTab();
        View all = pages.getFragmentAll().getView();
        waitFor(all, "|0 KB|");
        menu(1);
        // Yesterday only: Maps 400 plus Chat 50 is 450 KB.
        assertEquals("|450 KB|Maps|400.00 KB|Chat|50.00 KB|", waitFor(all, "|450 KB|", "|Maps", "|Chat"));
        menu(2);
        // This range takes in day 5 but not day 29. Maps has 400 + 1024 = 1424 KB, and with Chat
        // the total is 1474 KB, shown as 1.44 MB.
        assertEquals("|1.44 MB|Maps|1.39 MB|Chat|50.00 KB|", waitFor(all, "|1.44 MB|", "|Maps", "|Chat"));
        // The mobile page shows only day 5's 1000 KB of mobile download.
        assertEquals("|1000 KB|Maps|1000.00 KB|", waitFor(pages.getFragmentMobile().getView(), "|1000 KB|", "|Maps"));
        menu(3);
        // This range adds day 29 but not day 40. Maps has 1424 + 2048 = 3472 KB, shown as 3.39 MB,
        // and the total is 3522 KB.
        assertEquals("|3.44 MB|Maps|3.39 MB|Chat|50.00 KB|", waitFor(all, "|3.44 MB|", "|Maps", "|Chat"));

        menu(4);
        ListView list = (ListView) Robolectric.buildActivity(DataUsageAllDayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.datausage_allday_listview);
        waitFor(list, "|0 KB|");
        // Today and the 29 days before it; day 40 gets no row.
        assertEquals(30, list.getAdapter().getCount());
        // Each row reads download, upload and total. Day 1: 300 + 50 down, 100 up. Day 29: 1536
        // down, 512 up, 2048 in all.
        String[] rows = {"|0 KB|0 KB|0 KB|", "|350 KB|100 KB|450 KB|", "|1.5 MB|512 KB|2 MB|"};
        int[] daysAgo = {0, 1, 29};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(daysAgo[i], null, list);
            String shown = "";
            for (int k = 0; k < row.getChildCount(); k++) {
                shown += "|" + ((TextView) row.getChildAt(k)).getText();
            }
            assertEquals("|" + new SimpleDateFormat("dd/MM/yyyy").format(new Date(day(daysAgo[i]) * 1000L)) + rows[i],
                    shown + "|");
        }
    }

    private AppDataUsageDayItem refresh(boolean networkChange, long downKb, long upKb) throws Exception {
        nextSecond();
        // Sets the counter in a new second, then runs the day update directly rather than through
        // the tab.
        counterKb(MAPS, downKb, upKb);
        DataUsageUtil.updateCacheDataDay(app, networkChange);
        return row(0);
    }

    private AppDataUsageDayItem row(int daysAgo) {
        for (AppDataUsageDayItem item : app.getDatabase().getListItem(day(daysAgo), 0, 0)) {
            if (item.getUid() == MAPS) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void newDayStoresBaselineThenAddsDeltasAndWholeReadingAfterRestart() throws Exception {
        storeDay(MAPS, 1, 50, 0, 0, 900);
        AppDataUsageDayItem row = refresh(false, 500, 200);
        // The day's first update stores the reading of 500 as its baseline and adds nothing.
        assertEquals(500, row.getPoint_download_day());
        assertEquals(0, row.getTotal_down_up_day());
        // Yesterday's row is left as it was, even with its own baseline of 900.
        assertEquals(50, row(1).getTotal_download_day());

        ShadowNetworkStatsManager.setCounter(MOBILE, MAPS, 60 * 1024, 0);
        ShadowNetworkStatsManager.addBucket(MOBILE, MAPS, 40 * 1024, 0); // the app's counter: 700 + 60 + 40
        row = refresh(false, 700, 260);
        // The counter is now 800 across both buckets. 800 − 500 = 300 down, and 260 − 200 = 60 up.
        assertEquals(300, row.getTotal_download_day());
        assertEquals(60, row.getTotal_upload_day());

        ShadowNetworkStatsManager.reset(); // a reboot: counting starts again
        // The reading of 120 is below the baseline of 800, so all of it is added: 300 + 120 = 420
        // down, 60 + 10 = 70 up.
        row = refresh(false, 120, 10);
        assertEquals(420, row.getTotal_download_day());
        assertEquals(70, row.getTotal_upload_day());
    }

    @Test
    public void trafficIsChargedToMobileByTheNetworkItWentOver() throws Exception {
        useNetwork(MOBILE);
        // The first update of the day only stores 100 as the baseline; the next update charges 300
        // to mobile.
        refresh(false, 100, 0);
        assertEquals(300, refresh(false, 400, 0).getTotal_mobile_download_day());
        // to Wi-Fi: the change's refresh charges what went before it to the old network, mobile
        useNetwork(WIFI);
        assertEquals(400, refresh(true, 500, 0).getTotal_mobile_download_day());
        // The 400 KB after the change went over Wi-Fi, so mobile stays at 400.
        assertEquals(400, refresh(false, 900, 0).getTotal_mobile_download_day());
        // back to mobile: what went before the change went over Wi-Fi
        useNetwork(MOBILE);
        AppDataUsageDayItem row = refresh(true, 1000, 0);
        assertEquals(400, row.getTotal_mobile_download_day());
        // The day's total is all traffic since the baseline: 1000 − 100.
        assertEquals(900, row.getTotal_download_day());
        // Only the 100 KB after the change goes to mobile.
        assertEquals(500, refresh(false, 1100, 0).getTotal_mobile_download_day());
    }
}
