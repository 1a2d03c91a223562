// Stand-in for the analyzer library's WiFiData: the networks and the connection of one scan.
package com.vrem.wifianalyzer.wifi.model;

import com.vrem.wifianalyzer.settings.filter.SSIDAdapter;
import com.vrem.wifianalyzer.wifi.band.WiFiBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WiFiData {
    public static final WiFiData EMPTY = new WiFiData(new ArrayList<WiFiDetail>(), WiFiConnection.EMPTY);

    private final List<WiFiDetail> wiFiDetails;
    private final WiFiConnection connection;

    public WiFiData(List<WiFiDetail> wiFiDetails, WiFiConnection connection) {
        this.wiFiDetails = Collections.unmodifiableList(wiFiDetails);
        this.connection = connection;
    }

    /**
     * Every network of the scan, whatever its band.
     */
    public List<WiFiDetail> getWiFiDetails() {
        return wiFiDetails;
    }

    /**
     * The networks of one band that pass the SSID filter.
     */
    public List<WiFiDetail> getWiFiDetails(WiFiBand wiFiBand, SSIDAdapter ssidAdapter) {
        List<WiFiDetail> result = new ArrayList<>();
        for (WiFiDetail wiFiDetail : wiFiDetails) {
            if (wiFiDetail.getWiFiSignal().getWiFiBand() == wiFiBand && ssidAdapter.isAllowed(wiFiDetail.getSSID())) {
                result.add(wiFiDetail);
            }
        }
        return result;
    }

    public WiFiConnection getConnection() {
        return connection;
    }
}
