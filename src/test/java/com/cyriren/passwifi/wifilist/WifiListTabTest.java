package com.cyriren.passwifi.wifilist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.model.ItemWifi;
import com.vmbpro.wifianalyzer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiListTabTest.RealSignalWifiManager.class)
public class WifiListTabTest {

    /** The host's WifiManager, signal levels on the framework's own scale rather than one fixed percent. */
    @Implements(WifiManager.class)
    public static class RealSignalWifiManager extends ShadowWifiManager {
        @Implementation
        protected static int calculateSignalLevel(int rssi, int numLevels) {
            return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel",
                    ClassParameter.from(int.class, rssi), ClassParameter.from(int.class, numLevels));
        }
    }

    private static final int OPEN = R.id.wifi_list_listview_open;
    private static final int LOCK = R.id.wifi_list_listview_lock;
    private MainActivity main;

    @Before
    public void setUp() {
        MainActivity.isRunning = false;
        MainActivity.INDEX_CURRENT = 0;
        AppStart.giveScanResults(
                ShadowScanResult.newInstance("Cafe", "aa:00:00:00:00:01", "[ESS]", -45, 2412),
                ShadowScanResult.newInstance("Home", "aa:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 5180),
                ShadowScanResult.newInstance("Office", "aa:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Guest", "aa:00:00:00:00:04", "[ESS]", -80, 2462));
        connectedTo("Home", "aa:00:00:00:00:02");
    }

    @After
    public void tearDown() {
        // stops the tab's scan timer
        if (main != null) {
            ReflectionHelpers.callInstanceMethod(main, "onPause");
        }
    }

    private WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    private void connectedTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private void openListTab() throws Exception {
        AppStart.grantUsageAccess();
        main = AppStart.startMain();
        main.findViewById(R.id.main_barbottom_btn_listwifi).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int id) {
        return (ListView) main.findViewById(id);
    }

    private List<String> names(int listId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(listId).getCount(); i++) {
            names.add(((ItemWifi) list(listId).getItemAtPosition(i)).getName());
        }
        return names;
    }

    private View row(int listId, String name) {
        int position = names(listId).indexOf(name);
        return list(listId).getAdapter().getView(position, null, list(listId));
    }

    private String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void tap(int listId, String name) {
        int position = names(listId).indexOf(name);
        list(listId).performItemClick(row(listId, name), position, position);
        idle();
    }

    private void answerPassword(String password) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.dialog_text_input_txt_text)).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration configuration : wifi().getConfiguredNetworks()) {
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        return null;
    }

    @Test
    public void listTabShowsConnectedFirstThenStrongestWithScannerDetails() throws Exception {
        openListTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_listwifi_fragment).getVisibility());
        assertEquals("[Home, Cafe, Guest]", names(OPEN).toString());
        assertEquals("[Office]", names(LOCK).toString());

        View home = row(OPEN, "Home");
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.wifi_list_item_txt_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, home.findViewById(R.id.wifi_list_item_icon_status).getVisibility());
        assertEquals("Security: [WPA2-PSK-CCMP][ESS]", text(home, R.id.tvSecury));
        assertEquals("5Ghz", text(home, R.id.tvHz));
        assertEquals("-60dBm", text(home, R.id.tvDbm));
        assertEquals("88%", text(home, R.id.tvPercent));
        assertEquals("Channel: 36", text(home, R.id.tvCh));
        assertEquals("4.6m", text(home, R.id.tvDis));

        View cafe = row(OPEN, "Cafe");
        assertEquals(Color.BLACK, ((TextView) cafe.findViewById(R.id.wifi_list_item_txt_name)).getCurrentTextColor());
        assertEquals(View.GONE, cafe.findViewById(R.id.wifi_list_item_icon_status).getVisibility());
        assertEquals("2.4Ghz", text(cafe, R.id.tvHz));
        assertEquals("Channel: 1", text(cafe, R.id.tvCh));
    }

    @Test
    public void withoutUsageAccessTheTabAsksForItAndOpensOnceGranted() throws Exception {
        // a device's default for usage access (Robolectric's is "allowed")
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_DEFAULT);
        main = AppStart.startMain();
        main.findViewById(R.id.main_barbottom_btn_listwifi).performClick();
        idle();
        assertEquals(MainActivity.INDEX_WIFIPASS, MainActivity.INDEX_CURRENT);
        assertEquals(View.GONE, main.findViewById(R.id.main_listwifi_fragment).getVisibility());
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.getAction());

        // the user grants it in the settings screen, while the app's state is saved and it is stopped
        AppStart.mainController.pause().saveInstanceState(new Bundle()).stop();
        Thread binder = new Thread(AppStart::grantUsageAccess); // the system calls the watcher on a binder thread
        binder.start();
        binder.join();
        idle();
        AppStart.mainController.restart().resume(); // back: restart includes start
        idle();
        assertEquals(MainActivity.INDEX_LISTWIFI, MainActivity.INDEX_CURRENT);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_listwifi_fragment).getVisibility());
        assertEquals("[Home, Cafe, Guest]", names(OPEN).toString());
    }

    @Test
    public void lockedNetworkAsksPasswordRetriesWrongOneAndMarksSuccess() throws Exception {
        openListTab();
        tap(LOCK, "Office");
        answerPassword("");
        assertEquals(main.getString(R.string.password_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(wifi().getConfiguredNetworks().isEmpty());

        tap(LOCK, "Office");
        answerPassword("first-try");
        WifiConfiguration office = saved("Office");
        assertEquals("\"first-try\"", office.preSharedKey);
        assertTrue(office.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(shadowOf(wifi()).isNetworkEnabled(office.networkId));

        // a state on the way is no success: Office stays locked and not connected
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.FOUR_WAY_HANDSHAKE));
        idle();
        assertEquals("[Office]", names(LOCK).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        idle();
        assertEquals(main.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        answerPassword("second-try");
        assertEquals(1, wifi().getConfiguredNetworks().size());
        assertEquals("\"second-try\"", saved("Office").preSharedKey);

        connectedTo("Office", "aa:00:00:00:00:03");
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        idle();
        assertEquals("Office", names(OPEN).get(0));
        assertEquals("[Home]", names(LOCK).toString());
        View office0 = row(OPEN, "Office");
        assertEquals(Color.RED, ((TextView) office0.findViewById(R.id.wifi_list_item_txt_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, office0.findViewById(R.id.wifi_list_item_icon_status).getVisibility());
    }

    @Test
    public void openOrSavedNetworkDialogConnectsForgetsAndCancels() throws Exception {
        openListTab();
        tap(OPEN, "Cafe");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Cafe", ((TextView) sheet.findViewById(R.id.dialog_connect_txt_title)).getText().toString());
        sheet.findViewById(R.id.dialog_connect_btn_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(wifi().getConfiguredNetworks().isEmpty());

        tap(OPEN, "Cafe");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_connect_btn_connect).performClick();
        WifiConfiguration cafe = saved("Cafe");
        assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(shadowOf(wifi()).isNetworkEnabled(cafe.networkId));

        // a locked network with a saved configuration skips the password prompt
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        wifi().addNetwork(office);
        tap(LOCK, "Office");
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("Office", ((TextView) sheet.findViewById(R.id.dialog_connect_txt_title)).getText().toString());
        sheet.findViewById(R.id.dialog_connect_btn_forget).performClick();
        assertFalse(sheet.isShowing());
        assertNull(saved("Office"));
        assertNotNull(saved("Cafe"));
    }
}
