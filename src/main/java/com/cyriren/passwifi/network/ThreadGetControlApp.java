/*
 * Background thread that sends the device id, app version name, country and several fixed fields
 * as a GET query to a remote control endpoint. A successful response body is parsed with Gson into
 * HDVAppAdsConfig and stored on the activity's application object, and only then is loadAds posted
 * to the UI thread. A failed status or any exception just ends the thread, so loadAds is not
 * called and nothing is retried.
 */
package com.cyriren.passwifi.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.ads.HDVAppAdsConfig;
import com.cyriren.passwifi.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ThreadGetControlApp extends Thread {

    private MainActivity activity;

    public ThreadGetControlApp(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String country = activity.getWifiApplication().getCountry();

            HashMap<String, String> input = new HashMap<>();
            String deviceID = DeviceUtil.getDeviceId(activity);
            // Install date and time are fixed constants, not read from the device.
            String date_install = "2017-01-01";
            String time_install = "2017-01-01 00:00:00";
            String version = "";
            String os = "android";
            String org = "";
            String strCodeAds = "50770";

            // If the lookup fails, version stays empty and is still sent.
            try {
                //get version name in build.gradle
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                version = pInfo.versionName;
            } catch (Exception ex) {

            }

            input.put("deviceID", deviceID);
            input.put("date_install", date_install);
            input.put("time_install", time_install);
            input.put("version", version);
            input.put("os", os);
            input.put("country", country);
            input.put("org", org);
            input.put("code", strCodeAds);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // HashMap iteration order is unspecified, so the parameters can appear in any order in
            // the URL.
            for (String k : input.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(k, input.get(k)));
            }
            // Form-encodes the pairs as key=value joined by &, e.g. os=android&code=50770 among
            // the others.
            String params = URLEncodedUtils.format(nameValuePairs, "UTF-8");
            String urlGetControlApp = "https://sdk.example/android/apps/control-new.php?" + params;
            Log.v("ControlApp", "url update: " + urlGetControlApp);

            OkHttpClient client = new OkHttpClient();
            Request requestControl = new Request.Builder().url(urlGetControlApp).build();
            Response responseControl = client.newCall(requestControl).execute();
            if (responseControl.isSuccessful()) {
                //get response body
                String body = responseControl.body().string();
                //convert string to json model
                Gson gson = new Gson();
                HDVAppAdsConfig appConfig = gson.fromJson(body, HDVAppAdsConfig.class);

                // Stored before loadAds is posted, so the UI-thread callback sees this config.
                activity.getWifiApplication().setAppAdsConfig(appConfig);


                //run ui thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.loadAds();
                    }
                });
            } else {
                // The unread body is closed so the connection is released.
                responseControl.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
