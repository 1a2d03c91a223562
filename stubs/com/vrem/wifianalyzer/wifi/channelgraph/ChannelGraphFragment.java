// Stand-in for the analyzer library's channel graph page: the band's networks as text lines sorted by channel (SSID, channel, dBm).
package com.vrem.wifianalyzer.wifi.channelgraph;

import android.support.v4.util.Pair;

import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.band.WiFiChannel;
import com.vrem.wifianalyzer.wifi.graph.TextGraphFragment;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelGraphFragment extends TextGraphFragment {

    @Override
    protected String render(WiFiBand wiFiBand, List<WiFiDetail> wiFiDetails) {
        StringBuilder text = new StringBuilder(wiFiBand.getBand());
        Pair<WiFiChannel, WiFiChannel> pair = MainContext.INSTANCE.getConfiguration().getWiFiChannelPair();
        if (wiFiBand.isGHZ5()) {
            text.append(" (channels ").append(pair.first.getChannel()).append("-").append(pair.second.getChannel()).append(")");
        }
        text.append('\n');
        List<WiFiDetail> sorted = new ArrayList<>(wiFiDetails);
        Collections.sort(sorted, new Comparator<WiFiDetail>() {
            @Override
            public int compare(WiFiDetail lhs, WiFiDetail rhs) {
                int channelL = lhs.getWiFiSignal().getWiFiChannel().getChannel();
                int channelR = rhs.getWiFiSignal().getWiFiChannel().getChannel();
                if (channelL != channelR) {
                    return channelL < channelR ? -1 : 1;
                }
                return rhs.getWiFiSignal().getLevel() - lhs.getWiFiSignal().getLevel();
            }
        });
        if (sorted.isEmpty()) {
            text.append("No networks");
        }
        for (WiFiDetail wiFiDetail : sorted) {
            text.append(displaySSID(wiFiDetail))
                    .append("  ch ").append(wiFiDetail.getWiFiSignal().getChannelDisplay())
                    .append("  ").append(wiFiDetail.getWiFiSignal().getLevel()).append(" dBm\n");
        }
        return text.toString();
    }
}
