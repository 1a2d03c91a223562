/*
 * Background thread that asks ipinfo.io for the public IP and country code and hands both to an
 * optional callback. A non-success status calls no callback, while an exception calls it with
 * "N/A" as the IP. When the context is an UpdateWidgetService, the thread publishes itself in the
 * static field while it runs and clears it at the end.
 */
package com.cyriren.passwifi.network;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.cyriren.passwifi.widget.UpdateWidgetService;

import org.json.JSONObject;

public class ThreadGetIpPublic extends Thread {

    private Context context;
    private CallbackGetIpPublic callbackGetIpPublic;

    /**
     * Non-null only while a thread started with an UpdateWidgetService context is running; a later
     * such thread overwrites it.
     */
    public static ThreadGetIpPublic threadGetIpPublic;

    public interface CallbackGetIpPublic{
        void getSuccess(String country, String ipPublic);
    }

    public ThreadGetIpPublic(Context context, CallbackGetIpPublic callbackGetIpPublic) {
        this.context = context;
        this.callbackGetIpPublic = callbackGetIpPublic;
    }

    @Override
    public void run() {

        if (UpdateWidgetService.class.isInstance(this.context)) {
            threadGetIpPublic = this;
        }

        // Country sent to the callback if an exception occurs before the response's country is
        // read.
        String country = "US";
        try {
            OkHttpClient client = new OkHttpClient();
            String url = "https://ipinfo.io/json";
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject json = new JSONObject(body);
                String ip = json.getString("ip");
                country = json.getString("country");

                if (this.callbackGetIpPublic != null){
                    this.callbackGetIpPublic.getSuccess(country, ip);
                }
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also runs when the success callback itself throws, so the callback can be
            // called twice.
            if (this.callbackGetIpPublic != null){
                this.callbackGetIpPublic.getSuccess(country, "N/A");
            }
        }

        if (UpdateWidgetService.class.isInstance(this.context)) {
            threadGetIpPublic = null;
        }
    }
}
