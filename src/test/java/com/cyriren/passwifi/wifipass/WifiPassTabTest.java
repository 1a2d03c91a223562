package com.cyriren.passwifi.wifipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.passwifi.AppStart;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.model.NetworkModel;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiPassTabTest {

    /** The folder standing for the device's files, as the su stand-in reads it. */
    private static final File DEVICE = new File(System.getenv("SU_ROOT"));
    private static final File CONF = new File(DEVICE, "data/misc/wifi/wpa_supplicant.conf");

    @Before
    public void setUp() {
        MainActivity.INDEX_CURRENT = 0;
        deleteTree(DEVICE);
    }

    @Test
    public void tabListsSavedNetworksWithCopyAndShare() throws Exception {
        writeConf("ctrl_interface=/data/misc/wifi/sockets\nupdate_config=1\n\n"
                + "network={\n\tssid=\"Home Wi-Fi\"\n\tpsk=\"sunflower42\"\n\tkey_mgmt=WPA-PSK\n\tpriority=3\n}\n\n"
                + "network={\n\tssid=\"Cafe Guest\"\n\tkey_mgmt=NONE\n\tpriority=1\n}\n");
        MainActivity main = startAndWait();
        ListView list = (ListView) main.findViewById(R.id.wifi_pass_listview);
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(main.findViewById(R.id.main_wifipass_fragment), texts);
        assertEquals("Wi-Fi name: Home Wi-Fi", texts.get(0));
        assertEquals("Password: sunflower42", texts.get(1));
        assertTrue(texts.contains("Wi-Fi name: Cafe Guest"));
        assertEquals(View.GONE, main.findViewById(R.id.wifi_pass_txt_no_root).getVisibility());
        assertEquals("true", SharedPreferencesGlobalUtil.getValue(main, Utils.PREF_KEY_ROOTED));

        View row = list.getChildAt(0);
        row.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sunflower42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied password to clipboard", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.rlShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Wifi Name: Home Wi-Fi\nWifi Pass: sunflower42", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutRootTheTabSaysSoAndListsNothing() throws Exception {
        // No device folder: the su stand-in refuses.
        MainActivity main = startAndWait();
        TextView noRoot = (TextView) main.findViewById(R.id.wifi_pass_txt_no_root);
        assertEquals(View.VISIBLE, noRoot.getVisibility());
        assertEquals(main.getString(R.string.wifi_pass_no_root), noRoot.getText().toString());
        assertEquals(0, ((ListView) main.findViewById(R.id.wifi_pass_listview)).getAdapter().getCount());
        assertNotEquals("true", SharedPreferencesGlobalUtil.getValue(main, Utils.PREF_KEY_ROOTED));
    }

    @Test
    public void parsesEveryBlockWithQuotesPsklessAndPriority() throws Exception {
        writeConf("ctrl_interface=DIR=/data/misc/wifi/sockets GROUP=wifi\n"
                + "network={\n    ssid=\"Flat 2=B\"\n    psk=\"a=b \"c\"\n    key_mgmt=WPA-PSK\n    priority=7\n}\n"
                + "network={\n\tssid=\"Open\"\n\tkey_mgmt=NONE\n}\n"
                + "network={\n\tssid=\"Raw\"\n\tpsk=0a1b2c3d4e5f\n\tkey_mgmt=WPA-PSK\n\tpriority=12\n\tdisabled=1\n}\n");
        MainActivity main = startAndWait();
        ListView list = (ListView) main.findViewById(R.id.wifi_pass_listview);
        assertEquals(3, list.getAdapter().getCount());
        NetworkModel first = (NetworkModel) list.getAdapter().getItem(0);
        NetworkModel open = (NetworkModel) list.getAdapter().getItem(1);
        NetworkModel raw = (NetworkModel) list.getAdapter().getItem(2);
        assertEquals("Flat 2=B|a=b \"c|WPA-PSK|7",
                first.getSsid() + "|" + first.getPsk() + "|" + first.getMgmt() + "|" + first.getPriority());
        assertEquals("Open||NONE|", open.getSsid() + "|" + open.getPsk() + "|" + open.getMgmt() + "|" + open.getPriority());
        assertEquals("Raw|0a1b2c3d4e5f|WPA-PSK|12",
                raw.getSsid() + "|" + raw.getPsk() + "|" + raw.getMgmt() + "|" + raw.getPriority());
    }

    private static void writeConf(String text) throws Exception {
        CONF.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(CONF);
        writer.write(text);
        writer.close();
    }

    private static MainActivity startAndWait() throws Exception {
        MainActivity main = AppStart.startMain();
        View progress = main.findViewById(R.id.wifi_pass_progressbar);
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
