// Stand-in for the analyzer library's Scanner: turns WifiManager's scan results and connection into WiFiData and tells the registered notifiers,
// at once and then periodically on the main thread while any notifier is registered.
package com.vrem.wifianalyzer.wifi.scanner;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.vrem.wifianalyzer.wifi.model.WiFiConnection;
import com.vrem.wifianalyzer.wifi.model.WiFiData;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;
import com.vrem.wifianalyzer.wifi.model.WiFiSignal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Scanner {
    private static final long SCAN_INTERVAL_MS = 5000L;

    private final WifiManager wifiManager;
    private final Set<UpdateNotifier> updateNotifiers = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable periodicScan = new Runnable() {
        @Override
        public void run() {
            update();
            wifiManager.startScan();
            handler.postDelayed(this, SCAN_INTERVAL_MS);
        }
    };
    private WiFiData wiFiData = WiFiData.EMPTY;

    public Scanner(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * The first notifier starts the periodic updates; the first one comes at once.
     */
    public void register(UpdateNotifier updateNotifier) {
        if (updateNotifiers.isEmpty()) {
            handler.post(periodicScan);
        }
        updateNotifiers.add(updateNotifier);
    }

    /**
     * The periodic updates stop with the last notifier.
     */
    public void unregister(UpdateNotifier updateNotifier) {
        updateNotifiers.remove(updateNotifier);
        if (updateNotifiers.isEmpty()) {
            handler.removeCallbacks(periodicScan);
        }
    }

    /**
     * Reads the latest scan results (it does not start a scan) and notifies on the caller's thread.
     */
    public void update() {
        List<WiFiDetail> wiFiDetails = new ArrayList<>();
        for (ScanResult scanResult : wifiManager.getScanResults()) {
            wiFiDetails.add(new WiFiDetail(scanResult.SSID, scanResult.BSSID, new WiFiSignal(scanResult.frequency, scanResult.level)));
        }
        WiFiConnection connection = WiFiConnection.fromWifiInfoSSID(wifiManager.getConnectionInfo().getSSID());
        wiFiData = new WiFiData(wiFiDetails, connection);
        // A copy, so a notifier may unregister while being told.
        for (UpdateNotifier updateNotifier : new ArrayList<>(updateNotifiers)) {
            updateNotifier.update(wiFiData);
        }
    }

    public WiFiData getWiFiData() {
        return wiFiData;
    }
}
