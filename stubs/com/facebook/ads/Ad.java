/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.Ad: what every ad (banner
 * view, interstitial) can do.
 */
package com.facebook.ads;

/**
 * The SDK interface also has getPlacementId; this stub lacks it.
 */
public interface Ad {

    void loadAd();

    void destroy();
}
