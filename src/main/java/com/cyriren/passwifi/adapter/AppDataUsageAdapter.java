/*
 * Backs a list of per-app daily data usage rows, each showing the app name, icon, a formatted
 * amount and a progress bar for one tab. index_tab picks the figures: 0 is total, 1 is mobile, and
 * 2 is wifi, worked out as total minus mobile. Names come from the item, then from the
 * application's package-to-name map, and otherwise are loaded in batches of ten by
 * ThreadLoadAppName, which receives this adapter. Icons are loaded through
 * MainActivity.loadImageIconApp.
 */
package com.cyriren.passwifi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.ThreadLoadAppName;
import com.vmbpro.wifianalyzer.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppDataUsageAdapter extends BaseAdapter {
    private PackageManager packageManager;
    private HashMap<String, String> mapAppName;
    private MainActivity activity;
    private ArrayList<AppDataUsageDayItem> listItem;
    /**
     * Expected to be 0, 1 or 2; any other value leaves the amount at 0 and the progress bar as the
     * recycled view had it.
     */
    private int index_tab;
    private LayoutInflater layoutInflater;

    public AppDataUsageAdapter(MainActivity activity, ArrayList<AppDataUsageDayItem> listItem, int index_tab) {
        this.activity = activity;
        this.listItem = listItem;
        this.index_tab = index_tab;

        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        packageManager = activity.getPackageManager();
        mapAppName = activity.getWifiApplication().getMapAppName();
        // Locale.US symbols keep a dot as the decimal separator whatever the device locale, giving
        // 1.50 rather than 1,50.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        numberFormat = new DecimalFormat("0.00", otherSymbols);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A new row view is inflated only when there is none to recycle. Its child views are
        // cached in a ViewHolder tag so reused rows skip findViewById.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.datausage_app_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) view.findViewById(R.id.datausage_app_txt_item_app_name);
            viewHolder.txtDataUsage = (TextView) view.findViewById(R.id.datausage_app_txt_item_data_usage);
            viewHolder.imgIcon = (ImageView) view.findViewById(R.id.datausage_app_item_img_icon);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.datausage_app_item_progressbar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        AppDataUsageDayItem item = listItem.get(position);
        if(!TextUtils.isEmpty(item.getApp_name())){
            // A row that already has a name shows it followed by three spaces and its uid.
            viewHolder.txtName.setText(item.getApp_name()+"   "+item.getUid());
        }else{
            String appName = mapAppName.get(item.getPackage_name());
            if(!TextUtils.isEmpty(appName)) {
                item.setApp_name(appName);
                viewHolder.txtName.setText(item.getApp_name());
            }
            else{
                viewHolder.txtName.setText("");
                // Only rows at positions 0, 10, 20 and so on start a loader. Each covers its own
                // position and the nine after it, clipped to the list size; position 20 in a
                // 25-item list loads items 20 to 24. A nameless row elsewhere relies on the first
                // row of its block. A new thread starts each time such a first row is bound
                // without a name.
                if(position %10 ==0){
                    ArrayList<AppDataUsageDayItem> listToLoad = new ArrayList<AppDataUsageDayItem>();
                    for(int i=0;i<10;i++){
                        if(position + i <listItem.size())
                            listToLoad.add(listItem.get(position + i));
                    }
                    ThreadLoadAppName thread = new ThreadLoadAppName(activity, this, listToLoad);
                    thread.start();
                }
            }
        }

        activity.loadImageIconApp(viewHolder.imgIcon, item.getPackage_name());

        // The amount is treated as kilobytes, as the labels show. Under 1024 it prints KB, under
        // 1024*1024 it prints MB, and otherwise GB, always with two decimals. For example, 1536
        // gives 1.50 MB and 3145728 gives 3.00 GB.
        int totalDataUsage = 0;
        switch (index_tab) {
            case 0:
                totalDataUsage = item.getTotal_down_up_day();
                viewHolder.progressBar.setProgress(item.getRatioAll());
                break;
            case 1:
                totalDataUsage = item.getTotal_mobile_down_up_day();
                viewHolder.progressBar.setProgress(item.getRatioMobile());
                break;
            case 2:
                totalDataUsage = item.getTotal_down_up_day() - item.getTotal_mobile_down_up_day();
                viewHolder.progressBar.setProgress(item.getRatioWifi());
                break;
        }
        String strDataUsage;
        if (totalDataUsage < 1024) {
            strDataUsage = numberFormat.format(totalDataUsage) + " KB";
        } else if (totalDataUsage < (1024 * 1024)) {
            strDataUsage = numberFormat.format(totalDataUsage / 1024f) + " MB";
        } else {
            strDataUsage = numberFormat.format(totalDataUsage / (1024f * 1024f)) + " GB";
        }
        viewHolder.txtDataUsage.setText(strDataUsage);
        return view;
    }

    class ViewHolder {
        TextView txtName;
        TextView txtDataUsage;
        ImageView imgIcon;
        ProgressBar progressBar;
    }

    /**
     * Set once in the constructor and shared by every getView call.
     */
    private NumberFormat numberFormat;
}
