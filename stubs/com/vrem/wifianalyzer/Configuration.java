// Stand-in for the analyzer library's Configuration: holds the 5 GHz channel pair the channel graph shows.
package com.vrem.wifianalyzer;

import android.support.v4.util.Pair;

import com.vrem.wifianalyzer.wifi.band.WiFiChannel;

public class Configuration {
    private Pair<WiFiChannel, WiFiChannel> wiFiChannelPair;

    public Pair<WiFiChannel, WiFiChannel> getWiFiChannelPair() {
        return wiFiChannelPair;
    }

    public void setWiFiChannelPair(Pair<WiFiChannel, WiFiChannel> wiFiChannelPair) {
        this.wiFiChannelPair = wiFiChannelPair;
    }
}
