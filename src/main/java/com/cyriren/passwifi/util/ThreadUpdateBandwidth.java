package com.cyriren.passwifi.util;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One thread per process that, once a second, turns the device's total received and sent byte
 * counts into download and upload rates ("12.3 KB/s") and hands them to every callback added.
 * Callbacks run on this thread.
 */
public class ThreadUpdateBandwidth extends Thread {

    public interface CallbackBandwidth {
        void update(String strDown, String strUp);
    }

    private static ThreadUpdateBandwidth instance;

    /**
     * Callbacks may be added or removed from other threads while run iterates a snapshot; one
     * removed mid-pass may still get that pass's update.
     */
    private final CopyOnWriteArrayList<CallbackBandwidth> listCallback = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    private ThreadUpdateBandwidth() {
        // A daemon thread never keeps the process alive.
        setDaemon(true);
    }

    /**
     * Always returns the same object. Thread.start may be called only once on it; a second call
     * throws IllegalThreadStateException.
     */
    public static synchronized ThreadUpdateBandwidth getInstance(Context context) {
        if (instance == null) {
            instance = new ThreadUpdateBandwidth();
        }
        return instance;
    }

    public void addCallbackBandwidth(CallbackBandwidth callbackBandwidth) {
        listCallback.add(callbackBandwidth);
    }

    public void removeCallbackBandwidth(CallbackBandwidth callbackBandwidth) {
        listCallback.remove(callbackBandwidth);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void start() {
        // Set before super.start so isRunning is true as soon as start returns, not only once run
        // begins.
        running = true;
        super.start();
    }

    @Override
    public void run() {
        // The baseline is read before the first sleep, so the first report covers the first
        // second.
        long rxOld = TrafficStats.getTotalRxBytes();
        long txOld = TrafficStats.getTotalTxBytes();
        long timeOld = System.currentTimeMillis();
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Interrupting the thread is the only way out of the loop; running then goes
                // false.
                break;
            }
            long rxNew = TrafficStats.getTotalRxBytes();
            long txNew = TrafficStats.getTotalTxBytes();
            long timeNew = System.currentTimeMillis();
            // Floor of 1 ms keeps the division below from dividing by zero. Example: 12595 bytes
            // over 1000 ms gives 12595 * 1000 / 1000 = 12595 B/s; multiplying first keeps
            // precision.
            long time = Math.max(timeNew - timeOld, 1);

            // A counter that went back (reboot of the counters, or unsupported -1) counts as 0.
            long rateDown = Math.max(rxNew - rxOld, 0) * 1000 / time;
            long rateUp = Math.max(txNew - txOld, 0) * 1000 / time;
            rxOld = rxNew;
            txOld = txNew;
            timeOld = timeNew;

            String strDown = formatRate(rateDown);
            String strUp = formatRate(rateUp);
            for (CallbackBandwidth callbackBandwidth : listCallback) {
                // A throwing callback is logged and skipped, so it stops neither the other
                // callbacks nor the thread.
                try {
                    callbackBandwidth.update(strDown, strUp);
                } catch (Exception e) {
                    Utils.e("error update bandwidth: " + e.getMessage());
                }
            }
        }
        running = false;
    }

    /**
     * Bytes per second as text: 800 gives "800 B/s", 12595 gives "12.3 KB/s", 1572864 gives
     * "1.5 MB/s".
     */
    private static String formatRate(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        } else if (bytesPerSecond < 1024 * 1024) {
            // 12595 / 1024 = 12.299..., printed as "12.3 KB/s"; Locale.US keeps the dot.
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
        } else {
            return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024f * 1024f));
        }
    }
}
