// Stand-in for the analyzer library's WiFiBand: the 2.4 GHz and 5 GHz bands with their channel tables.
package com.vrem.wifianalyzer.wifi.band;

public enum WiFiBand {
    GHZ2("2.4 GHz", WiFiChannels.ghz2()),
    GHZ5("5 GHz", WiFiChannels.ghz5());

    private final String band;
    private final WiFiChannels wiFiChannels;

    WiFiBand(String band, WiFiChannels wiFiChannels) {
        this.band = band;
        this.wiFiChannels = wiFiChannels;
    }

    /**
     * Below 5000 MHz is 2.4 GHz, everything else 5 GHz.
     */
    public static WiFiBand find(int frequency) {
        return frequency < 5000 ? GHZ2 : GHZ5;
    }

    public String getBand() {
        return band;
    }

    public WiFiChannels getWiFiChannels() {
        return wiFiChannels;
    }

    public boolean isGHZ5() {
        return this == GHZ5;
    }
}
