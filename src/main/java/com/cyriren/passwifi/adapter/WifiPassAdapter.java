/*
 * Lists saved networks as a name line and a password line, each taken from a NetworkModel in the
 * list the activity passes in. Each row has a copy area and a share area. Copy shows a full-screen
 * ad, puts the password on the clipboard and shows a toast. Share opens the system chooser with
 * the name and password as plain text. Rows are recycled through a ViewHolder, and click listeners
 * are set again on every bind.
 */
package com.cyriren.passwifi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.global.ToastHDV;
import com.cyriren.passwifi.model.NetworkModel;
import com.cyriren.passwifi.util.DeviceUtil;
import com.vmbpro.wifianalyzer.R;

import java.util.ArrayList;

public class WifiPassAdapter extends BaseAdapter {

    private ArrayList<NetworkModel> listItem;
    private MainActivity activity;
    private LayoutInflater layoutInflater;

    public WifiPassAdapter(MainActivity activity, ArrayList<NetworkModel> listItem) {
        this.activity = activity;
        this.listItem = listItem;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wifi_pass_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rlCopy = (RelativeLayout) convertView.findViewById(R.id.rlCopy);
            viewHolder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rlShare);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.wifi_pass_item_txt_name);
            viewHolder.txtPass = (TextView) convertView.findViewById(R.id.wifi_pass_item_txt_pass);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is only printed, so the row may keep the text and listeners
        // of the item it showed before.
        try {
            // The item is final so the click listeners below can capture it; each bind captures
            // the current item.
            final NetworkModel item = listItem.get(position);
            viewHolder.txtName.setText(activity.getResources().getString(R.string.wifi_name) + ": " + item.getSsid());
            viewHolder.txtPass.setText(activity.getResources().getString(R.string.wifi_pass) + ": " + item.getPsk());

            // The listeners are replaced on each bind so a recycled row copies or shares its
            // current network, not the one it showed before.
            viewHolder.rlCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad call comes before the copy, but the copy and toast still run whether
                    // or not an ad was shown.
                    AdsFullScreen.showAds(activity);
                    DeviceUtil.copyTextToClipboard(activity, item.getPsk());
                    ToastHDV.show(activity, "Copied password to clipboard");
                }
            });

            viewHolder.rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared text has two lines: "Wifi Name: <ssid>" and "Wifi Pass: <psk>".
                    String share = "Wifi Name: " + item.getSsid() + "\nWifi Pass: " + item.getPsk();
                    try {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
                        // The chooser lets the user pick the target app; any failure to start it
                        // is caught and printed, so the tap then does nothing.
                        activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;

    }

    class ViewHolder {
        RelativeLayout rlCopy;
        RelativeLayout rlShare;
        TextView txtName;
        TextView txtPass;
    }
}
