/*
 * Shows the splash screen, records the installed version, and moves on to MainActivity once an ad
 * popup finishes or a timeout passes. onCreate resets the stored rooted flag whenever the stored
 * version name is missing or differs from the package's. The first resume starts three threads.
 * One sets isDone after seven seconds. One looks up the public IP and country, fetches an ads
 * config and then shows the full-screen ad on the UI thread, whose done callback also sets isDone.
 * The third waits for isDone, saves the root view size and launches MainActivity.
 */
package com.cyriren.passwifi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.ads.HDVAppAdsConfig;
import com.cyriren.passwifi.traffic.DataUsageUtil;
import com.cyriren.passwifi.util.DeviceUtil;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.vmbpro.wifianalyzer.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uses the inherited activity reference for the package manager, the application object and
 * UI-thread work.
 */
public class SplashActivity extends BaseActivity {

   /**
    * Written by the timeout thread and by the ad popup callback, read by the waiter thread.
    */
   private volatile boolean isDone = false;
   /**
    * Set on the first resume, so a later resume starts no second round of threads.
    */
   private boolean isStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        setupGA();

        Fabric.with(this, new Crashlytics());

        // A first run (nothing stored) or a changed version sets the rooted flag to "false" and
        // stores the new version name. An unchanged version leaves both as they are. Any failure,
        // such as the package not being found, is ignored so the splash still shows.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String storedVersionName = SharedPreferencesGlobalUtil.getValue(this, "versionName");
            if (storedVersionName == null) {
                SharedPreferencesGlobalUtil.setValue(this, Utils.PREF_KEY_ROOTED, "false");
                SharedPreferencesGlobalUtil.setValue(this, "versionName", pInfo.versionName);
            } else {
                if (!storedVersionName.equals(pInfo.versionName)) {
                    SharedPreferencesGlobalUtil.setValue(this, Utils.PREF_KEY_ROOTED, "false");
                    SharedPreferencesGlobalUtil.setValue(this, "versionName", pInfo.versionName);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the UI language and applies it to the resources. A stored language wins; otherwise the
     * default locale's country code is used. "vn" maps to "vi", and anything other than "vi"
     * becomes "en". For example, a device with country "VN" and nothing stored gets "vn", then
     * "vi", while country "FR" gives "fr", which falls back to "en". The result is saved, so later
     * calls take the stored path.
     */
    private void updateViewLanguage() {
        String strLang = SharedPreferencesGlobalUtil.getValue(this, "language");
        if (TextUtils.isEmpty(strLang)) strLang = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(strLang)) {
            strLang = strLang.toLowerCase();
            if (strLang.equals("vn"))
                strLang = "vi";
        } else {
            // Reached only when both the stored value and the country code are empty.
            strLang = "en";
        }
        if (!strLang.equals("vi")) {
            strLang = "en";
        }

        SharedPreferencesGlobalUtil.setValue(this, "language", strLang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // Writes the locale onto the resources' configuration and pushes it back, so strings
        // loaded after this call use the chosen language.
        conf.locale = new Locale(strLang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a language stored elsewhere is applied on return, while the
        // threads below start only once.
        updateViewLanguage();
        if (isStarted) {
            return;
        }
        isStarted = true;
        // sau 7s vao app, khong doi popup nua
        new Thread() {
            @Override
            public void run() {
                // The fallback thread sets isDone after 7000 ms, so the app opens even if the ad
                // callback never fires; an interrupt skips setting it.
                try {
                    Thread.sleep(7000);
                    isDone = true;
                    Utils.d("het 7s. vao app, khong doi popup");
                } catch (Exception e) {
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The lookup uses 5-second connect, read and write timeouts. On success the ip
                    // and country go to the application object; on a non-success response the body
                    // is closed unread. Any exception, including a missing JSON key, is logged and
                    // the thread carries on to the next step.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(5, TimeUnit.SECONDS);
                    client.setReadTimeout(5, TimeUnit.SECONDS);
                    client.setWriteTimeout(5, TimeUnit.SECONDS);
                    com.squareup.okhttp.Request requestIpInfo = new com.squareup.okhttp.Request.Builder()
                            .url("https://ipinfo.io/json")
                            .build();
                    com.squareup.okhttp.Response responseIpInfo = client.newCall(requestIpInfo).execute();
                    if (responseIpInfo.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(responseIpInfo.body().string());
                        String ip = jsonObject.getString("ip");
                        String country = jsonObject.getString("country");

                        activity.getWifiApplication().setIpPublic(ip);
                        activity.getWifiApplication().setCountry(country);
                    } else {
                        responseIpInfo.body().close();
                    }
                    Log.d("DevLog", "done request ipInfo");
                } catch (Exception e) {
                    Utils.e("error get ipinfo: " + e.getMessage());
                }

                // Below API 23 (M) the daily data usage cache is refreshed here, off the UI
                // thread.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
                    DataUsageUtil.updateCacheDataDay(SplashActivity.this);

                try {
                    // Uses the country just set, or whatever the application already held if the
                    // lookup failed. It is sent with the device id, version name and fixed fields
                    // as query parameters.
                    String country = activity.getWifiApplication().getCountry();
                    HashMap<String, String> hashMap = new HashMap<>();
                    String deviceID = DeviceUtil.getDeviceId(activity);
                    String os = "android";
                    String version = "";
                    try {
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                        version = pInfo.versionName;
                    } catch (Exception e) {
                    }
                    hashMap.put("deviceID", deviceID);
                    hashMap.put("date_install", "2017-01-01");
                    hashMap.put("time_install", "2017-01-01 00:00:00");
                    hashMap.put("version", version);
                    hashMap.put("os", os);
                    hashMap.put("country", country);
                    hashMap.put("org", "");
                    hashMap.put("code", "50770");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // HashMap iteration order decides the parameter order in the query string, so
                    // that order is not fixed.
                    Set<String> keySet = hashMap.keySet();
                    for (String key : keySet) {
                        nameValuePairs.add(new BasicNameValuePair(key, hashMap.get(key)));
                    }
                    // Joins the pairs as key=value separated by &, each part encoded in UTF-8.
                    String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
                    String url = "https://sdk.adcontrol.example/android/apps/control-new.php?" + paramString;
                    Log.v("DevLog", "url update: " + url);

                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(5, TimeUnit.SECONDS);
                    client.setReadTimeout(5, TimeUnit.SECONDS);
                    client.setWriteTimeout(5, TimeUnit.SECONDS);
                    com.squareup.okhttp.Request requestControl = new com.squareup.okhttp.Request.Builder()
                            .url(url)
                            .build();
                    com.squareup.okhttp.Response responseControl = client.newCall(requestControl).execute();
                    // A successful body is parsed with Gson into HDVAppAdsConfig and stored on the
                    // application before the popup is created below. A failed request or parse
                    // leaves the earlier config in place.
                    if (responseControl.isSuccessful()) {
                        final String result = responseControl.body().string();
                        Gson gson = new Gson();
                        HDVAppAdsConfig appConfig = gson.fromJson(result, HDVAppAdsConfig.class);
                        activity.getWifiApplication().setAppAdsConfig(appConfig);
                    } else {
                        responseControl.body().close();
                    }
                } catch (Exception e) {
                    Utils.e("error get config ads: " + e.getMessage());
                }

                // The popup is created only after both requests have finished or failed, and it
                // runs on the UI thread. Its onDone callback sets isDone, which can release the
                // waiting thread before the seven-second fallback does.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdsFullScreen adsFullScreen = new AdsFullScreen();
                        adsFullScreen.setOnActionFromPopup(new AdsFullScreen.onActionFromPopup() {
                            @Override
                            public void onDone() {
                                try {
                                    isDone = true;
                                    Utils.d("load xong popup. vao app");
                                } catch (Exception e) {
                                }
                            }
                        });
                        adsFullScreen.setTimeDelayAds(0);
                        adsFullScreen.initiate(activity);
                    }
                });
            }
        }.start();

        // load xong data, service vao tu dong
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits at least 1500 ms, then polls isDone every 100 ms; the flag being
                    // volatile makes the other threads' writes visible here. Together with the
                    // fallback thread, the splash lasts from 1.5 to about 7 seconds, and an
                    // interrupt ends the wait early.
                    Thread.sleep(1500);
                    while (!isDone) {
                        Thread.sleep(100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reads the root view size after the wait and stores it as strings under
                // widthScreen and heightScreen in the global preferences.
                View main_root = activity.findViewById(R.id.main_root);
                int widthScreen = main_root.getWidth();
                int heightScreen = main_root.getHeight();

                SharedPreferencesGlobalUtil.setValue(getApplicationContext(), "widthScreen", String.valueOf(widthScreen));
                SharedPreferencesGlobalUtil.setValue(getApplicationContext(), "heightScreen", String.valueOf(heightScreen));

                MainActivity.isRunning = true;
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                // Finishing one second after startActivity keeps the splash in place while
                // MainActivity opens.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                activity.finish();
            }
        }.start();
    }

}
