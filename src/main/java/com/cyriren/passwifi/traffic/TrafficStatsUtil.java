/*
 * Reads per-app and device-wide traffic counters from three sources: the platform TrafficStats
 * counters, the per-uid text files under /proc/uid_stat, and NetworkStatsManager summaries.
 * getUidAllBytes is the entry point for the summary path. It fetches the mobile subscriber id,
 * asks getAndroidMDataUsage for one uid-keyed map per network type, and merges the two maps. The
 * class keeps no state: every method is static and reads fresh values on each call.
 */
package com.cyriren.passwifi.traffic;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyriren.passwifi.model.DataAppRxTx;
import com.cyriren.passwifi.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class TrafficStatsUtil {

    /**
     * Passes straight through to TrafficStats, so on a device without per-uid accounting the
     * platform's UNSUPPORTED value (-1) comes back rather than zero.
     */
    public static long getUidRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    public static long getUidTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Device-wide counterpart of the uid wrappers, with the same -1 result when the counters are
     * unsupported.
     */
    public static long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }


    /**
     * Returns {received, sent} TCP byte counts for the uid from /proc/uid_stat.
     */
    public static long [] getTotalBytesManual(int uid) {
        // A missing directory or file throws FileNotFoundException, which the empty catch
        // swallows, so the "0" defaults stand and the result is {0, 0}.
        File dir = new File("/proc/uid_stat/");
        File uidFileDir = new File(dir, "/" + uid);
        File uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
        File uidActualFileSent = new File(uidFileDir, "tcp_snd");
        String textReceived= "0";
        String textSent= "0";
        try {
            BufferedReader brReceived = new BufferedReader(new FileReader(uidActualFileReceived));
            BufferedReader brSent = new BufferedReader(new FileReader(uidActualFileSent));

            // get value of bytes
            String receivedLine;
            // Only the first line of each file is read, and it must hold a single decimal count.
            if ( (receivedLine = brReceived.readLine()) != null) {
                textReceived= receivedLine;
            }
            String sentLine;
            if ( (sentLine = brSent.readLine()) != null) {
                textSent= sentLine;
            }
            brReceived.close();
            brSent.close();
        } catch (IOException e) {
        }
        // Parsing happens outside the try, so a non-numeric line reaches the caller as
        // NumberFormatException instead of falling back to zero.
        return new long[]{Long.valueOf(textReceived), Long.valueOf(textSent)};
    }



    // Reads the per-uid counters directly from /proc/uid_stat
    public static long getUidRxBytesCustom(int uid) {
        File counterFile = new File("/proc/uid_stat/" + uid + "/tcp_rcv");
        // There are three outcomes: a missing file gives 0, an empty or unparsable file gives -1,
        // and otherwise the parsed count is returned, so a caller can tell a read failure from an
        // absent uid.
        if (!counterFile.exists()) return 0L;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(counterFile);
            br = new BufferedReader(fr);
            String line;
            if ((line = br.readLine()) != null) {
                // A NumberFormatException here is caught below and turned into -1.
                return Long.parseLong(line);
            } else {
                return -1L;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Mirrors getUidRxBytesCustom for the tcp_snd file, with the same 0, -1 or parsed-value
     * results.
     */
    public static long getUidTxBytesCustom(int uid) {
        File counterFile = new File("/proc/uid_stat/" + uid + "/tcp_snd");
        if (!counterFile.exists()) return 0L;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(counterFile);
            br = new BufferedReader(fr);
            String line;
            if ((line = br.readLine()) != null) {
                return Long.parseLong(line);
            } else {
                return -1L;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static HashMap<Integer, DataAppRxTx> getUidAllBytes(Context context, int myDateNow) {
        HashMap<Integer, DataAppRxTx> hashMapAll = new HashMap<>();
        HashMap<Integer, DataAppRxTx> hashMapMobile;
        HashMap<Integer, DataAppRxTx> hashMapWifi ;

        // Mobile usage is filtered by the SIM subscriber id, while the wifi query passes an empty
        // id.
        String subscriberId = getSubscriberId(context, ConnectivityManager.TYPE_MOBILE);
        hashMapMobile = getAndroidMDataUsage(context, ConnectivityManager.TYPE_MOBILE, subscriberId, myDateNow);
        hashMapWifi = getAndroidMDataUsage(context, ConnectivityManager.TYPE_WIFI, "", myDateNow);
        // Wifi entries go in first and mobile usage is then added to them, so a uid with wifi rx
        // 300 and mobile rx 200 ends with rx 500.
        hashMapAll.putAll(hashMapWifi);
        DataAppRxTx dataAppRxTx ;
        DataAppRxTx tempRxTx ;
        for (int key: hashMapMobile.keySet()) {
            if (hashMapAll.containsKey(key)) {
                // The merged map holds the same DataAppRxTx objects as the wifi map, so these sums
                // are written into those objects as well.
                dataAppRxTx = hashMapAll.get(key);
                tempRxTx = hashMapMobile.get(key);
                dataAppRxTx.setRx(dataAppRxTx.getRx() + tempRxTx.getRx());
                dataAppRxTx.setTx(dataAppRxTx.getTx() + tempRxTx.getTx());
            } else {
                // A uid seen only on mobile keeps its mobile object unchanged.
                hashMapAll.put(key, hashMapMobile.get(key));
            }
        }

        return hashMapAll;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static HashMap<Integer, DataAppRxTx> getAndroidMDataUsage(Context context, int networkType, String subScriberId, int myDateNow) {
        DataAppRxTx dataAppRxTx ;
        NetworkStats.Bucket bucket;
        HashMap<Integer, DataAppRxTx> hashMap = new HashMap<>();
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getApplicationContext()
                .getSystemService(Context.NETWORK_STATS_SERVICE);
        try {
            NetworkStats networkStatsByApp;
            // The window runs from epoch 0 to now, so each network type is summarised over all the
            // history the system still keeps.
            networkStatsByApp = networkStatsManager.querySummary(networkType, subScriberId, 0, System.currentTimeMillis());

            // An empty result gives an empty map. Several buckets with the same uid (one per
            // state, metered or roaming) are summed.
            while (networkStatsByApp.hasNextBucket()) {
                // A fresh Bucket is made on each pass, and getNextBucket fills it in place.
                bucket = new NetworkStats.Bucket();
                networkStatsByApp.getNextBucket(bucket);
                dataAppRxTx = hashMap.get(bucket.getUid());
                if (dataAppRxTx == null) {
                    dataAppRxTx = new DataAppRxTx();
                    dataAppRxTx.setUid(bucket.getUid());
                    hashMap.put(bucket.getUid(), dataAppRxTx);
                }
                dataAppRxTx.setRx(dataAppRxTx.getRx() + bucket.getRxBytes());
                dataAppRxTx.setTx(dataAppRxTx.getTx() + bucket.getTxBytes());
            }
            networkStatsByApp.close();
        } catch (Exception e) {
            // Any exception is only logged, and the map is returned with whatever buckets were
            // summed before it.
            Utils.e("error getAndroidMDataUsage: " + e.getMessage());
        }
        return hashMap;
    }


    @TargetApi(Build.VERSION_CODES.M)
    private static String getSubscriberId(Context context, int networkType) {
        String subscriberId;
        // Only the mobile type reads the SIM subscriber id, which the platform guards behind a
        // phone-state permission; this call sits outside any try, so a denial propagates to the
        // caller of getUidAllBytes.
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        } else {
            subscriberId = "";
        }
        return subscriberId;
    }

}
