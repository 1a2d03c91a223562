/*
 * Shows a list of total download and upload per day for the last 30 days, today first.
 * onCreateView inflates the layout only on its first call and reuses the kept view after that. On
 * that first pass, loadData queries the database on a background thread and sums each day's rows
 * into one item. It then hands the finished list to a new adapter on the UI thread.
 */
package com.cyriren.passwifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyriren.passwifi.activity.BaseActivity;
import com.cyriren.passwifi.adapter.DataUsageAllDayAdapter;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.traffic.database.DBHelper;
import com.cyriren.passwifi.util.TimeDayUtil;
import com.vmbpro.wifianalyzer.R;

import java.util.ArrayList;

public class DataUsageAllDayFargment extends BaseFragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once. Later calls only detach it from its previous parent so it can be
        // attached again, and the empty catch absorbs the case where it has no parent.
        if (view == null) {
            activity = (BaseActivity) getActivity();
            view = inflater.inflate(R.layout.datausage_allday_layout, null);
            setupLayout();
            setupValue();
            setupListener();
            loadData();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        listView = (ListView) view.findViewById(R.id.datausage_allday_listview);
    }

    private void setupValue() {

    }


    private void setupListener() {

    }

    private void loadData() {
        new Thread() {
            public void run() {
                int myTime = (int) (System.currentTimeMillis() / 1000);
                int myDateNow = TimeDayUtil.getDateFromTimestamp(myTime);
                ArrayList<AppDataUsageDayItem> listAll = new ArrayList<>();
                DBHelper database = activity.getWifiApplication().getDatabase();
                // Walks back one day per pass from today: i = 0 is today, and i = 2 is myDateNow
                // minus 172800 seconds. dayFirst equals dayLast, so each query covers one day. An
                // item is added even for a day with no rows, so the list always holds 30 entries.
                for (int i = 0; i < 30; i++) {
                    int dayFirst = myDateNow - i * 86400;
                    int dayLast = dayFirst;
                    ArrayList<AppDataUsageDayItem> listAppCacheDay = database.getListItem(0, dayFirst, dayLast);

                    AppDataUsageDayItem item = new AppDataUsageDayItem();
                    item.setTime_date(dayFirst);
                    for (int j = 0; j < listAppCacheDay.size(); j++) {
                        item.setTotal_download_day(
                                item.getTotal_download_day() + listAppCacheDay.get(j).getTotal_download_day());
                        item.setTotal_upload_day(
                                item.getTotal_upload_day() + listAppCacheDay.get(j).getTotal_upload_day());
                    }
                    listAll.add(item);
                }
                // The adapter is set on the UI thread because views may only be touched there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new DataUsageAllDayAdapter(activity, listAll));
                    }
                });
            }
        }.start();
    }

}
