/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdView: a real FrameLayout
 * that shows nothing. loadAd answers on the main looper: onAdFailedToLoad(ERROR_CODE_NO_FILL), or
 * onAdLoaded when a test has called AdRequest.setTestFill(true).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The SDK throws if the ad size or unit ID is unset; this stub checks neither.
        final boolean fill = AdRequest.isTestFill();
        handler.post(new Runnable() {
            @Override
            public void run() {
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

    /**
     * The real SDK pauses its refresh timer here; this stand-in has no refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drops callbacks not yet delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
