/*
 * A layout that inflates a banner container and fills it with one rectangle ad from admob or
 * facebook. The network comes from the banner setting in the application's config, or from a new
 * HDVAppAdsConfig's defaults when the application has none. Loading starts from every constructor.
 * A failed load calls loadAds again, and count caps the attempts at three per view, with each
 * retry destroying the previous ad view first. The owner should forward pause, resume and destroy;
 * pause and resume only affect the admob view.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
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

public class Thumbnail extends RelativeLayout {

	private View mView;

	private AdView mAdViewAbmob;
	private com.facebook.ads.AdView mAdViewFacebook;

	private LinearLayout mLnrAdview;

	private WifiApplication mApplication;

	private HDVAppAdsConfig sdkHDVAppConfig;
	/**
	 * Load attempts made so far. It is never reset, so after three failures this view stays empty
	 * even if loadAds is called again.
	 */
	private int count = 0;

	public Thumbnail(Context context) {
		super(context);
		sdkHDVAppConfig = new HDVAppAdsConfig();
		initView();
	}

	public Thumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
		sdkHDVAppConfig = new HDVAppAdsConfig();
		initView();
	}

	public Thumbnail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sdkHDVAppConfig = new HDVAppAdsConfig();
		initView();
	}

	private void initView() {
		mView = View.inflate(getContext(), R.layout.ads_banner, null);
		addView(mView);

		mLnrAdview = (LinearLayout) mView.findViewById(R.id.ads_banner_ll);

		mApplication = (WifiApplication) getContext().getApplicationContext();

		// With no application config the defaults stay, so the banner uses admob with default
		// keys.
		if (mApplication.getAppAdsConfig() != null) {
			sdkHDVAppConfig = mApplication.getAppAdsConfig();
		}
		

		loadAds();

	}

	public void loadAds() {
		// Example: the first load fails and count goes to 2, the second fails and count goes to 3,
		// the third fails and the check stops a fourth request.
		if (count < 3) {
			count++;
			mLnrAdview.removeAllViews();
			// The earlier attempt's ad view is destroyed before a new one replaces it.
			destroy();
			
			try {
				// Any banner name other than admob goes to facebook. An exception, such as a null
				// key object, is only logged and schedules no retry.
				if (sdkHDVAppConfig.getAds_network_new().getBanner().equals("admob")) {
					loadAdmob();
				} else {
					loadFacebook();
				}
			} catch (Exception e) {
				Log.e("AdsLog", "error show adsview HDV: " + e.getMessage());
			}
		}
	}

	private void loadAdmob() {
		Log.d("AdsLog", "load thumbnail admob");
		AdRequest mAdRequest;
		// In debug builds the device's ANDROID_ID, hashed by md5 and uppercased, is also
		// registered as a test device. The emulator is a test device in both branches.
		if (Utils.isDebugging) {
			String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = md5(android_id).toUpperCase();
			mAdRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(deviceId)
					.build();
		} else {
			mAdRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();
		}
		// A fresh view is made for each attempt. It joins the container only in onAdLoaded, after
		// the container is cleared, so at most one ad shows.
		mAdViewAbmob = new AdView(getContext());
		mAdViewAbmob.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdViewAbmob.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mAdViewAbmob.setAdUnitId(sdkHDVAppConfig.getKey().getAdmob().getBanner());

		mAdViewAbmob.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.e("AdsLog", "error thumbnail admob");
				loadAds();
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("AdsLog", "loaded thumbnail admob");
				mLnrAdview.removeAllViews();
				mLnrAdview.addView(mAdViewAbmob);
			}

		});

		mAdViewAbmob.loadAd(mAdRequest);
	}

	private void loadFacebook() {
		Log.d("AdsLog", "load thumbnail facebook");
		// Uses the facebook banner key at a 250 height and follows the same retry-on-error path as
		// admob.
		mAdViewFacebook = new com.facebook.ads.AdView(getContext(), sdkHDVAppConfig.getKey().getFacebook().getBanner(), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

		mAdViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e("AdsLog", "error thumbnail facebook");
				loadAds();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d("AdsLog", "done thumbnail facebook");
				mLnrAdview.removeAllViews();
				mLnrAdview.addView(mAdViewFacebook);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		mAdViewFacebook.loadAd();
		
	}

	/**
	 * Called by loadAds before each attempt as well as by the owner.
	 */
	public void destroy() {
		if (mAdViewFacebook != null)
			mAdViewFacebook.destroy();
		if (mAdViewAbmob != null)
			mAdViewAbmob.destroy();
	}

	/**
	 * Only the admob view is paused or resumed; the facebook view gets no such call here.
	 */
	public void pause() {
		if (mAdViewAbmob != null)
			mAdViewAbmob.pause();
	}

	public void resume() {
		if (mAdViewAbmob != null)
			mAdViewAbmob.resume();
	}

	/**
	 * Returns the lowercase hex of the MD5 of the string's default-charset bytes, two digits per
	 * byte, so byte 0x0A becomes 0a. It returns an empty string if MD5 is unavailable.
	 */
	private final String md5(final String s) {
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
				// Masking with 0xFF turns a negative byte such as -1 into 255, giving ff instead
				// of the sign-extended ffffffff.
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
}
