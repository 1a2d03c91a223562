// Stand-in for the analyzer library's vendor entry: a vendor name with its MAC address prefixes (OUIs).
package com.vrem.wifianalyzer.vendor.model;

import java.util.List;

public class Vendor {
    private final String name;
    private final List<String> macs;

    public Vendor(String name, List<String> macs) {
        this.name = name;
        this.macs = macs;
    }

    public String getName() {
        return name;
    }

    public List<String> getMacs() {
        return macs;
    }
}
