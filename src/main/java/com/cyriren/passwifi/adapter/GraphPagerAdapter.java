/*
 * Supplies the three graph pages (channel graph, time graph and channel rating), with titles taken
 * from string resources through the given context. getItem creates each fragment on first request
 * and keeps it in a field. The overridden notifyDataSetChanged reaches the graphs through those
 * kept instances.
 */
package com.cyriren.passwifi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.wifi.channelgraph.ChannelGraphFragment;
import com.vrem.wifianalyzer.wifi.channelrating.ChannelRatingFragment;
import com.vrem.wifianalyzer.wifi.timegraph.TimeGraphFragment;

public class GraphPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the cases handled in getPageTitle and getItem.
     */
    private static final int NUMBER_PAGER = 3;
    private ChannelGraphFragment fragmentChannel;
    private TimeGraphFragment fragmentTime;
    private ChannelRatingFragment fragmentRating;
    /**
     * Used only to look up the page title strings.
     */
    private Context context;

    public GraphPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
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
                title = context.getResources().getString(R.string.graph_channel);
                break;
            case 1:
                title = context.getResources().getString(R.string.graph_time);
                break;
            case 2:
                title = context.getResources().getString(R.string.graph_rating);
                break;
        }
        return title;
    }

    /**
     * Besides the pager update, it refreshes whichever graph fragments exist. Pages never created
     * are skipped, and an exception from one refresh is swallowed without skipping the others.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        try {
            if (fragmentChannel != null) {
                fragmentChannel.refresh();
            }
        } catch (Exception e) {
        }
        try {
            if (fragmentTime != null) {
                fragmentTime.refresh();
            }
        } catch (Exception e) {
        }
        try {
            if (fragmentRating != null) {
                fragmentRating.refresh();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Keeping each instance is what lets notifyDataSetChanged refresh the page later; a fresh
        // fragment on each call would leave the fields pointing at a different object. A position
        // outside 0 to 2 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (fragmentChannel == null)
                    fragmentChannel = new ChannelGraphFragment();
                fragment = fragmentChannel;
                break;
            case 1:
                if (fragmentTime == null)
                    fragmentTime = new TimeGraphFragment();
                fragment = fragmentTime;
                break;
            case 2:
                if (fragmentRating == null)
                    fragmentRating = new ChannelRatingFragment();
                fragment = fragmentRating;
                break;
        }
        return fragment;
    }
}
