/*
 * Shows a banner ad inside a RelativeLayout. The network is chosen by the banner field of the
 * application's ad config, either "admob" or "facebook". The constructors inflate the container
 * and create the matching ad view, but they do not load it. loadAds reads the config again,
 * creates the ad view if it is missing and requests an ad. A successful load makes this view
 * visible, and destroy releases whichever ad views were created.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdsBannerView extends RelativeLayout {
    private View mView;
    private LinearLayout mLnrAdview;
    /**
     * Read from the application at construction and read again on every loadAds call, so the
     * network and unit keys follow the current config.
     */
    private HDVAppAdsConfig sdkHDVAppConfig;

    private WifiApplication mApplication;

    private AdView mAdViewAbmob;
    private com.facebook.ads.AdView mAdViewFacebook;
    private AdRequest mAdRequest;

    private boolean isLoadedAds = false;
    private boolean isShowInLayout = true;

    public AdsBannerView(Context context) {
        super(context);
        initView(context);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdsBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Config or lookup exceptions are only printed, so a missing or broken config leaves the
     * banner container empty instead of failing inflation.
     */
    private void initView(Context context) {

        // The layout is inflated with no parent and then added as this view's only direct child;
        // the ad views go into its inner LinearLayout.
        mView = inflate(context, R.layout.ads_baner_view, null);
        mApplication = (WifiApplication) context.getApplicationContext();

        addView(mView);
        mLnrAdview = (LinearLayout) mView.findViewById(R.id.ads_banner_layout);

        try {
            sdkHDVAppConfig = mApplication.getAppAdsConfig();

            // The two checks are independent string matches, so any other value adds no ad view at
            // all.
            if (sdkHDVAppConfig.getAds_network_new().getBanner().equals("admob")) {
                addAdmobAds();
            }

            if (sdkHDVAppConfig.getAds_network_new().getBanner().equals("facebook")) {
                addFacebookAds();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        if (mAdViewAbmob != null) {
            mAdViewAbmob.destroy();
        }
        if (mAdViewFacebook != null) {
            mAdViewFacebook.destroy();
        }
    }

    /**
     * A config that changed from one network to the other since construction adds a second ad view
     * to the same container, leaving the first one in place.
     */
    public void loadAds() {
        try {
            sdkHDVAppConfig = mApplication.getAppAdsConfig();

            if (sdkHDVAppConfig.getAds_network_new().getBanner().equals("admob")) {
                // The null check keeps repeated loadAds calls from adding duplicate AdMob views to
                // the container.
                if (mAdViewAbmob == null) addAdmobAds();
                loadAdmob();
            }

            if (sdkHDVAppConfig.getAds_network_new().getBanner().equals("facebook")) {
                if (mAdViewFacebook == null) addFacebookAds();
                loadFacebook();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates a standard-size AdMob banner with the unit key from the config and adds it to the
     * container; it does not load an ad.
     */
    private void addAdmobAds() {
        String keyAdsAdmob = sdkHDVAppConfig.getKey().getAdmob().getBanner();
        mAdViewAbmob = new AdView(getContext());
        mAdViewAbmob.setAdSize(AdSize.BANNER);
        mAdViewAbmob.setAdUnitId(keyAdsAdmob);
        mAdViewAbmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isLoadedAds = false;
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // A load shows the whole view, because a hidden banner has nothing to display
                // until an ad is ready.
                isLoadedAds = true;
                showBannerAds();
                super.onAdLoaded();


            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        mLnrAdview.addView(mAdViewAbmob);
    }

    /**
     * A new request is built on each call: debug builds mark the emulator and this device (hashed
     * ANDROID_ID) as test devices, while release builds mark only the emulator.
     */
    private void loadAdmob() {
        if (Utils.isDebugging) {
            String android_id = Settings.Secure.getString(getContext().getContentResolver(),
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

        mAdViewAbmob.loadAd(mAdRequest);
    }

    /**
     * Produces the same lowercase hex MD5 as the interstitial helper: each byte is masked to
     * 0..255 and padded to two digits, giving 32 characters, with an empty-string fallback.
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

    /**
     * Creates a 50dp-high Facebook banner with the config's placement key and adds it to the
     * container; loading is left to loadFacebook.
     */
    private void addFacebookAds() {
        String keyAdsFacebook = sdkHDVAppConfig.getKey().getFacebook().getBanner();

        mAdViewFacebook = new com.facebook.ads.AdView(getContext(), keyAdsFacebook, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        mAdViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isLoadedAds = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // As with AdMob, a successful load makes the whole view visible, while an error
                // only records that no ad is loaded.
                isLoadedAds = true;
                showBannerAds();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });


        mLnrAdview.addView(mAdViewFacebook);
    }

    /**
     * Only works after addFacebookAds has created the view; loadAds guarantees this by creating
     * the view first when it is missing.
     */
    private void loadFacebook() {
        mAdViewFacebook.loadAd();
    }

    /**
     * Sets the whole RelativeLayout to VISIBLE, undoing any hidden state that the layout or the
     * owner gave it.
     */
    private void showBannerAds() {
        setVisibility(VISIBLE);
    }


}
