// Stand-in for the analyzer library's WiFiChannels: one band's channel table, its first channel pair and frequency look-up.
package com.vrem.wifianalyzer.wifi.band;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WiFiChannels {
    private final List<WiFiChannel> wiFiChannels;
    private final int pairFirstLow;
    private final int pairFirstHigh;

    private WiFiChannels(List<WiFiChannel> wiFiChannels, int pairFirstLow, int pairFirstHigh) {
        this.wiFiChannels = Collections.unmodifiableList(wiFiChannels);
        this.pairFirstLow = pairFirstLow;
        this.pairFirstHigh = pairFirstHigh;
    }

    /**
     * 2.4 GHz: channels 1-13 at 2412 + 5 * (ch - 1) MHz, and 14 at 2484 MHz.
     */
    static WiFiChannels ghz2() {
        List<WiFiChannel> list = new ArrayList<>();
        for (int channel = 1; channel <= 13; channel++) {
            list.add(new WiFiChannel(channel, 2412 + 5 * (channel - 1)));
        }
        list.add(new WiFiChannel(14, 2484));
        return new WiFiChannels(list, 1, 14);
    }

    /**
     * 5 GHz: the 20 MHz channels 36-64, 100-144 and 149-165 at 5000 + 5 * ch MHz.
     */
    static WiFiChannels ghz5() {
        List<WiFiChannel> list = new ArrayList<>();
        int[][] ranges = {{36, 64}, {100, 144}, {149, 165}};
        for (int[] range : ranges) {
            for (int channel = range[0]; channel <= range[1]; channel += 4) {
                list.add(new WiFiChannel(channel, 5000 + 5 * channel));
            }
        }
        return new WiFiChannels(list, 36, 64);
    }

    public List<WiFiChannel> getWiFiChannels() {
        return wiFiChannels;
    }

    /**
     * The band's first channel pair; the same for every country here.
     */
    public Pair<WiFiChannel, WiFiChannel> getWiFiChannelPairFirst(String countryCode) {
        return Pair.create(getWiFiChannelByChannel(pairFirstLow), getWiFiChannelByChannel(pairFirstHigh));
    }

    /**
     * The table channel whose frequency is nearest to the given one.
     */
    public WiFiChannel getWiFiChannelByFrequency(int frequency) {
        WiFiChannel nearest = wiFiChannels.get(0);
        for (WiFiChannel wiFiChannel : wiFiChannels) {
            if (Math.abs(wiFiChannel.getFrequency() - frequency) < Math.abs(nearest.getFrequency() - frequency)) {
                nearest = wiFiChannel;
            }
        }
        return nearest;
    }

    private WiFiChannel getWiFiChannelByChannel(int channel) {
        for (WiFiChannel wiFiChannel : wiFiChannels) {
            if (wiFiChannel.getChannel() == channel) {
                return wiFiChannel;
            }
        }
        return null;
    }
}
