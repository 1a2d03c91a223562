/*
 * Shows one tab of the data usage screen: apps listed by usage for the traffic type named by its
 * tab index, under a header with a ratio chart and the total. loadDataUsage copies the list it is
 * given. On a background thread it then sums the tab's totals, drops apps under 10, sorts the rest
 * largest first and fills per-item percentages and the chart's slices. The prepared list is then
 * copied into the adapter's list on the UI thread, the chart is redrawn, and the total and footer
 * are refreshed. The view is inflated once and reused on later onCreateView calls.
 */
package com.cyriren.passwifi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.AppDataUsageAdapter;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.ads.Thumbnail;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.DeviceUtil;
import com.cyriren.passwifi.view.DataUsageRatioView;
import com.vmbpro.wifianalyzer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One tab page listing apps by usage for a single traffic type chosen by its tab index.
 */
public class DataUsagePagerFragment extends BaseFragment {
    private MainActivity activity;
    private DataUsageFragment dataUsageFragment;
    /**
     * One of the TAB_ constants of DataUsageFragment. It picks which totals loadDataUsage counts
     * and sorts by, and which ratio it stores.
     */
    private int tabIndex;

    private ListView listView;
    private Thumbnail thumbnail;

    private View headerView;
    private DataUsageRatioView dataUsageRatioView;
    private TextView txtTotalData;

    /**
     * The list the adapter was built with. It is only refilled in place on the UI thread, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<AppDataUsageDayItem> listItem;
    private AppDataUsageAdapter adapter;

    public DataUsagePagerFragment() {

    }

    /**
     * The hosting fragment comes only through this constructor; the tab index is kept in the
     * arguments too, so a page that the system recreates with the empty constructor keeps its tab.
     */
    @SuppressLint("ValidFragment")
    public DataUsagePagerFragment(DataUsageFragment dataUsageFragment, int index_tab) {
        this.dataUsageFragment = dataUsageFragment;
        tabIndex = index_tab;
        Bundle arguments = new Bundle();
        arguments.putInt("TAB_INDEX", index_tab);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            tabIndex = getArguments().getInt("TAB_INDEX");
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.datausage_pager_layout, null);
            setupLayout();
            setupValue();
            setupListener();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        listView = (ListView) view.findViewById(R.id.datausage_pager_listview);
        // The header is added here, before setupValue sets the adapter, because ListView on older
        // Android versions rejects addHeaderView after setAdapter.
        headerView = activity.getLayoutInflater().inflate(R.layout.datausage_list_header, null);
        listView.addHeaderView(headerView);

        dataUsageRatioView = (DataUsageRatioView) headerView.findViewById(R.id.datausage_header_datausageratioview);
        txtTotalData = (TextView) headerView.findViewById(R.id.datausage_header_txt_total);

        // Thumbnail
        thumbnail = new Thumbnail(getContext());
        thumbnail.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void setupValue() {
        listItem = new ArrayList<AppDataUsageDayItem>();
        adapter = new AppDataUsageAdapter(activity, listItem, tabIndex);
        listView.setAdapter(adapter);
    }

