package com.cyriren.passwifi.datausage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's per-app counters (Robolectric keeps none): querySummary gives those set for the network type. */
@Implements(NetworkStatsManager.class)
public class ShadowNetworkStatsManager {
    /**
     * Network type → uid → buckets of {uid, rx, tx}. The map is static, so every manager instance
     * sees it until reset.
     */
    private static final Map<Integer, Map<Integer, List<long[]>>> COUNTERS = new HashMap<>();

    /** No counters; publishes a netstats service, which Robolectric lacks, so getSystemService gives a manager. */
    public static void reset() {
        COUNTERS.clear();
        // Without a registered service, getSystemService gives no NetworkStatsManager.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
    }

    public static void setCounter(int networkType, int uid, long rxBytes, long txBytes) {
        if (!COUNTERS.containsKey(networkType)) {
            COUNTERS.put(networkType, new HashMap<Integer, List<long[]>>());
        }
        // A new list drops the uid's earlier buckets for this type.
        COUNTERS.get(networkType).put(uid, new ArrayList<long[]>());
        addBucket(networkType, uid, rxBytes, txBytes);
    }

    /** One more bucket for a uid that setCounter gave one (the device keeps one a state: metered, roaming). */
    public static void addBucket(int networkType, int uid, long rxBytes, long txBytes) {
        // setCounter must come first for this type and uid, so that there is a list to add to.
        COUNTERS.get(networkType).get(uid).add(new long[]{uid, rxBytes, txBytes});
    }

    @Implementation
    protected NetworkStats querySummary(int networkType, String subscriberId, long startTime, long endTime) {
        // The shadowed constructor below does nothing, so the null context, template and service
        // are never used.
        NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(long.class, startTime),
                ClassParameter.from(long.class, endTime), ClassParameter.from(INetworkStatsService.class, null));
        // The subscriber and time range are ignored: every query gets all buckets set for the
        // type, and an unknown type gives an empty result.
        if (COUNTERS.containsKey(networkType)) {
            for (List<long[]> buckets : COUNTERS.get(networkType).values()) {
                ((ShadowNetworkStats) Shadow.extract(stats)).buckets.addAll(buckets);
            }
        }
        return stats;
    }

    /** One bucket {uid, rx, tx} per uid, read in turn. */
    @Implements(NetworkStats.class)
    public static class ShadowNetworkStats {
        final ArrayList<long[]> buckets = new ArrayList<>();
        private int next;

        @Implementation
        protected void __constructor__(Context context, NetworkTemplate template, int flags, long start, long end,
                                       INetworkStatsService service) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            // Each stats object is read once, from first bucket to last.
            return next < buckets.size();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            if (next >= buckets.size()) {
                return false;
            }
            long[] b = buckets.get(next++);
            // The fields are set by reflection because Bucket has no public setters.
            ReflectionHelpers.setField(bucket, "mUid", (int) b[0]);
            ReflectionHelpers.setField(bucket, "mRxBytes", b[1]);
            ReflectionHelpers.setField(bucket, "mTxBytes", b[2]);
            return true;
        }
    }
}
