/*
 * Holds app-wide constants: analytics and app codes, timing values, preference file names, remote
 * endpoints, and string keys for stored settings and config data. Of these, WifiApplication reads
 * KEY_NETWORK_MONITOR and stores "true" or "false" under it.
 */
package com.cyriren.passwifi.global;

public class Constant {
	public static final String APP_GA_KEY = "UA-XXXXXXXX-X";

	/* Control Network Traffic - Floating View */
    public static final int ID_WINDOWN_NETWORK_MONITOR = 111111;

	public static final int TIME_OUT = 30000;
	public static final int TIME_ANIM_SCREEN = 900;
	public static final String SHARED_PREFERENCES_GLOBAL = "global_wifipass";
	public static final String SHARED_PREFERENCES_HDV_APP_ADS_CONFIG = "hdv_app_ads_config";
	public static final String URL_CONTROL_ADS = "http://sdk.app-vendor.example/android/apps/control-new.php";
	public static final String CODE_APP = "YOUR_APP_CODE";
	public static final String URL_PUT_TOKEN = "http://sdk.app-vendor.example/android/apps/register_token.php";
	public static final String URL_SPEED_TEST = "http://speedtest.tele2.net/1MB.zip";
	public static final String KEY_SPEED_TEST_URL = "speed_test_url";
	public static final String GCM_SENDER_ID = "";
	/* network monitor */
    public static final String KEY_NETWORK_MONITOR = "network_monitor";
	/* ads config */
    public static final String KEY_ADS_POPUP_FULLSCRENN_TIME = "ads_popup_fullscreen_time";
    /**
     * Key names used to look up fields in config data.
     */
    public static final String KEY_DATA = "data";
	public static final String KEY_PUBLISH = "publish";
	public static final String KEY_VERSION = "version";
	public static final String KEY_WIFI = "wifi";
	public static final String KEY_3G = "3G";
}
