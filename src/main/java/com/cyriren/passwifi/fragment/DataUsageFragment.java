/*
 * Hosts the data usage screen: three tab pages for all, mobile and wifi traffic in a ViewPager
 * under sliding tabs, plus a menu that picks the time range. Each load runs on a background thread
 * and shows the progress bar through the UI thread. It then passes the same list of per-app items
 * to all three page fragments, which the pager adapter owns. onStart always loads today's usage;
 * the menu can load yesterday, 7 or 30 days from the database, or open the all-day activity.
 * Full-screen ads are shown on page changes and on most menu picks.
 */
package com.cyriren.passwifi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.cyriren.passwifi.activity.DataUsageAllDayActivity;
import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.DataUsagePagerAdapter;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.traffic.DataUsageUtil;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.DeviceUtil;
import com.cyriren.passwifi.util.TimeDayUtil;
import com.cyriren.passwifi.util.Utils;
import com.cyriren.passwifi.view.SlidingTabLayout;
import com.vmbpro.wifianalyzer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataUsageFragment extends BaseFragment {
    /**
     * These values are the tab positions and the tab index each page fragment switches on.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_MOBILE = 1;
    public static final int TAB_WIFI = 2;

    /**
     * Set in onCreateView. The loader threads use it to post work to the UI thread and to reach
     * the database.
     */
    private MainActivity activity;
    private View btnMenu;
    private View progressBar;

    // Tab
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private DataUsagePagerAdapter adapterPager;

    private ListPopupWindow popupWindowMenu;
    /**
     * Time in milliseconds of the last menu open, close or dismiss; showListMenu ignores taps that
     * come less than 400 ms after it.
     */
    private long timeClickMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and kept. On later calls the view is detached from its old parent, and a
        // missing parent is swallowed by the empty catch.
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.datausage_layout, null);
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

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen shows today's usage again, whatever
        // range the menu had chosen.
        loadDataUsageToday();
    }

    private void setupLayout() {
        btnMenu = view.findViewById(R.id.datausage_btn_menu);
        progressBar = view.findViewById(R.id.datausage_progressbar);

        viewPager = (ViewPager) view.findViewById(R.id.datausage_viewpager);
        // A limit of 2 with three pages keeps every page alive, so all three page fragments have
        // their views when a load hands them data.
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.tab_indicator_text);
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.holo_orange_light));
        slidingTabLayout.setDistributeEvenly(true);
    }

    private void setupValue() {
        adapterPager = new DataUsagePagerAdapter(getFragmentManager(), this);
        viewPager.setAdapter(adapterPager);
        slidingTabLayout.setViewPager(viewPager);
    }

    private void setupListener() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListMenu(btnMenu);
            }
        });

        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AdsFullScreen.showAds(activity);
                // The adapter is told the new position after a full-screen ad is requested on each
                // tab change.
                adapterPager.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Toggles the menu: a tap while it is open dismisses it, otherwise a new popup is built. If a
     * tap at 1000 ms opens it, a tap at 1300 ms is ignored and one at 1400 ms or later closes it.
     */
    private void showListMenu(View v) {
        if (System.currentTimeMillis() - timeClickMenu >= 400) {
            if (popupWindowMenu != null) {
                timeClickMenu = System.currentTimeMillis();
                popupWindowMenu.dismiss();
                popupWindowMenu = null;
            } else {
                timeClickMenu = System.currentTimeMillis();
                popupWindowMenu = new ListPopupWindow(activity);
                List<String> menuItems = Arrays.asList(getResources().getStringArray(R.array.data_usage_menu_time));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.menu_dropdown_item,
                        menuItems);
                popupWindowMenu.setAnchorView(v);
                popupWindowMenu.setAdapter(adapter);
                // The popup is the screen width divided by 2.2, so a 1080-pixel screen gives 490
                // after truncation.
                popupWindowMenu.setWidth((int) (DeviceUtil.getWidthScreen(activity) / 2.2f));
                popupWindowMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the order of the data_usage_menu_time array. 0 reloads
                        // today, 1 to 3 are passed on as the range mode, and 4 opens the all-day
                        // activity without an ad; any other position only closes the menu.
                        switch (position) {
                            case 0:
                                AdsFullScreen.showAds(activity);
                                loadDataUsageToday();
                                break;
                            case 1:
                            case 2:
                            case 3:
                                AdsFullScreen.showAds(activity);
                                loadDataUsageBefore(position);
                                break;
                            case 4:
                                Intent intent = new Intent(activity, DataUsageAllDayActivity.class);
                                activity.startActivity(intent);
                                break;
                        }
                        // Resetting the timestamp and the field here means the next tap, 400 ms
                        // later, builds a new popup instead of dismissing this one.
                        timeClickMenu = System.currentTimeMillis();
                        popupWindowMenu.dismiss();
                        popupWindowMenu = null;
                    }
                });
                // Covers dismissals the item listener does not see, such as a tap outside the
                // popup. The field is cleared, so the next tap opens a fresh menu.
                popupWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        timeClickMenu = System.currentTimeMillis();
                        popupWindowMenu = null;
                    }
                });
                popupWindowMenu.show();
            }
        }
    }


    /**
     * Runs off the UI thread; the progress bar changes and the hand-over to the pages are posted back to it.
     */
    private void loadDataUsageToday() {
        new Thread() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                // This call runs on the worker thread, and the list it returns is what all three
                // pages receive.
                final ArrayList<AppDataUsageDayItem> listAppCacheDay = DataUsageUtil.updateCacheDataDay(activity);
                Utils.d("size listAppCacheDay in fragment: " + listAppCacheDay.size());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All three tab fragments receive the same list; each copies and filters it for
                        // its own tab. Handed on from the UI thread, after the pager's layout has created
                        // their views.
                        adapterPager.getFragmentAll().loadDataUsage(listAppCacheDay);
                        adapterPager.getFragmentMobile().loadDataUsage(listAppCacheDay);
                        adapterPager.getFragmentWifi().loadDataUsage(listAppCacheDay);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * mode is the menu position 1, 2 or 3, the only values passed here; each picks a range of day
     * values for the database query.
     */
    private void loadDataUsageBefore(final int mode) {
        new Thread() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                // Seconds since the epoch as an int; the day values below are stepped from
                // myDateNow in whole days of 86400 seconds.
                int myTime = (int) (System.currentTimeMillis() / 1000);
                int myDateNow = TimeDayUtil.getDateFromTimestamp(myTime);
                int dayFirst = 0;
                int dayLast = 0;
                // With myDateNow = D, mode 1 asks for D - 86400 to D - 86400 (yesterday only),
                // mode 2 for D - 604800 to D, and mode 3 for D - 2592000 to D. Both bounds stay 0
                // for any other mode.
                switch (mode) {
                    case 1:
                        // 1 day
                        dayFirst = myDateNow - 86400;
                        dayLast = myDateNow - 86400;
                        break;
                    case 2:
                        // 7 days
                        dayFirst = myDateNow - 86400 * 7;
                        dayLast = myDateNow;
                        break;
                    case 3:
                        // 30 days
                        dayFirst = myDateNow - 86400 * 30;
                        dayLast = myDateNow;
                        break;
                }
                // Queried on the worker thread. The result goes to the pages the same way as in
                // the today load, but without the cache update step.
                final ArrayList<AppDataUsageDayItem> listAppCacheDay = activity.getWifiApplication().getDatabase()
                        .getListItem(0, dayFirst, dayLast);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterPager.getFragmentAll().loadDataUsage(listAppCacheDay);
                        adapterPager.getFragmentMobile().loadDataUsage(listAppCacheDay);
                        adapterPager.getFragmentWifi().loadDataUsage(listAppCacheDay);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }
}
