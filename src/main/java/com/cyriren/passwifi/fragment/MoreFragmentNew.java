package com.cyriren.passwifi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.activity.MonitorActivity;
import com.cyriren.passwifi.activity.VendorsActivity;
import com.vmbpro.wifianalyzer.R;

/**
 * The More tab's menu: network-monitor settings, Wi-Fi graphs (pushed on this tab's stack, so back
 * returns here) and the vendor list.
 */
public class MoreFragmentNew extends BaseFragment {

    private View btnMonitor;
    private View btnGraph;
    private View btnVendors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.more_new_layout, null);

            setupLayout();

            setupValue();

            setupListener();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception ignored) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        btnMonitor = view.findViewById(R.id.more_new_btn_monitor);
        btnGraph = view.findViewById(R.id.more_new_btn_graph);
        btnVendors = view.findViewById(R.id.more_new_btn_vendors);
    }

    private void setupValue() {

    }

    private void setupListener() {
        btnMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MonitorActivity.class));
            }
        });

        btnGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).pushFragment(new GraphFragment());
            }
        });

        btnVendors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, VendorsActivity.class));
            }
        });
    }
}