    private void setupListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdsFullScreen.showAds(activity);
            }
        });
    }

    public AppDataUsageAdapter getAdapter() {
        return adapter;
    }

    public void loadDataUsage(ArrayList<AppDataUsageDayItem> listAppFull) {
        final ArrayList<AppDataUsageDayItem> listAppCacheDay = new ArrayList<>();
        // Each page gets the same list from DataUsageFragment, and the worker below removes and
        // sorts entries, so it works on its own copy.
        listAppCacheDay.addAll(listAppFull);
        new Thread() {
            // starts at 1 so the ratio division never divides by zero
            long totalDataUsage = 1;

            public void run() {
                // Any other tab index skips the work: the copy is shown unfiltered and the total
                // stays at its start value.
                switch (tabIndex) {
                    case DataUsageFragment.TAB_ALL:
                        setupTabAll();
                        break;
                    case DataUsageFragment.TAB_MOBILE:
                        setupTabMobile();
                        break;
                    case DataUsageFragment.TAB_WIFI:
                        setupTabWifi();
                        break;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's list is changed only here, on the UI thread, and is
                        // followed at once by notifyDataSetChanged, as ListView expects.
                        listItem.clear();
                        listItem.addAll(listAppCacheDay);
                        adapter.notifyDataSetChanged();
                        // The chart's ratio list was filled on the worker thread, so it is only
                        // redrawn now.
                        dataUsageRatioView.invalidate();
                        headerView.setVisibility(View.VISIBLE);
                        // The pre-decrement undoes the start value of 1: usages of 500 and 300
                        // give a total of 801, and 800 bytes are shown.
                        txtTotalData.setText(DeviceUtil.convertByteToData(--totalDataUsage));

                        // Removing before adding keeps exactly one footer, however many loads run.
                        listView.removeFooterView(thumbnail);
                        listView.addFooterView(thumbnail);
                    }
                });
            }

            // Every item's usage is added to the total, including items removed below, so small
            // apps still count toward 100 percent. remove(i--) keeps the index on the element that
            // slides into the freed slot.
            private void setupTabAll() {
                // Count total datausage
                for (int i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);
                    totalDataUsage += item.getTotal_down_up_day();

                    // remove app if datausage < 10
                    if (item.getTotal_down_up_day() < 10) {
                        listAppCacheDay.remove(i--);
                    }
                }

                // Sorts largest first: the comparator returns -1 when the first item uses more.
                Collections.sort(listAppCacheDay, new Comparator<AppDataUsageDayItem>() {
                    @Override
                    public int compare(AppDataUsageDayItem item1, AppDataUsageDayItem item2) {
                        return item1.getTotal_down_up_day() > item2.getTotal_down_up_day() ? -1
                                : item1.getTotal_down_up_day() == item2.getTotal_down_up_day() ? 0 : 1;
                    }
                });

                ArrayList<Integer> listRatio = dataUsageRatioView.getRatioList();
                listRatio.clear();

                int i;
                for (i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);

                    // The long cast is applied before multiplying, so usage * 100 cannot overflow
                    // int. For example, 250 bytes of a total of 1001 gives 25000 / 1001 = 24.
                    int ratio = (int) ((long) item.getTotal_down_up_day() * 100 / totalDataUsage);

                    item.setRatioAll(ratio);

                    // After the sort these are the five largest apps, which become the chart's
                    // first slices.
                    if (listRatio.size() < 5) {
                        listRatio.add(ratio);
                    }
                }

                int totalRatio = 0;
                for (i = 0; i < listRatio.size(); i++) {
                    totalRatio += listRatio.get(i);
                }

                // The last slice is whatever the top five leave, truncation included: ratios 40,
                // 30, 10, 5 and 3 sum to 88, giving a slice of 12.
                listRatio.add(100 - totalRatio);
            }

            // Same steps as setupTabAll, but using each item's mobile totals and storing the
            // mobile ratio. An app is dropped here for low mobile usage even if its other usage is
            // large.
            private void setupTabMobile() {
                // Count total datausage
                for (int i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);
                    totalDataUsage += item.getTotal_mobile_down_up_day();

                    // remove app with mobile datausage < 10
                    if (item.getTotal_mobile_down_up_day() < 10) {
                        listAppCacheDay.remove(i--);
                    }
                }

                Collections.sort(listAppCacheDay, new Comparator<AppDataUsageDayItem>() {
                    @Override
                    public int compare(AppDataUsageDayItem item1, AppDataUsageDayItem item2) {
                        return item1.getTotal_mobile_down_up_day() > item2.getTotal_mobile_down_up_day() ? -1
                                : item1.getTotal_mobile_down_up_day() == item2.getTotal_mobile_down_up_day() ? 0 : 1;
                    }
                });

                int i;
                ArrayList<Integer> listRatio = dataUsageRatioView.getRatioList();
                listRatio.clear();
                for (i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);

                    int ratio = (int) ((long) item.getTotal_mobile_down_up_day() * 100 / totalDataUsage);

                    item.setRatioMobile(ratio);

                    if (listRatio.size() < 5) {
                        listRatio.add(ratio);
                    }
                }

                int totalRatio = 0;
                for (i = 0; i < listRatio.size(); i++) {
                    totalRatio += listRatio.get(i);
                }

                listRatio.add(100 - totalRatio);
            }

            // Same steps as setupTabAll for the wifi totals, storing the wifi ratio.
            private void setupTabWifi() {
                // Count total datausage
                for (int i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);
                    totalDataUsage += item.getTotal_wifi_down_up_day();

                    // remove app with wifi datausage < 10
                    if (item.getTotal_wifi_down_up_day() < 10) {
                        listAppCacheDay.remove(i--);
                    }
                }

                Collections.sort(listAppCacheDay, new Comparator<AppDataUsageDayItem>() {
                    @Override
                    public int compare(AppDataUsageDayItem item1, AppDataUsageDayItem item2) {
                        return item1.getTotal_wifi_down_up_day() > item2.getTotal_wifi_down_up_day() ? -1
                                : item1.getTotal_wifi_down_up_day() == item2.getTotal_wifi_down_up_day() ? 0 : 1;
                    }
                });

                int i;
                ArrayList<Integer> listRatio = dataUsageRatioView.getRatioList();
                listRatio.clear();
                for (i = 0; i < listAppCacheDay.size(); i++) {
                    AppDataUsageDayItem item = listAppCacheDay.get(i);

                    int ratio = (int) ((long) item.getTotal_wifi_down_up_day() * 100 / totalDataUsage);

                    item.setRatioWifi(ratio);

                    if (listRatio.size() < 5) {
                        listRatio.add(ratio);
                    }
                }

                int totalRatio = 0;
                for (i = 0; i < listRatio.size(); i++) {
                    totalRatio += listRatio.get(i);
                }

                listRatio.add(100 - totalRatio);
            }
        }.start();
    }
}
