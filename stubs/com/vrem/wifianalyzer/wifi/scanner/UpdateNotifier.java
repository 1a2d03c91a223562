// Stand-in for the analyzer library's UpdateNotifier: told the new WiFiData after each scanner update.
package com.vrem.wifianalyzer.wifi.scanner;

import com.vrem.wifianalyzer.wifi.model.WiFiData;

public interface UpdateNotifier {
    void update(WiFiData wiFiData);
}
