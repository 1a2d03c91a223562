/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener: the ad
 * callbacks, all empty by default. The stand-in ads deliver them on the main looper.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
