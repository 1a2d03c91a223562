/*
 * Supplies the three tabs of the data usage pager (total, mobile and wifi), each a
 * DataUsagePagerFragment built with the parent DataUsageFragment and its position as the tab
 * index. getItem creates each page fragment the first time it is asked and keeps it in a field.
 * Later calls for that position return the same instance, which the getters also expose.
 * onPageSelected refreshes the list adapter of the page just selected.
 */
package com.cyriren.passwifi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyriren.passwifi.fragment.DataUsageFragment;
import com.cyriren.passwifi.fragment.DataUsagePagerFragment;
import com.vmbpro.wifianalyzer.R;

public class DataUsagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the cases handled in getPageTitle, onPageSelected and getItem.
     */
    private static final int NUMBER_PAGER = 3;
    private DataUsageFragment dataUsageFragment;
    private DataUsagePagerFragment fragmentAll;
    private DataUsagePagerFragment fragmentMobile;
    private DataUsagePagerFragment fragmentWifi;

    public DataUsagePagerAdapter(FragmentManager fragmentManager, DataUsageFragment fragment) {
        super(fragmentManager);
        dataUsageFragment = fragment;
    }

    @Override
    public int getCount() {
        return NUMBER_PAGER;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 give a null title.
        String title = null;
        switch (position) {
            case 0:
                title = dataUsageFragment.getString(R.string.total);
                break;
            case 1:
                title = dataUsageFragment.getString(R.string.mobile);
                break;
            case 2:
                title = dataUsageFragment.getString(R.string.wifi);
                break;
        }
        return title;
    }

    /**
     * Expects getItem to have already created the fragment for that position, and that fragment to
     * have its adapter; otherwise the field or adapter is null and the call throws. Positions
     * outside 0 to 2 do nothing.
     */
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                fragmentAll.getAdapter().notifyDataSetChanged();
                break;
            case 1:
                fragmentMobile.getAdapter().notifyDataSetChanged();
                break;
            case 2:
                fragmentWifi.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Keeping the instance is what lets onPageSelected and the getters reach the page later;
        // building a new fragment on each call would leave the fields pointing at a different
        // object.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (fragmentAll == null)
                    fragmentAll = new DataUsagePagerFragment(dataUsageFragment, position);
                fragment = fragmentAll;
                break;
            case 1:
                if (fragmentMobile == null)
                    fragmentMobile = new DataUsagePagerFragment(dataUsageFragment, position);
                fragment = fragmentMobile;
                break;
            case 2:
                if (fragmentWifi == null)
                    fragmentWifi = new DataUsagePagerFragment(dataUsageFragment, position);
                fragment = fragmentWifi;
                break;
        }
        return fragment;
    }

    public DataUsagePagerFragment getFragmentAll() {
        return fragmentAll;
    }

    public DataUsagePagerFragment getFragmentMobile() {
        return fragmentMobile;
    }

    public DataUsagePagerFragment getFragmentWifi() {
        return fragmentWifi;
    }
}
