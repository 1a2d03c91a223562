/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.InterstitialAdListener: the
 * AdListener of an interstitial, told when it is shown and dismissed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
