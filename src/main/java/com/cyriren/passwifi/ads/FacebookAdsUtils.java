package com.cyriren.passwifi.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyriren.passwifi.util.Utils;

/**
 * Wraps a single Facebook interstitial ad: loads on initiate, reloads after each close or failed
 * show, and forwards events to the listeners. AdmobUtils' twin.
 */
public class FacebookAdsUtils {
    private InterstitialAd mInterstitialAd;
    private Context context;
    private boolean showAfterLoad = false;
    private boolean isShowAds = false;
    private AdsFullScreen.onActionFromPopup mOnActionFromPopup;

    private FacebookAdsUtilsListener mListener;

    public static FacebookAdsUtils newInstance(Context context) {
        FacebookAdsUtils facebookAdsUtils = new FacebookAdsUtils();
        facebookAdsUtils.context = context;
        return facebookAdsUtils;
    }

    public void initiate(String placementId) {
        try {
            mInterstitialAd = new InterstitialAd(context, placementId);


            mInterstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    showAfterLoad = false;

                    if (mListener != null) {
                        mListener.onAdsClosed();
                    }
                    // Reloading right after close keeps an ad ready for the next showAds call.
                    mInterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showAfterLoad = false;


                    Utils.d("error facebook popup: " + adError.getErrorMessage());
                    if (mOnActionFromPopup != null) {
                        mOnActionFromPopup.onDone();
                    }


                }

                @Override
                public void onAdClicked(Ad ad) {
                    showAfterLoad = false;
                    if (mListener != null) {
                        mListener.onAdsClicked();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    showAfterLoad = false;


                    if (mOnActionFromPopup != null) {
                        mOnActionFromPopup.onDone();
                    }


                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    showAfterLoad = false;
                    // Marks this helper as having shown its ad, so AdsFullScreen.loadAdsFacebook
                    // may replace it when no new ad is loaded.
                    isShowAds = true;
                    if (mListener != null) {
                        mListener.onAdsOpened();
                    }
                }
            });

            mInterstitialAd.loadAd();
        } catch (Exception e) {
            Utils.e("error initiate facebook popup: " + e.getMessage());

            if (mOnActionFromPopup != null) {
                mOnActionFromPopup.onDone();
            }


        }
    }

    /**
     * Returns false instead of throwing when initiate has not run or failed.
     */
    public boolean isLoaded() {
        boolean isLoaded = false;
        try {
            isLoaded = mInterstitialAd.isAdLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoaded;
    }

    /**
     * True once this helper's ad has been shown.
     */
    public boolean isShowAds() {
        return isShowAds;
    }

    /**
     * Returns true only when an ad was shown; otherwise it starts a load and returns false, so the
     * caller should carry on without waiting.
     */
    public boolean showAds(FacebookAdsUtilsListener listener) {
        try {
            mListener = listener;

            if (mInterstitialAd.isAdLoaded()) {
                try {
                    mInterstitialAd.show();
                    return true;
                } catch (Exception e) {
                    mInterstitialAd.loadAd();
                }
            } else {
                mInterstitialAd.loadAd();
            }
        } catch (Exception e) {


        }

        return false;

    }

    /**
     * Releases the interstitial; nothing is delivered to the listeners afterwards.
     */
    public void destroy() {
        try {
            mInterstitialAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FacebookAdsUtilsListener {
        void onAdsClosed();

        void onAdsOpened();

        void onAdsClicked();
    }

    public void setOnActionFromPopup(AdsFullScreen.onActionFromPopup listener) {
        mOnActionFromPopup = listener;
    }
}
