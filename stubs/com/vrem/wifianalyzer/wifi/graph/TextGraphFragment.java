// Stand-in for the analyzer library's graph pages: a support Fragment that shows the scanner's networks of the chosen band and SSID filter as text.
package com.vrem.wifianalyzer.wifi.graph;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.model.WiFiData;
import com.vrem.wifianalyzer.wifi.model.WiFiDetail;
import com.vrem.wifianalyzer.wifi.scanner.UpdateNotifier;

import java.util.List;

public abstract class TextGraphFragment extends Fragment implements UpdateNotifier {
    private TextView textView;

    /**
     * The view is built in code; while it exists the page listens to the scanner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        textView = new TextView(getActivity());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        scrollView.addView(textView);
        MainContext.INSTANCE.getScanner().register(this);
        refresh();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        MainContext.INSTANCE.getScanner().unregister(this);
        textView = null;
        super.onDestroyView();
    }

    /**
     * Redraws from the scanner's last data, e.g. after the band or the filter changed.
     */
    public void refresh() {
        show(MainContext.INSTANCE.getScanner().getWiFiData());
    }

    @Override
    public void update(WiFiData wiFiData) {
        show(wiFiData);
    }

    private void show(WiFiData wiFiData) {
        // A page the pager has not drawn yet has nothing to redraw.
        if (textView == null) {
            return;
        }
        WiFiBand wiFiBand = MainContext.INSTANCE.getSettings().getWiFiBand();
        List<WiFiDetail> wiFiDetails = wiFiData.getWiFiDetails(wiFiBand, MainContext.INSTANCE.getFilterAdapter().getSSIDAdapter());
        textView.setText(render(wiFiBand, wiFiDetails));
    }

    /**
     * The page text for the band's filtered networks.
     */
    protected abstract String render(WiFiBand wiFiBand, List<WiFiDetail> wiFiDetails);

    protected static String displaySSID(WiFiDetail wiFiDetail) {
        return wiFiDetail.getSSID().isEmpty() ? "*hidden*" : wiFiDetail.getSSID();
    }
}
