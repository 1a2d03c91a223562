/*
 * Shows an untitled dialog anchored to the bottom of the screen for one Wi-Fi network, letting the
 * user connect to it, forget it, or cancel. The network's name fills the title. Connect and forget
 * each show a full-screen ad first, hand the network to ConnectToWifi or the WifiConnector, then
 * close the dialog, while cancel only closes it.
 */
package com.cyriren.passwifi.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.global.CallbackSuccess;
import com.cyriren.passwifi.global.ConnectToWifi;
import com.cyriren.passwifi.model.ItemWifi;
import com.cyriren.passwifi.util.WifiConnector;
import com.vmbpro.wifianalyzer.R;

public class DialogConnectWifi {

    public static void showDialog(final MainActivity activity, final WifiConnector wifiConnector, final ItemWifi itemWifi, final CallbackSuccess callbackSuccess) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        dialog.setContentView(R.layout.dialog_connect_wifi);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Uses the shorter screen side so the dialog has the same width in either orientation; for
        // example, 1080×1920 and 1920×1080 both give 1080.
        int width = displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels : displaymetrics.heightPixels;

        // Only the width is fixed; the height wraps the inflated content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_connect_txt_title);
        txtTitle.setText(itemWifi.getName());

        View btnConnect = dialog.findViewById(R.id.dialog_connect_btn_connect);
        View btnForget = dialog.findViewById(R.id.dialog_connect_btn_forget);
        View btnCancel = dialog.findViewById(R.id.dialog_connect_btn_cancel);

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsFullScreen.showAds(activity);
                // The same callback given to showDialog is passed on, so the caller learns the
                // outcome from ConnectToWifi rather than from this dialog.
                ConnectToWifi.connectWifi(activity, wifiConnector, itemWifi, null, callbackSuccess);
                dialog.dismiss();
            }
        });

        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsFullScreen.showAds(activity);
                // Forgets the network by the same name value that is shown in the title.
                wifiConnector.forgetWifiNetwork(itemWifi.getName());
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set before show so the window opens at the bottom edge, centered horizontally.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.show();
    }
}
