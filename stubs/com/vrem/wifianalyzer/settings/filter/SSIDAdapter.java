// Stand-in for the analyzer library's SSID filter: a set of words; a network passes when the set is empty or its SSID contains one of them.
package com.vrem.wifianalyzer.settings.filter;

import java.util.HashSet;
import java.util.Set;

public class SSIDAdapter {
    private Set<String> values;

    SSIDAdapter(Set<String> values) {
        this.values = values;
    }

    public Set<String> getValues() {
        return values;
    }

    public void setValues(Set<String> values) {
        this.values = new HashSet<>(values);
    }

    /**
     * Substring match, so a name split on spaces (e.g. "My Home") still matches its network.
     */
    public boolean isAllowed(String ssid) {
        if (values.isEmpty()) {
            return true;
        }
        for (String value : values) {
            if (ssid.contains(value)) {
                return true;
            }
        }
        return false;
    }
}
