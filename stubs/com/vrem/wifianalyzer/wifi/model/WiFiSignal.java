// Stand-in for the analyzer library's WiFiSignal: frequency and level of a scanned network, its channel and its free-space distance.
package com.vrem.wifianalyzer.wifi.model;

import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.band.WiFiChannel;

public class WiFiSignal {
    private final int frequency;
    private final int level;

    public WiFiSignal(int frequency, int level) {
        this.frequency = frequency;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public WiFiBand getWiFiBand() {
        return WiFiBand.find(frequency);
    }

    public WiFiChannel getWiFiChannel() {
        return getWiFiBand().getWiFiChannels().getWiFiChannelByFrequency(frequency);
    }

    public String getChannelDisplay() {
        return String.valueOf(getWiFiChannel().getChannel());
    }

    /**
     * Metres from the free-space path loss: FSPL(dB) = 20 log10(d m) + 20 log10(f MHz) - 27.55,
     * taking the loss as -level. For example 2437 MHz at -50 dBm gives about 3.1 m.
     */
    public double getDistance() {
        double exponent = (27.55 - 20 * Math.log10(frequency) + Math.abs(level)) / 20.0;
        return Math.pow(10.0, exponent);
    }
}
