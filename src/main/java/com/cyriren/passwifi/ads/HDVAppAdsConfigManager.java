/*
 * Keeps the ad config and popup bookkeeping as strings in the preferences store wrapped by
 * SharedPreferencesHDVAppAdsConfigUtil. The config is cached in a static field and saved as Gson
 * JSON under the key data; getConfig reads it back only while the cache is empty. The manager also
 * stores the time of the last full-screen popup in epoch milliseconds. It keeps a publish flag
 * tied to the app version name, so a different version reads the flag as 0.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.util.DeviceUtil;

public class HDVAppAdsConfigManager {
	private static HDVAppAdsConfig hdvAppConfig;
	
	/**
	 * The cache is updated before serialising, so getConfig returns the new object even if saving
	 * throws.
	 */
	public static void setConfig(Context context,
			HDVAppAdsConfig hdvAppConfig) {
		try {
			HDVAppAdsConfigManager.hdvAppConfig = hdvAppConfig;
			Gson gson = new Gson();
			String json_string = gson.toJson(hdvAppConfig);
			SharedPreferencesHDVAppAdsConfigUtil.setValue(context, "data", json_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once a config is cached it is never re-read. If the stored JSON is missing or does not
	 * parse, the result is null and the next call tries again.
	 */
	public static HDVAppAdsConfig getConfig(final Context context) {

		if (hdvAppConfig == null) {
			try {
				String json_string = SharedPreferencesHDVAppAdsConfigUtil.getValue(context, "data");
				Gson gson = new Gson();
				hdvAppConfig = gson.fromJson(json_string, HDVAppAdsConfig.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hdvAppConfig;
	}

	/**
	 * Returns 0 when nothing is stored or the value does not parse, which lets the first popup
	 * pass the delay check.
	 */
	public static long getTimeShowPopupAdsFullScreen(Context context) {
		String timeLast = SharedPreferencesHDVAppAdsConfigUtil.getValue(context, Constant.KEY_ADS_POPUP_FULLSCRENN_TIME);
		long timeBefor = 0;
		try {
			timeBefor = Long.valueOf(timeLast);
		} catch (Exception e) {
		}
		return timeBefor;
	}

	public static void setTimeShowPopupAdsFullScreen(Context context) {
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, Constant.KEY_ADS_POPUP_FULLSCRENN_TIME, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Saves the flag together with the current version name, so getPublishVersion can ignore it
	 * after the version changes.
	 */
	public static void setPublishVersion(Context context, int publish) {
		String versionNow = DeviceUtil.getVersionAppName(context);
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, "version", versionNow);
		SharedPreferencesHDVAppAdsConfigUtil.setValue(context, "publish", String.valueOf(publish));
	}

	/**
	 * Example: publish 1 saved under version name A reads as 1 while the app reports A, but as 0
	 * once it reports B. With no stored version the current one is assumed, so the stored flag is
	 * kept.
	 */
	public static int getPublishVersion(Context context) {
		String versionNow = DeviceUtil.getVersionAppName(context);
		String strVersionOld = SharedPreferencesHDVAppAdsConfigUtil.getValue(context, "version");
		if (strVersionOld == null || strVersionOld.length() == 0)
			strVersionOld = versionNow;
		int publish = 0;
		try {
			String strPublish = SharedPreferencesHDVAppAdsConfigUtil.getValue(context, "publish");
			if (strPublish == null || strPublish.length() == 0) {
				publish = 0;
			} else {
				publish = Integer.valueOf(strPublish);
			}
		} catch (Exception e) {
		}
		if (!versionNow.equals(strVersionOld)) {
			publish = 0;
		}
		return publish;
	}
}
