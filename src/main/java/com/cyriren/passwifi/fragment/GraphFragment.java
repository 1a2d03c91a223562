/*
 * Shows the graph pages in a ViewPager with sliding tabs, plus a menu button whose dropdown either
 * toggles the WiFi band or opens an SSID filter popup. onCreateView inflates the layout only once,
 * then runs setupLayout, setupValue and setupListener in that order, because each step uses the
 * fields the previous one filled. The dropdown and the timeClickMenu timestamp are shared by
 * showListMenu and its listeners, which together ignore clicks that come too soon after the last
 * change. A band toggle or a saved filter is written to MainContext and then followed by
 * notifyDataSetChanged on the pager adapter, so the pages rebuild.
 */
package com.cyriren.passwifi.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyriren.passwifi.adapter.GraphPagerAdapter;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.util.DeviceUtil;
import com.cyriren.passwifi.util.Utils;
import com.cyriren.passwifi.view.SlidingTabLayout;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.MainContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GraphFragment extends BaseFragment {
    private static final char SEPARATOR_CHAR = ' ';
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private GraphPagerAdapter adapter;
    private ImageView ivBtnMenu;
    private ListPopupWindow popupWindowMenu;
    private long timeClickMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused on later calls. A reused view must first be
        // detached from its previous parent, because a view can have only one parent; the
        // exception is ignored when there is no parent to remove it from.
        if (view == null)
        {
            view = inflater.inflate(R.layout.graph_layout, null);

            setupLayout();

            setupValue();

            setupListener();
        }
        else
            try
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            catch (Exception ignored)
            {
            }

        return super.onCreateView(inflater, container, savedInstanceState);

    }


    private void setupLayout()
    {
        viewPager = (ViewPager) view.findViewById(R.id.graph_viewpager);
        // Keeps two pages on each side of the current one alive, so swiping between nearby graphs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(2);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.graph_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.tab_indicator_text);
        slidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity, R.color.holo_orange_light));
        slidingTabLayout.setDistributeEvenly(true);

        ivBtnMenu = (ImageView) view.findViewById(R.id.btn_menu_graph);
    }

    private void setupValue()
    {
        // The adapter is kept in a field so that the band toggle and the filter popup can later
        // call notifyDataSetChanged on it.
        adapter = new GraphPagerAdapter(getFragmentManager(), getActivity());

        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager);


    }

    private void setupListener()
    {
        ivBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListMenu(ivBtnMenu);
            }
        });

        // Selecting any tab, whether by swiping or by tapping, shows a full-screen ad.
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AdsFullScreen.showAds(activity);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Toggles the dropdown. If it is open, it is dismissed and the reference is cleared; otherwise
     * a new one is built, filled and shown.
     */
    private void showListMenu(View anchor)
    {
        // Debounce: the timestamp is refreshed on every open, close, item pick and dismiss. A call
        // 250 ms after any of these returns without doing anything, while one 500 ms later goes
        // ahead.
        if (System.currentTimeMillis() - timeClickMenu < 400L) return;

        if (popupWindowMenu != null)
        {
            timeClickMenu = System.currentTimeMillis();
            popupWindowMenu.dismiss();
            popupWindowMenu = null;
        }
        else
        {
            timeClickMenu = System.currentTimeMillis();
            popupWindowMenu = new ListPopupWindow(activity);
            // The 2.4 GHz item list is the default and is replaced by the 5 GHz list when the
            // current band setting is 5 GHz.
            List<String> menuItems = Arrays.asList(getResources().getStringArray(R.array.menu_graph_24));
            if (MainContext.INSTANCE.getSettings().getWiFiBand().isGHZ5())
                menuItems = Arrays.asList(getResources().getStringArray(R.array.menu_graph_5));

            ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(activity, R.layout.menu_dropdown_item, menuItems);
            popupWindowMenu.setAnchorView(anchor);
            popupWindowMenu.setAdapter(menuAdapter);
            // The dropdown is about 45% of the screen width. For example, 1080 px / 2.2 gives
            // 490.9, which is truncated to 490 px.
            popupWindowMenu.setWidth((int) (DeviceUtil.getWidthScreen(activity) / 2.2f));

            popupWindowMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Items 0 and 1 both toggle the band and item 2 opens the filter. Any other
                    // position only closes the menu.
                    switch (position) {
                        case 0:
                        case 1:
                            AdsFullScreen.showAds(activity);
                            MainContext.INSTANCE.getSettings().toggleWiFiBand();
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            showFilter();
                            break;
                    }

                    timeClickMenu = System.currentTimeMillis();
                    popupWindowMenu.dismiss();
                    popupWindowMenu = null;
                }
            });

            // Clears the reference on every dismissal, including ones the code did not start, so
            // that the next showListMenu builds a fresh menu instead of trying to dismiss a stale
            // one.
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

    /**
     * Replaced with a new popup on every showFilter call; the Cancel and Filter listeners dismiss
     * whichever popup this field holds at that moment.
     */
    private PopupWindow popupWindowFilter = null;

    void showFilter() {

        // Building and showing the popup run inside one try block; any exception is swallowed, and
        // the popup then simply does not appear.
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View popupView = layoutInflater.inflate(R.layout.filter_popup_new, null);
            popupWindowFilter = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final EditText etFilter = (EditText) popupView
                    .findViewById(R.id.filterSSIDtext);
            // Prefills the text field with the current SSID filter values joined by single spaces,
            // so a filter holding Home and Cafe shows as "Home Cafe".
            etFilter.setText(StringUtils.join(MainContext.INSTANCE.getFilterAdapter().getSSIDAdapter().getValues(), SEPARATOR_CHAR));

            final CheckBox cbFilter = (CheckBox) popupView
                    .findViewById(R.id.cbFilter);

            TextView tvOnlyMyWifi = (TextView) popupView
                    .findViewById(R.id.tvOnlyMyWifi);
            // Tapping the label toggles the checkbox, so the label works like part of the
            // checkbox.
            tvOnlyMyWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbFilter.setChecked(!cbFilter.isChecked());
                }
            });

            TextView tvCancel = (TextView) popupView
                    .findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowFilter.dismiss();
                }
            });

            TextView tvFilter = (TextView) popupView
                    .findViewById(R.id.tvFilter);
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the checkbox ticked, the filter becomes the SSID of the current
                    // connection, split on spaces. Otherwise it becomes the typed text split on
                    // spaces. StringUtils.split drops empty tokens, so "Home  Cafe" gives {Home,
                    // Cafe}. The HashSet also removes duplicates.
                    popupWindowFilter.dismiss();
                    Set<String> values;
                    if (cbFilter.isChecked())
                        values = new HashSet<>(Arrays.asList(StringUtils.split(MainContext.INSTANCE.getScanner().getWiFiData().getConnection().getSSID(), SEPARATOR_CHAR)));
                    else
                        values = new HashSet<>(Arrays.asList(StringUtils.split(etFilter.getText().toString(), SEPARATOR_CHAR)));
                    if (values != null) {
                        // The new values replace the SSID filter and are saved, and the pager
                        // adapter is then notified so the graphs redraw with the filter applied.
                        MainContext.INSTANCE.getFilterAdapter().getSSIDAdapter().setValues(values);
                        Utils.v("values: " + values);
                        MainContext.INSTANCE.getFilterAdapter().save();

                        adapter.notifyDataSetChanged();

                        AdsFullScreen.showAds(activity);
                    }
                }
            });

            // A background drawable, together with outside-touchable and focusable, lets a touch
            // outside the popup or the back key dismiss it.
            popupWindowFilter.setBackgroundDrawable(new BitmapDrawable());
            popupWindowFilter.setOutsideTouchable(true);
            popupWindowFilter.setFocusable(true);

            // Shows the popup centered over the pager, with no offset.
            if (!popupWindowFilter.isShowing())
                popupWindowFilter.showAtLocation(viewPager, Gravity.CENTER, 0, 0);

        } catch (Exception ignored) { }


    }
}
