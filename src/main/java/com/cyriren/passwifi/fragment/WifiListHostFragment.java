/*
 * Shows nearby Wi-Fi networks in two lists. The first holds open networks plus the connected one,
 * the second holds secured networks, and both refresh from a 3-second timer while the fragment is
 * resumed. Each scan is turned into ItemWifi objects in listWifiAll, which are then split, sorted
 * and copied into the adapters' lists on the UI thread. Tapping a row shows a full-screen ad and
 * starts a connect flow, either a password prompt or a connect dialog. When that flow succeeds,
 * the tapped network is marked connected, the timer is restarted and the lists are redrawn.
 */
package com.cyriren.passwifi.fragment;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.adapter.WifiListAdapter;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.global.CallbackSuccess;
import com.cyriren.passwifi.global.ConnectToWifi;
import com.cyriren.passwifi.global.DialogTextInput;
import com.cyriren.passwifi.global.ToastHDV;
import com.cyriren.passwifi.model.ItemWifi;
import com.cyriren.passwifi.util.WifiConnector;
import com.cyriren.passwifi.view.DialogConnectWifi;
import com.cyriren.passwifi.view.NonScrollListView;
import com.vmbpro.wifianalyzer.R;
import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.wifi.scanner.Scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class WifiListHostFragment extends BaseFragment {

    private NonScrollListView listViewOpen;
    private NonScrollListView listViewLock;
    /**
     * Latest full scan; rebuilt by convertScanResultToList and read by updateListWifiToUI and the
     * connect callback.
     */
    private ArrayList<ItemWifi> listWifiAll;
    /**
     * The two list instances below are owned by the adapters and only cleared and refilled on the
     * UI thread, so they must never be reassigned.
     */
    private ArrayList<ItemWifi> listWifiOpen;
    private ArrayList<ItemWifi> listWifiLock;
    private WifiListAdapter adapterOpen;
    private WifiListAdapter adapterLock;
    private View progressBar;

    /**
     * Null while paused or before the first schedule; each delayScanWifi call replaces it, so any
     * old timer must be cancelled first.
     */
    private Timer timer;
    private MainActivity activity;
    private WifiConnector wifiConnector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated, so setup and
        // listeners run only the first time.
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.wifi_device_layout, null);
            setupLayout();
            setupValue();
            setupListener();
        } else {
            // A reused View must be detached from its old parent before it can be attached again,
            // or adding it throws; the catch absorbs the case where it has no parent.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        progressBar = view.findViewById(R.id.wifi_list_progressbar_load);
        listViewOpen = (NonScrollListView) view.findViewById(R.id.wifi_list_listview_open);
        listViewLock = (NonScrollListView) view.findViewById(R.id.wifi_list_listview_lock);
    }

    private void setupValue() {
        listWifiAll = new ArrayList<>();
        listWifiOpen = new ArrayList<>();
        listWifiLock = new ArrayList<>();
        adapterOpen = new WifiListAdapter(this, listWifiOpen, true);
        adapterLock = new WifiListAdapter(this, listWifiLock, false);
        listViewOpen.setAdapter(adapterOpen);
        listViewLock.setAdapter(adapterLock);

        // Fills the lists at once from the connector's last cached scan; with no cached results
        // there is nothing to wait for, so the spinner is hidden.
        wifiConnector = activity.getWifiConnector();
        List<ScanResult> wifiScanList = wifiConnector.getListWifiScanResult();
        if (wifiScanList != null && wifiScanList.size() > 0) {
            convertScanResultToList(wifiScanList);
            updateListWifiToUI();
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Both adapters listen to the shared scanner and must be unregistered in onDestroy, or the
        // scanner keeps references to a destroyed fragment.
        Scanner scanner = MainContext.INSTANCE.getScanner();
        scanner.register(adapterOpen);
        scanner.register(adapterLock);
        scanner.update();
    }

    @Override
    public void onDestroy() {
        Scanner scanner = MainContext.INSTANCE.getScanner();
        scanner.unregister(adapterOpen);
        scanner.unregister(adapterLock);
        super.onDestroy();
    }

    private void setupListener() {
        listViewOpen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes listWifiOpen because that list backs adapterOpen.
                AdsFullScreen.showAds(activity);
                ItemWifi itemWifi = listWifiOpen.get(i);
                clickItemWifi(itemWifi);
            }
        });

        listViewLock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdsFullScreen.showAds(activity);
                ItemWifi itemWifi = listWifiLock.get(i);
                clickItemWifi(itemWifi);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Periodic scanning starts only while MainActivity.isRunning is set.
        if (MainActivity.isRunning) {
            delayScanWifi();
        }
    }

    @Override
    public void onPause() {
        // timer is null if onResume never scheduled it; the catch absorbs that
        // NullPointerException.
        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Runs on the Timer's own background thread, first at once and then every 3000 ms; when Wi-Fi
     * is off that tick does nothing.
     */
    private void delayScanWifi() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (wifiConnector.isWifiEnbled()) {
                    scanWifi();
                }
            }
        }, 0, 3000);
    }

    private void clickItemWifi(final ItemWifi itemWifi) {
        CallbackSuccess callbackSuccess = new CallbackSuccess() {
            @Override
            public void onSuccess() {
                // Matches by name only, so every access point sharing the tapped SSID is marked
                // connected and all others are cleared.
                for (int i = 0; i < listWifiAll.size(); i++) {
                    if (itemWifi.getName().equals(listWifiAll.get(i).getName())) {
                        listWifiAll.get(i).setConnected(true);
                    } else {
                        listWifiAll.get(i).setConnected(false);
                    }
                }

                // Restarting with a zero delay makes a fresh scan run right away, replacing the
                // flags set above with real connection state.
                try {
                    timer.cancel();
                    timer = null;
                } catch (Exception e) {

                }
                delayScanWifi();
                updateListWifiToUI();
            }
        };

        // A password is asked for only when the network is secured and the connector reports it
        // cannot connect to that name already; otherwise the connect dialog handles it.
        if (itemWifi.isLockWifi() && !wifiConnector.isCanConnect(itemWifi.getName())) {
            DialogTextInput.showNotify(activity, itemWifi.getName(), activity.getString(R.string.cancel),
                    activity.getString(R.string.connect),
                    activity.getString(R.string.password), false,
                    new DialogTextInput.DialogTextInputCallback() {
                        @Override
                        public void cancelDialog(String selectedText) {

                        }

                        @Override
                        public void okDialog(String selectedText) {
                            // An empty password only shows a toast; no connection is attempted.
                            if (TextUtils.isEmpty(selectedText)) {
                                ToastHDV.show(activity, R.string.password_not_empty);
                            } else {
                                ConnectToWifi.connectWifi(activity, wifiConnector, itemWifi, selectedText, callbackSuccess);
                            }
                        }
                    });
        } else {
            DialogConnectWifi.showDialog(activity, wifiConnector, itemWifi, callbackSuccess);
        }
    }

    private void scanWifi() {
        // Only the ScanResult callback updates the lists; the JSON and error callbacks do nothing,
        // so the previous lists stay on screen.
        wifiConnector.showWifiList(new WifiConnector.ShowWifiListener() {
            @Override
            public void onNetworksFound(WifiManager wifiManager, List<ScanResult> wifiList) {
                convertScanResultToList(wifiList);
                updateListWifiToUI();
            }

            @Override
            public void onNetworksFound(JSONArray list) {

            }

            @Override
            public void errorSearchingNetworks(int error) {
            }
        });
    }

    /**
     * Synchronized because it is called from the timer thread and from setupValue on the main
     * thread; it shares the fragment lock with updateListWifiToUI.
     */
    private synchronized void convertScanResultToList(List<ScanResult> wifiScanList) {
        if (listWifiAll == null) {
            listWifiAll = new ArrayList<>();
        }

        // Cleared before refilling, so networks missing from this scan drop out of the lists.
        listWifiAll.clear();
        for (int i = 0; i < wifiScanList.size(); i++) {
            ScanResult scanResult = wifiScanList.get(i);
            ItemWifi itemWifi = new ItemWifi();
            itemWifi.setName(scanResult.SSID);
            itemWifi.setBSSID(scanResult.BSSID);
            itemWifi.setSecurityType(scanResult.capabilities);

            // Connected only when both BSSID and SSID equal the connector's current ones, so
            // another access point with the same SSID is not flagged.
            if (scanResult.BSSID.equals(wifiConnector.getCurrentWifiBSSID())
                    && scanResult.SSID.equals(wifiConnector.getCurrentWifiSSID())) {
                itemWifi.setConnected(true);
            } else {
                itemWifi.setConnected(false);
            }

            // signal bars 0..4 and signal strength 0..100
            int quality = WifiManager.calculateSignalLevel(scanResult.level, 5);
            itemWifi.setQuality(quality);
            int percent = WifiManager.calculateSignalLevel(scanResult.level, 101);
            itemWifi.setPercent(percent);
            // The raw dBm level and frequency are kept next to the derived bar count and percent.
            itemWifi.setLevel(scanResult.level);
            itemWifi.setFrequency(scanResult.frequency);
            listWifiAll.add(itemWifi);
        }
    }

    /**
     * Builds new lists off the UI thread and swaps them in at the end, so the adapters never see a
     * half-filled list.
     */
    private synchronized void updateListWifiToUI() {
        final ArrayList<ItemWifi> tempOpen = new ArrayList<>();
        final ArrayList<ItemWifi> tempLock = new ArrayList<>();
        for (int i = 0; i < listWifiAll.size(); i++) {
            // The connected network goes to the open list even when it is secured, so it always
            // shows at the top of that list.
            if (listWifiAll.get(i).isConnected()) {
                tempOpen.add(0, listWifiAll.get(i));
            } else if (listWifiAll.get(i).isLockWifi()) {
                tempLock.add(listWifiAll.get(i));
            } else {
                tempOpen.add(listWifiAll.get(i));
            }
        }

        Collections.sort(tempOpen, new Comparator<ItemWifi>() {
            @Override
            public int compare(ItemWifi lhs, ItemWifi rhs) {
                // The connected network sorts before every other one, whatever its signal.
                if (lhs.isConnected() != rhs.isConnected()) {
                    // Example: connected at 40% against open at 90% returns -1, so the connected
                    // one stays first.
                    return lhs.isConnected() ? -1 : 1;
                }

                // Descending by percent: 80 vs 60 gives -1, placing 80 first; Collections.sort is
                // stable, so equal percents keep scan order.
                return lhs.getPercent() > rhs.getPercent() ? -1 : (lhs.getPercent() == rhs.getPercent() ? 0 : 1);
            }
        });
        Collections.sort(tempLock, new Comparator<ItemWifi>() {
            @Override
            public int compare(ItemWifi lhs, ItemWifi rhs) {
                return lhs.getPercent() > rhs.getPercent() ? -1 : (lhs.getPercent() == rhs.getPercent() ? 0 : 1);
            }
        });

        // The adapter lists are changed only here on the UI thread, right before
        // notifyDataSetChanged, as ListView adapters require.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listWifiOpen.clear();
                listWifiLock.clear();

                listWifiOpen.addAll(tempOpen);
                listWifiLock.addAll(tempLock);
                adapterOpen.notifyDataSetChanged();
                adapterLock.notifyDataSetChanged();
                // Hidden after the first update and never shown again by this code.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
