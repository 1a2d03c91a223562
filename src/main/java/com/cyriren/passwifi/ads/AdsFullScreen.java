/*
 * Picks the ad network for full-screen popups from the application's HDVAppAdsConfig, prepares
 * that network's helper, and shows a popup only after a set delay has passed since the last one.
 * An instance's initiate stores the network and helper in static fields, so the static showAds and
 * loadAdsFacebook rely on initiate having run first. The delay starts as time_start_show_popup and
 * switches to offset_time_show_popup after any open or close. The last-shown time is kept in
 * preferences through HDVAppAdsConfigManager. When no ad can be prepared (no config, an unknown
 * network or an exception), initiate reports onDone at once, so a caller waiting on it is not left
 * hanging.
 */
package com.cyriren.passwifi.ads;

import com.cyriren.passwifi.activity.BaseActivity;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.util.Utils;

public class AdsFullScreen {
	private static AdmobUtils admobUtils;
	private static FacebookAdsUtils facebookAdsUtils;
	/**
	 * Set by initiate and read by every static method, so showAds and runAds use whichever network
	 * the last initiate chose. Before initiate it stays empty, which matches neither network, so
	 * runAds shows nothing.
	 */
	private static String ads_network = "";
	/**
	 * Delay between popups in seconds, compared against milliseconds after multiplying by 1000.
	 * Zero means unset.
	 */
	private static int timeDelayAds = 0;

	private onActionFromPopup mOnActionFromPopup;

	/**
	 * The value is static, so it changes the delay for every instance. A nonzero value stops
	 * showAds from replacing it with time_start_show_popup.
	 */
	public void setTimeDelayAds(int timeDelayAds) {
		AdsFullScreen.timeDelayAds = timeDelayAds;
	}

	/**
	 * Must run before showAds, because it sets the static network and helper that runAds uses. A
	 * null config ends at once with onDone.
	 */
	public void initiate(BaseActivity activity) {
		HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
		if (hdvAppAdsConfig == null) {
			if (null != mOnActionFromPopup) {
				mOnActionFromPopup.onDone();
			}
		} else {
			// A null popup network, or an exception while reading it, falls back to admob. For
			// example, a config whose ads_network_new is null gives admob.
			try {
				ads_network = hdvAppAdsConfig.getAds_network_new().getPopup();
				if (ads_network == null) {
					ads_network = "admob";
				}
			} catch (Exception e1) {
				ads_network = "admob";
			}
			
			try {
				if (ads_network.equals("admob")) {
					admobUtils = AdmobUtils.newInstance(activity.getApplicationContext());
					// The helper's done callback is forwarded to this instance's listener. The
					// field is read when the callback fires, so a listener set after initiate
					// still receives it.
					admobUtils.setOnActionFromPopup(new onActionFromPopup() {
						@Override
						public void onDone() {
							if (null != mOnActionFromPopup) {
								mOnActionFromPopup.onDone();
							}
						}
					});
					admobUtils.initiate(hdvAppAdsConfig.getKey().getAdmob().getPopup());
				}
				else if (ads_network.equals("facebook")) {
					facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
					facebookAdsUtils.setOnActionFromPopup(new onActionFromPopup() {
						@Override
						public void onDone() {
							if (null != mOnActionFromPopup) {
								mOnActionFromPopup.onDone();
							}
						}
					});
					facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
				} else {
					if (null != mOnActionFromPopup) {
						mOnActionFromPopup.onDone();
					}
				}
			} catch (Exception e1) {
				if (null != mOnActionFromPopup) {
					mOnActionFromPopup.onDone();
				}
			}
		
		}
		

	}

	public static void showAds(BaseActivity activity) {
		showAds(activity, null);
	}
	
