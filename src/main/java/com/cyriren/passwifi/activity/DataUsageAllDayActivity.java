package com.cyriren.passwifi.activity;

import android.os.Bundle;

import com.cyriren.passwifi.fragment.DataUsageAllDayFargment;

/**
 * Shows the per-day data usage of the last 30 days (DataUsageAllDayFargment) full screen.
 */
public class DataUsageAllDayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DataUsageAllDayFargment())
                    .commit();
        }
    }
}
