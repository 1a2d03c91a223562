// Stand-in for the analyzer library's time graph page: each network's signal level over the last scans, as text.
package com.vrem.wifianalyzer.wifi.timegraph;

import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.graph.TextGraphFragment;
import com.vrem.wifianalyzer.wifi.model.WiFiData;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TimeGraphFragment extends TextGraphFragment {
    private static final int MAX_SCANS = 10;
    // BSSID to its levels, oldest first, from the scans this page has been told of.
    private final Map<String, LinkedList<Integer>> levels = new HashMap<>();

    @Override
    public void update(WiFiData wiFiData) {
        for (WiFiDetail wiFiDetail : wiFiData.getWiFiDetails()) {
            LinkedList<Integer> history = levels.get(wiFiDetail.getBSSID());
            if (history == null) {
                history = new LinkedList<>();
                levels.put(wiFiDetail.getBSSID(), history);
            }
            history.add(wiFiDetail.getWiFiSignal().getLevel());
            if (history.size() > MAX_SCANS) {
                history.removeFirst();
            }
        }
        super.update(wiFiData);
    }

    @Override
    protected String render(WiFiBand wiFiBand, List<WiFiDetail> wiFiDetails) {
        StringBuilder text = new StringBuilder(wiFiBand.getBand()).append('\n');
        if (wiFiDetails.isEmpty()) {
            text.append("No networks");
        }
        for (WiFiDetail wiFiDetail : wiFiDetails) {
            text.append(displaySSID(wiFiDetail)).append("  ch ").append(wiFiDetail.getWiFiSignal().getChannelDisplay()).append(':');
            List<Integer> history = levels.get(wiFiDetail.getBSSID());
            // Before any update reached this page only the current level is known.
            if (history == null) {
                text.append(' ').append(wiFiDetail.getWiFiSignal().getLevel());
            } else {
                for (Integer level : history) {
                    text.append(' ').append(level);
                }
            }
            text.append(" dBm\n");
        }
        return text.toString();
    }
}
