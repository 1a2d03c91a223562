// Stand-in for the analyzer library's channel rating page: how many of the band's networks use each channel, as text.
package com.vrem.wifianalyzer.wifi.channelrating;

import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.band.WiFiChannel;
import com.vrem.wifianalyzer.wifi.graph.TextGraphFragment;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;

import java.util.List;

public class ChannelRatingFragment extends TextGraphFragment {

    @Override
    protected String render(WiFiBand wiFiBand, List<WiFiDetail> wiFiDetails) {
        StringBuilder text = new StringBuilder(wiFiBand.getBand()).append('\n');
        for (WiFiChannel wiFiChannel : wiFiBand.getWiFiChannels().getWiFiChannels()) {
            int count = 0;
            for (WiFiDetail wiFiDetail : wiFiDetails) {
                if (wiFiDetail.getWiFiSignal().getWiFiChannel().getChannel() == wiFiChannel.getChannel()) {
                    count++;
                }
            }
            text.append("Channel ").append(wiFiChannel.getChannel()).append(": ")
                    .append(count).append(count == 1 ? " network\n" : " networks\n");
        }
        return text.toString();
    }
}
