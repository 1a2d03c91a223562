/*
 * Shows a list of scanned Wi-Fi networks, one row per ItemWifi in the list the host fragment
 * passes in. The row text and icons come from that item, while channel and distance come from the
 * latest WiFiData pushed through update(). Each update() replaces the stored scan details and asks
 * the list to redraw. getView then matches each row to a scan detail by BSSID. Rows with no match
 * hide the channel and distance fields. The list is shared with the fragment and is read on every
 * getCount/getView call, so the fragment must call notifyDataSetChanged after changing it.
 */
package com.cyriren.passwifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.fragment.WifiListHostFragment;
import com.cyriren.passwifi.model.ItemWifi;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.wifi.model.WiFiData;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;
import com.vrem.wifianalyzer.wifi.scanner.UpdateNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiListAdapter extends BaseAdapter implements UpdateNotifier {

    private ArrayList<ItemWifi> listWifi;
    private WifiListHostFragment fragment;
    private MainActivity activity;
    private LayoutInflater layoutInflater;

    /**
     * Scan details from the most recent update() call, looked up by BSSID in getView; it starts
     * empty, so channel and distance stay hidden until the first scan arrives.
     */
    private ArrayList<WiFiDetail> listWifiDetail = new ArrayList<>();
    /**
     * When true, the first row's name is drawn in red and every other row in black; when false,
     * every row is black.
     */
    private boolean isOpen = false;

    /**
     * The fragment's activity is cast to MainActivity, so the adapter throws a ClassCastException
     * if it is hosted anywhere else.
     */
    public WifiListAdapter(WifiListHostFragment fragment, ArrayList<ItemWifi> listWifi, boolean isOpen) {
        this.fragment = fragment;
        this.listWifi = listWifi;
        this.isOpen = isOpen;
        this.activity = (MainActivity) fragment.getActivityApp();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listWifi.size();
    }

    @Override
    public Object getItem(int position) {
        return listWifi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public void update(@NonNull WiFiData wiFiData) {
        // Clearing first drops BSSIDs that were absent from the latest scan, so their rows stop
        // showing stale channel and distance values.
        listWifiDetail.clear();
        List<WiFiDetail> wiFiDetails = wiFiData.getWiFiDetails();
        for (WiFiDetail wiFiDetail : wiFiDetails) {
            listWifiDetail.add(wiFiDetail);
        }

        // Redrawing makes getView run again for visible rows, which is the only place the new scan
        // details take effect.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; its child views are found once
        // and cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wifi_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.wifi_list_item_txt_name);
            viewHolder.imgStatus = (ImageView) convertView.findViewById(R.id.wifi_list_item_icon_status);
            viewHolder.imgQuality = (ImageView) convertView.findViewById(R.id.wifi_list_item_icon_strong);
            viewHolder.tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
            viewHolder.tvSecury = (TextView) convertView.findViewById(R.id.tvSecury);
            viewHolder.tvDis = (TextView) convertView.findViewById(R.id.tvDis);
            viewHolder.tvHz = (TextView) convertView.findViewById(R.id.tvHz);
            viewHolder.tvDbm = (TextView) convertView.findViewById(R.id.tvDbm);
            viewHolder.tvCh = (TextView) convertView.findViewById(R.id.tvCh);
            viewHolder.tvGach2 = (TextView) convertView.findViewById(R.id.tvGach2);
            viewHolder.tvGach3 = (TextView) convertView.findViewById(R.id.tvGach3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemWifi itemWifi = listWifi.get(position);
        // Example: name "Home" with BSSID "aa:bb" is shown as "Home (aa:bb)".
        viewHolder.txtName.setText(itemWifi.getName() + " (" + itemWifi.getBSSID() + ")");

        // The colour is set in every branch because a recycled row may still carry red from its
        // earlier position.
        if (isOpen) {
            if (position == 0) {
                viewHolder.txtName.setTextColor(Color.RED);
            } else {
                viewHolder.txtName.setTextColor(Color.BLACK);
            }

        } else {
            viewHolder.txtName.setTextColor(Color.BLACK);
        }

        viewHolder.tvSecury.setText(activity.getResources().getString(R.string.wifi_security) + ": " + itemWifi.getSecurityType());

        String band = "";
        // The band comes only from the frequency in MHz: 2437 is below 5000 and shows 2.4Ghz,
        // while 5180 shows 5Ghz.
        if (itemWifi.getFrequency() < 5000) {
            band = "2.4Ghz";
        } else {
            band = "5Ghz";
        }
        viewHolder.tvHz.setText(band);

        viewHolder.tvDbm.setText(itemWifi.getLevel() + "dBm");
        viewHolder.tvPercent.setText(itemWifi.getPercent() + "%");

        // Visibility is set both ways because the row view may be recycled from a connected
        // network.
        if (itemWifi.isConnected()) {
            viewHolder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgStatus.setVisibility(View.GONE);
        }
        // The locked or free icon set is chosen by isLockWifi, and quality 0 to 4 picks the
        // strength step; any other quality sets no drawable, so a recycled row keeps its previous
        // icon.
        if (itemWifi.isLockWifi()) {
            if (itemWifi.getQuality() == 0) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_lock_0));
            } else if (itemWifi.getQuality() == 1) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_lock_1));
            } else if (itemWifi.getQuality() == 2) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_lock_2));
            } else if (itemWifi.getQuality() == 3) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_lock_3));
            } else if (itemWifi.getQuality() == 4) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_lock_4));
            }
        } else {
            if (itemWifi.getQuality() == 0) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_free_0));
            } else if (itemWifi.getQuality() == 1) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_free_1));
            } else if (itemWifi.getQuality() == 2) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_free_2));
            } else if (itemWifi.getQuality() == 3) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_free_3));
            } else if (itemWifi.getQuality() == 4) {
                viewHolder.imgQuality.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_wifi_free_4));
            }
        }

        // A linear search runs over the latest scan for each row bound, and the first detail with
        // the same BSSID wins.
        boolean found = false;
        for (WiFiDetail wiFiDetail : listWifiDetail) {
            if (wiFiDetail.getBSSID().equals(itemWifi.getBSSID())) {
                viewHolder.tvGach2.setVisibility(View.VISIBLE);
                viewHolder.tvGach3.setVisibility(View.VISIBLE);
                viewHolder.tvCh.setVisibility(View.VISIBLE);
                viewHolder.tvCh.setText(activity.getResources().getString(R.string.wifi_list_channel) + ": " + wiFiDetail.getWiFiSignal().getChannelDisplay());
                viewHolder.tvDis.setVisibility(View.VISIBLE);
                // The distance is shown with one decimal and the English locale, so 12.345 becomes
                // "12.3m" whatever the device locale is.
                viewHolder.tvDis.setText(String.format(Locale.ENGLISH, "%3.1fm", wiFiDetail.getWiFiSignal().getDistance()));
                found = true;
                break;
            }
        }

        // Without a match, all four scan-only views are hidden so a recycled row does not show
        // another network's channel or distance.
        if (!found) {
            viewHolder.tvCh.setVisibility(View.GONE);
            viewHolder.tvDis.setVisibility(View.GONE);
            viewHolder.tvGach2.setVisibility(View.GONE);
            viewHolder.tvGach3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row so that findViewById runs only once per row view.
     */
    class ViewHolder {
        TextView txtName;
        ImageView imgStatus;
        ImageView imgQuality;
        TextView tvPercent;

        TextView tvSecury;
        TextView tvDis;
        TextView tvHz;
        TextView tvDbm;
        TextView tvCh;

        TextView tvGach2;
        TextView tvGach3;
    }
}
