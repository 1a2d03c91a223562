// Stand-in for the analyzer library's WiFiConnection: the network the device is connected to, SSID without quotes ("" when none).
package com.vrem.wifianalyzer.wifi.model;

import android.net.wifi.WifiManager;

public class WiFiConnection {
    public static final WiFiConnection EMPTY = new WiFiConnection("");

    private final String SSID;

    private WiFiConnection(String SSID) {
        this.SSID = SSID;
    }

    /**
     * WifiInfo quotes a UTF-8 SSID and answers UNKNOWN_SSID when not connected.
     */
    public static WiFiConnection fromWifiInfoSSID(String ssid) {
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return EMPTY;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return new WiFiConnection(ssid);
    }

    public String getSSID() {
        return SSID;
    }
}
