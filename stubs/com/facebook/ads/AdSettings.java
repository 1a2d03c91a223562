/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSettings, holding only this
 * stand-in's test hook. No ad server is reached: every load of the stand-in AdView /
 * InterstitialAd answers AdError.NO_FILL unless a test calls setTestFill(true), after which loads
 * succeed.
 */
package com.facebook.ads;

public class AdSettings {

    /**
     * No such flag exists in the SDK.
     */
    private static boolean testFill = false;

    private AdSettings() {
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
}
