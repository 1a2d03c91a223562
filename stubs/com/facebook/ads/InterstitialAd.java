/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.InterstitialAd. loadAd answers
 * on the main looper: onError(this, AdError.NO_FILL), or onAdLoaded when a test has called
 * AdSettings.setTestFill(true). show() of a loaded ad delivers onInterstitialDisplayed; the ad
 * stays "on screen" until closeShownAds() (the stand-in for the user dismissing it) delivers
 * onInterstitialDismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd implements Ad {

    /**
     * Stub-only list of ads being shown, emptied by closeShownAds or destroy; the SDK has no such
     * hook.
     */
    private static final List<InterstitialAd> shownAds = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded = false;

    /**
     * The context is not kept; placementId is kept but never used.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final boolean fill = AdSettings.isTestFill();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded(InterstitialAd.this);
                } else {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Returns false and shows nothing when no ad is loaded.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shownAds.add(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    /**
     * Test hook: dismisses every interstitial being shown; each gets onInterstitialDismissed on
     * the main looper.
     */
    public static void closeShownAds() {
        for (final InterstitialAd ad : new ArrayList<>(shownAds)) {
            shownAds.remove(ad);
            ad.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ad.adListener != null) {
                        ad.adListener.onInterstitialDismissed(ad);
                    }
                }
            });
        }
    }

    /**
     * Drops callbacks not yet delivered and forgets a shown ad without dismissing it.
     */
    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        shownAds.remove(this);
        adListener = null;
        loaded = false;
    }
}
