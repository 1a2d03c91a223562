// Stand-in for the analyzer library's Scanner: turns WifiManager's scan results and connection into WiFiData and tells the registered notifiers.
package com.vrem.wifianalyzer.wifi.scanner;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.vrem.wifianalyzer.wifi.model.WiFiConnection;
import com.vrem.wifianalyzer.wifi.model.WiFiData;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;
import com.vrem.wifianalyzer.wifi.model.WiFiSignal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Scanner {
    private final WifiManager wifiManager;
    private final Set<UpdateNotifier> updateNotifiers = new LinkedHashSet<>();
    private WiFiData wiFiData = WiFiData.EMPTY;

    public Scanner(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void register(UpdateNotifier updateNotifier) {
        updateNotifiers.add(updateNotifier);
    }

    public void unregister(UpdateNotifier updateNotifier) {
        updateNotifiers.remove(updateNotifier);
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
