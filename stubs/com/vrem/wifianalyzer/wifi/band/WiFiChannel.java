// Stand-in for the analyzer library's WiFiChannel: a channel number with its centre frequency in MHz.
package com.vrem.wifianalyzer.wifi.band;

public class WiFiChannel {
    private final int channel;
    private final int frequency;

    public WiFiChannel(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }
}
