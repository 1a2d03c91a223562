package com.cyriren.passwifi.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.activity.MonitorActivity;
import com.cyriren.passwifi.activity.VendorsActivity;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.MainContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The More tab's menu, the Wi-Fi graphs and the vendor list. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Before
    public void setUp() {
        // Three 2.4 GHz networks on channels 6, 1 and 11 (2437, 2412 and 2462 MHz) and one 5 GHz
        // network on channel 36 (5180 MHz).
        AppStart.giveScanResults(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -50, 2437),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -70, 2412),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:03", "[ESS]", -65, 2462),
                ShadowScanResult.newInstance("Lab5", "00:11:22:33:44:04", "[ESS]", -60, 5180));
    }

    /**
     * Runs only tasks already due; the looper clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openMore() throws Exception {
        MainActivity main = AppStart.startMain();
        main.findViewById(R.id.main_barbottom_btn_more).performClick();
        idle();
        return main;
    }

    private static MainActivity openGraphs() throws Exception {
        MainActivity main = openMore();
        main.findViewById(R.id.more_new_btn_graph).performClick();
        idle();
        return main;
    }

    private static String moreTabText(MainActivity main) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(main.findViewById(R.id.main_more_fragment), texts);
        return TextUtils.join("|", texts);
    }

    /** Opens the graph menu and taps the entry at position; returns the entries it showed. */
    private static List<String> tapMenu(MainActivity main, int position) throws Exception {
        // The menu button ignores taps for 400 ms after the menu last closed.
        Thread.sleep(450);
        // The real sleep and these 450 ms of looper time together cover the 400 ms pause,
        // whichever clock it is measured by.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        main.findViewById(R.id.btn_menu_graph).performClick();
        // The graph menu opens as a list popup; its adapter holds the entries shown.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // The id passed equals the position, so item listeners keyed on either see the same entry.
        list.performItemClick(null, position, position);
        idle();
        return entries;
    }

    private static View openFilter(MainActivity main) throws Exception {
        // The filter is the third entry of the graph menu.
        tapMenu(main, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void menuOpensMonitorSettings() throws Exception {
        MainActivity main = openMore();
        main.findViewById(R.id.more_new_btn_monitor).performClick();
        assertEquals(MonitorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void graphsShowTheBandsNetworksAndBackReturnsToMenuThenAsksToExit() throws Exception {
        MainActivity main = openGraphs();
        String pages = moreTabText(main);
        assertTrue(pages, pages.contains("Channel graph|Time graph|Channel rating"));
        // Networks are listed by channel (1, 6, 11), not by signal strength; the 5 GHz network
        // stays off the 2.4 GHz pages.
        assertTrue(pages, pages.contains("Office  ch 1  -70 dBm\nHome  ch 6  -50 dBm\nCafe  ch 11  -65 dBm"));
        assertTrue(pages, pages.contains("Home  ch 6: -50 dBm"));
        assertTrue(pages, pages.contains("Channel 6: 1 network\n"));
        assertFalse(pages, pages.contains("Lab5"));

        main.onBackPressed();
        idle();
        String menu = moreTabText(main);
        assertTrue(menu, menu.contains("Wi-Fi graphs") && !menu.contains("Channel graph"));
        // The first back only leaves the graphs; the More tab stays current.
        assertEquals(MainActivity.INDEX_MORE, MainActivity.INDEX_CURRENT);

        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.exit_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second back only asks to exit; the activity keeps running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void vendorListShowsEveryVendorOfTheVendorService() throws Exception {
        MainActivity main = openMore();
        main.findViewById(R.id.more_new_btn_vendors).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VendorsActivity.class.getName(), intent.getComponent().getClassName());
        VendorsActivity vendors = Robolectric.buildActivity(VendorsActivity.class, intent).setup().get();
        ListView list = (ListView) vendors.findViewById(R.id.lv);
        // The expected count comes from the vendor service itself, so the list must show every
        // vendor it knows.
        int expected = MainContext.INSTANCE.getVendorService().findAll().size();
        assertTrue(expected > 0);
        assertEquals(expected, list.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(MainContext.INSTANCE.getVendorService().findAll().get(0).getName()));
    }

    @Test
    public void bandMenuSwitchesThePagesToFiveGhzAndBack() throws Exception {
        MainActivity main = openGraphs();
        // On 2.4 GHz the menu shows the 2.4 GHz entries, and entry 1 switches the pages to 5 GHz.
        List<String> entries = tapMenu(main, 1);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu_graph_24)), entries);
        String pages = moreTabText(main);
        assertTrue(pages, pages.contains("Lab5  ch 36  -60 dBm") && pages.contains("Channel 36: 1 network\n"));
        assertFalse(pages, pages.contains("Home"));

        entries = tapMenu(main, 0);
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu_graph_5)), entries);
        pages = moreTabText(main);
        assertTrue(pages, pages.contains("Home  ch 6  -50 dBm"));
        assertFalse(pages, pages.contains("Lab5"));
    }

    @Test
    public void typedFilterKeepsOnlyThoseSsidsAndIsKeptAcrossStarts() throws Exception {
        MainActivity main = openGraphs();
        View filter = openFilter(main);
        ((EditText) filter.findViewById(R.id.filterSSIDtext)).setText("Home Cafe");
        filter.findViewById(R.id.tvFilter).performClick();
        idle();
        String pages = moreTabText(main);
        assertTrue(pages, pages.contains("Home  ch 6") && pages.contains("Cafe  ch 11"));
        assertFalse(pages, pages.contains("Office"));

        // A fresh start must apply the saved filter before the filter popup is opened.
        main = openGraphs();
        pages = moreTabText(main);
        assertTrue(pages, pages.contains("Home  ch 6") && !pages.contains("Office"));
        filter = openFilter(main);
        String saved = ((EditText) filter.findViewById(R.id.filterSSIDtext)).getText().toString();
        // The saved names' order is not fixed.
        assertTrue(saved, saved.equals("Home Cafe") || saved.equals("Cafe Home"));

        // An empty filter lets every network of the band through again.
        ((EditText) filter.findViewById(R.id.filterSSIDtext)).setText("");
        filter.findViewById(R.id.tvFilter).performClick();
        idle();
        assertTrue(moreTabText(main).contains("Office  ch 1"));
    }

    @Test
    public void onlyMyWifiFilterKeepsTheConnectedNetwork() throws Exception {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(wifiManager).setConnectionInfo(info);
        MainActivity main = openGraphs();
        View filter = openFilter(main);
        ((EditText) filter.findViewById(R.id.filterSSIDtext)).setText("Home");
        // Only-my-Wi-Fi wins over the typed names: the connected Office shows although only Home
        // was typed.
        filter.findViewById(R.id.tvOnlyMyWifi).performClick();
        filter.findViewById(R.id.tvFilter).performClick();
        idle();
        String pages = moreTabText(main);
        assertTrue(pages, pages.contains("Office  ch 1  -70 dBm"));
        assertFalse(pages, pages.contains("Home") || pages.contains("Cafe"));
    }
}
