/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (analytics is not
 * rebuilt): only EventBuilder, whose build() gives the hit's parameters under the measurement
 * protocol's keys (&t, &ec, &ea, &el, &ev).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> map = new HashMap<String, String>();

        /**
         * The SDK also offers EventBuilder(category, action); this stub has only the empty
         * constructor.
         */
        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }
}
