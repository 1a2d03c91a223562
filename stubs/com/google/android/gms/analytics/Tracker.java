/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (analytics is not
 * rebuilt): send(Map) keeps each hit in memory, in the public static list sentHits, so a test can
 * see the events arrive; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Every hit sent by any tracker, oldest first; each hit also holds "&tid" (the tracking id). */
    public static final List<Map<String, String>> sentHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        sentHits.add(hit);
    }
}
