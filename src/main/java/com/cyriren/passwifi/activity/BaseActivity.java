package com.cyriren.passwifi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.cyriren.passwifi.global.Constant;
import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.util.AppIconRequestHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of every activity: the activity itself as a field, the application, analytics events and
 * app icons.
 */
public class BaseActivity extends FragmentActivity {

    public BaseActivity activity;

    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    public WifiApplication getWifiApplication() {
        return (WifiApplication) getApplication();
    }

    public void setupGA() {
        tracker = GoogleAnalytics.getInstance(this).newTracker(Constant.APP_GA_KEY);
    }

    /**
     * label and value are optional (null leaves them out). Activities that never called setupGA
     * (an ad click can send from any activity) get their tracker here.
     */
    public void sendGA(String category, String action, String label, Long value) {
        if (tracker == null) {
            setupGA();
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }
        tracker.send(builder.build());
    }

    /**
     * Loads an installed app's icon through the icon Picasso, whose AppIconRequestHandler serves
     * the "pname:" uris.
     */
    public void loadImageIconApp(ImageView imageView, String packageName) {
        getWifiApplication().getPicassoIconApp()
                .load(Uri.parse(AppIconRequestHandler.SCHEME_PNAME + ":" + packageName))
                .into(imageView);
    }
}
