// Stand-in for the analyzer library's VendorService: a small built-in OUI-to-vendor table.
package com.vrem.wifianalyzer.vendor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VendorService {
    // Vendor name to its OUIs, kept sorted by name.
    private final Map<String, List<String>> vendors = new TreeMap<>();

    public VendorService() {
        vendors.put("Apple, Inc.", Arrays.asList("00:03:93", "00:17:F2"));
        vendors.put("ASUSTek Computer Inc.", Arrays.asList("00:0C:6E", "00:1A:92"));
        vendors.put("Cisco Systems, Inc", Arrays.asList("00:00:0C"));
        vendors.put("D-Link Corporation", Arrays.asList("00:05:5D"));
        vendors.put("Huawei Technologies Co., Ltd", Arrays.asList("00:E0:FC"));
        vendors.put("Intel Corporation", Arrays.asList("00:02:B3", "00:1B:21"));
        vendors.put("Netgear", Arrays.asList("00:09:5B", "00:14:6C"));
        vendors.put("Samsung Electronics Co., Ltd", Arrays.asList("00:00:F0"));
    }

    /**
     * Every vendor, sorted by name.
     */
    public List<Vendor> findAll() {
        List<Vendor> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : vendors.entrySet()) {
            result.add(new Vendor(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
