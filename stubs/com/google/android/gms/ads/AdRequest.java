/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest. No ad server is
 * reached: every load of the stand-in AdView / InterstitialAd answers "no fill"
 * (ERROR_CODE_NO_FILL) unless a test calls setTestFill(true), after which loads succeed.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Stub-only flag; the SDK's AdRequest has no such hook.
     */
    private static boolean testFill = false;

    private AdRequest() {
    }

    /**
     * Test hook: true makes later ad loads succeed, false (the default) makes them answer no fill.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean isTestFill() {
        return testFill;
    }

    public static final class Builder {

        /**
         * Test devices only matter to the real ad server; no request leaves this stand-in, so
         * they are not kept.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
