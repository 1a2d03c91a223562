/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.InterstitialAd. loadAd
 * answers on the main looper: onAdFailedToLoad(ERROR_CODE_NO_FILL), or onAdLoaded when a test has
 * called AdRequest.setTestFill(true). show() of a loaded ad delivers onAdOpened; the ad stays
 * "on screen" until closeShownAds() (the stand-in for the user dismissing it) delivers onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {

    /**
     * Stub-only list of ads on screen, emptied by closeShownAds.
     */
    private static final List<InterstitialAd> shownAds = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The SDK throws if the ad unit ID is unset; this stub does not check.
        final boolean fill = AdRequest.isTestFill();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Like the real SDK, showing an ad that is not loaded does nothing.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownAds.add(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    /**
     * Test hook: dismisses every interstitial being shown; each gets onAdClosed on the main
     * looper.
     */
    public static void closeShownAds() {
        for (final InterstitialAd ad : new ArrayList<>(shownAds)) {
            shownAds.remove(ad);
            ad.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ad.adListener != null) {
                        ad.adListener.onAdClosed();
                    }
                }
            });
        }
    }
}
