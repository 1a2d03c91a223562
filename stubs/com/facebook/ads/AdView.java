/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdView: a real FrameLayout that
 * shows nothing. loadAd answers on the main looper: onError(this, AdError.NO_FILL), or onAdLoaded
 * when a test has called AdSettings.setTestFill(true).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    /**
     * placementId and adSize are kept but never used: nothing is shown and no server is asked.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        final boolean fill = AdSettings.isTestFill();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded(AdView.this);
                } else {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Drops callbacks not yet delivered.
     */
    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
