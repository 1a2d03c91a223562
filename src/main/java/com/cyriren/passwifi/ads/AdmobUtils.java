/*
 * Wraps one Google Mobile Ads interstitial. newInstance stores a context, and initiate creates the
 * ad, attaches the listener, builds the ad request and starts the first load. showAds shows the ad
 * only if it has already loaded; otherwise it starts a new load and returns false. After an ad is
 * closed, the listener loads the next one so a later showAds can succeed. Load success and load
 * failure both notify the optional popup listener through onDone, while open, close and click
 * events go to the listener passed to showAds.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyriren.passwifi.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobUtils {
    private InterstitialAd mInterstitialAd;
    private AdRequest mAdRequest;
    private Context context;
    private boolean showAfterLoad = false;
    /**
     * Told through onDone when a load finishes, whether it succeeded or failed, and also when
     * initiate throws.
     */
    private AdsFullScreen.onActionFromPopup mOnActionFromPopup;

    /**
     * Set on each showAds call, so open, close and click events reach only the caller of the
     * latest showAds.
     */
    private AdmobUtilsListener mListener;

    /**
     * Instances are created only here; initiate must then be called before showAds or isLoaded can
     * find an ad.
     */
    public static AdmobUtils newInstance(Context context) {
        AdmobUtils admobUtils = new AdmobUtils();
        admobUtils.context = context;
        return admobUtils;
    }

    /**
     * Any exception while setting up the ad is logged and reported to the popup listener, so a
     * caller waiting on onDone is not left waiting.
     */
    public void initiate(String adUnitId) {
        try {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(adUnitId);


            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showAfterLoad = false;

                    if (mListener != null) {
                        mListener.onAdsClosed();
                    }
                    // Loading again right after a close prepares the next ad, because an
                    // interstitial can be shown only once per load.
                    mInterstitialAd.loadAd(mAdRequest);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    showAfterLoad = false;


                    Utils.d("1");
                    if (mOnActionFromPopup != null) {
                        mOnActionFromPopup.onDone();
                    }


                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    showAfterLoad = false;
                    if (mListener != null) {
                        mListener.onAdsClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    showAfterLoad = false;


                    if (mOnActionFromPopup != null) {
                        mOnActionFromPopup.onDone();
                    }


                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    showAfterLoad = false;
                    if (mListener != null) {
                        mListener.onAdsOpened();
                    }
                }
            });

            // In debug builds both the emulator and this device, identified by the uppercase MD5
            // hex of its ANDROID_ID, are marked as test devices; release builds mark only the
            // emulator.
            if (Utils.isDebugging) {
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                String deviceId = md5(android_id).toUpperCase();
                mAdRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice(deviceId)
                        .build();
            } else {
                mAdRequest = new AdRequest.Builder().addTestDevice(
                        AdRequest.DEVICE_ID_EMULATOR).build();
            }

            mInterstitialAd.loadAd(mAdRequest);
        } catch (Exception e) {
            Utils.e("error initiate admob popup: " + e.getMessage());

            if (mOnActionFromPopup != null) {
                mOnActionFromPopup.onDone();
            }


        }
    }

    /**
     * Returns false instead of throwing when initiate has not created the ad yet.
     */
    public boolean isLoaded() {
        boolean isLoaded = false;
        try {
            isLoaded = mInterstitialAd.isLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLoaded;
    }

    /**
     * Returns true only when a loaded ad was shown; in every other case it starts a load and
     * returns false, so the caller should continue without the ad.
     */
    public boolean showAds(AdmobUtilsListener listener) {
        try {
            mListener = listener;

            if (mInterstitialAd.isLoaded()) {
                try {
                    mInterstitialAd.show();
                    return true;
                } catch (Exception e) {
                    mInterstitialAd.loadAd(mAdRequest);
                }
            } else {
                mInterstitialAd.loadAd(mAdRequest);
            }
        } catch (Exception e) {


        }

        return false;

    }

    /**
     * Builds the lowercase hex MD5 of the string's bytes in the platform default charset; it falls
     * back to an empty string if MD5 is unavailable.
     */
    private String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the padding
                // keeps two digits per byte: 0x0A gives "a" and then "0a", so 16 bytes always give
                // 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public interface AdmobUtilsListener {
        void onAdsClosed();

        void onAdsOpened();

        void onAdsClicked();
    }

    public void setOnActionFromPopup(AdsFullScreen.onActionFromPopup listener) {
        mOnActionFromPopup = listener;
    }
}