	/**
	 * With no stored time, timeOld is 0, so the first call passes. Example: with a delay of 30, a
	 * last show at 1,000,000 ms and now at 1,025,000 ms, 25,000 is not more than 30,000, so
	 * nothing is shown.
	 */
	public static void showAds(BaseActivity activity, final CallbackAdsHDV callbackAdsHDV) {
		
		final HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
		
		// Without config_ads there is no delay to keep to, so no ad is shown.
		if (hdvAppAdsConfig == null || hdvAppAdsConfig.getConfig_ads() == null) {
			return;
		}
		
		// The start delay applies until an ad opens or closes, at which point runAds replaces it
		// with the offset.
		if (timeDelayAds == 0) {
			timeDelayAds = hdvAppAdsConfig.getConfig_ads().getTime_start_show_popup();
		}
		
		Utils.d("timeDelayAds: " + timeDelayAds);
		
		// Any exception here or in runAds, such as a helper that initiate has not created, is
		// swallowed and no ad is shown.
		try {
			long timeNow = System.currentTimeMillis();
			long timeOld = HDVAppAdsConfigManager.getTimeShowPopupAdsFullScreen(activity);
			if ((timeNow - timeOld) > (timeDelayAds * 1000)) {
				runAds(activity, callbackAdsHDV);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hands a listener to whichever helper initiate created; the two branches behave alike.
	 * Opening and closing both restamp the last-show time and switch to offset_time_show_popup, so
	 * the next popup waits that offset from the latest event.
	 */
	private static void runAds(final BaseActivity activity,final CallbackAdsHDV callbackAdsHDV) {

		if (ads_network.equals("admob")) {
			admobUtils.showAds(new AdmobUtils.AdmobUtilsListener() {
				// Per-show flag that decides whether closing reports onAdsClicked or onNotClick to
				// the caller.
				boolean flagClickAds = false;
				@Override
				public void onAdsOpened() {
					HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
					timeDelayAds = hdvAppAdsConfig.getConfig_ads().getOffset_time_show_popup();
					HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
				}
				@Override
				public void onAdsClicked() {
					// The flag is set before the analytics call, so a failing send cannot lose the
					// click.
					flagClickAds = true;
					try
					{
						activity.sendGA("Quang Cao FullScreen", "Click quang cao Admob", null, null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onAdsClosed() {
					if (!flagClickAds) {
						if (null != callbackAdsHDV) {
							callbackAdsHDV.onNotClick();
						}
					} else {
						if (null != callbackAdsHDV) {
							callbackAdsHDV.onAdsClicked();
						}
					}
					HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
					timeDelayAds = hdvAppAdsConfig.getConfig_ads().getOffset_time_show_popup();
					HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
				}
			});
		}
		
		if (ads_network.equals("facebook")) {
			facebookAdsUtils.showAds(new FacebookAdsUtils.FacebookAdsUtilsListener() {
				boolean flagClickAds = false;
				@Override
				public void onAdsOpened() {
					HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
					timeDelayAds = hdvAppAdsConfig.getConfig_ads().getOffset_time_show_popup();
					HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
				}
				@Override
				public void onAdsClicked() {
					flagClickAds = true;
					try
					{
						activity.sendGA("Quang Cao FullScreen", "Click quang cao Facebook", null, null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void onAdsClosed() {
					if (!flagClickAds) {
						if (null != callbackAdsHDV) {
							callbackAdsHDV.onNotClick();
						}
					} else {
						if (null != callbackAdsHDV) {
							callbackAdsHDV.onAdsClicked();
						}
					}
					HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
					timeDelayAds = hdvAppAdsConfig.getConfig_ads().getOffset_time_show_popup();
					HDVAppAdsConfigManager.setTimeShowPopupAdsFullScreen(activity);
				}
			});
		} 
		
	}

	/**
	 * Rebuilds the facebook popup when none is loaded and the helper reports isShowAds. It
	 * destroys the old helper and builds a new one from the facebook popup key. The new helper
	 * gets no onActionFromPopup listener, unlike one made in initiate. This does nothing for admob
	 * or before initiate.
	 */
	public static void loadAdsFacebook(BaseActivity activity) {
		try {
			if (!isLoadedAdsFacebook() && ads_network.equals("facebook") && facebookAdsUtils.isShowAds()) {
				try {
					facebookAdsUtils.destroy();
				} catch (Exception e) {
				}
				try {
					HDVAppAdsConfig hdvAppAdsConfig = ((WifiApplication) activity.getApplicationContext()).getAppAdsConfig();
					if (hdvAppAdsConfig != null) {
						facebookAdsUtils = FacebookAdsUtils.newInstance(activity);
						facebookAdsUtils.initiate(hdvAppAdsConfig.getKey().getFacebook().getPopup());
					}
				} catch (Exception e) {
				}
			} 
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false for admob, before initiate, or when the helper throws. It returns true only
	 * when the facebook helper reports a loaded ad.
	 */
	private static boolean isLoadedAdsFacebook() {
		boolean result = false;
		try {
			if (ads_network.equals("facebook")) result = facebookAdsUtils.isLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Releases only the facebook helper. Afterwards, facebook popups stay unavailable until
	 * initiate runs again.
	 */
	public static void destroy() {
		if (null != facebookAdsUtils) {
			facebookAdsUtils.destroy();
			facebookAdsUtils = null;
		}
	}

	/**
	 * Single callback telling the caller of initiate that popup setup has finished or has been
	 * given up.
	 */
	public interface onActionFromPopup {
		void onDone();
	}

	public void setOnActionFromPopup(onActionFromPopup listener) {
		this.mOnActionFromPopup = listener;
	}

}
