package com.cyriren.passwifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for, connects to and forgets Wi-Fi networks through the WifiManager.
 * Usage: showWifiList(listener) to scan; setWifiConfiguration(...) then connectToWifi(listener)
 * to join a network.
 */
public class WifiConnector {

    /**
     * errorConnect code: the network refused the password.
     */
    public static final int AUTHENTICATION_ERROR = 2501;
    /**
     * errorConnect code: the WifiManager would not add or update the network.
     */
    private static final int ERROR_ADD_NETWORK = 2502;
    /**
     * errorSearchingNetworks code: Wi-Fi is off.
     */
    private static final int ERROR_WIFI_DISABLED = 2503;

    public interface ShowWifiListener {
        void onNetworksFound(WifiManager wifiManager, List<ScanResult> wifiScanResult);

        void onNetworksFound(JSONArray wifiList);

        void errorSearchingNetworks(int errorCode);
    }

    public interface ConnectionResultListener {
        void successfulConnect(String SSID);

        void errorConnect(int codeReason);

        void onStateChange(SupplicantState supplicantState);
    }

    private Context context;
    private WifiManager wifiManager;
    /**
     * True to log what the connector does through Utils.d.
     */
    private boolean logOrNot;
    private WifiConfiguration wifiConfiguration;
    private String ssidConnecting;
    private BroadcastReceiver connectReceiver;

    public WifiConnector(Context context, boolean logOrNot) {
        // The application context lets the connector, which may hold a registered receiver, keep
        // no Activity alive.
        this.context = context.getApplicationContext();
        this.logOrNot = logOrNot;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts a scan and hands the latest scan results to the listener at once, on the calling
     * thread (both as ScanResults and as a JSON array of SSID, BSSID, capabilities, level,
     * frequency); results of the scan just started arrive with the next call.
     */
    public void showWifiList(ShowWifiListener showWifiListener) {
        // Wi-Fi off gives only errorSearchingNetworks(ERROR_WIFI_DISABLED); neither
        // onNetworksFound call is made.
        if (!wifiManager.isWifiEnabled()) {
            showWifiListener.errorSearchingNetworks(ERROR_WIFI_DISABLED);
            return;
        }
        // startScan returns at once; the results read next come from an earlier scan.
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // null before any scan has run on some devices
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        }
        log("scan results: " + scanResults.size());
        // Both onNetworksFound calls happen on every call past the Wi-Fi check, ScanResults first,
        // even when the list is empty.
        showWifiListener.onNetworksFound(wifiManager, scanResults);

        JSONArray jsonArray = new JSONArray();
        for (ScanResult scanResult : scanResults) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SSID", scanResult.SSID);
                jsonObject.put("BSSID", scanResult.BSSID);
                jsonObject.put("capabilities", scanResult.capabilities);
                jsonObject.put("level", scanResult.level);
                jsonObject.put("frequency", scanResult.frequency);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
            }
        }
        showWifiListener.onNetworksFound(jsonArray);
    }

    public List<ScanResult> getListWifiScanResult() {
        // Returns the raw list, which may be null; only showWifiList swaps null for an empty list.
        return wifiManager.getScanResults();
    }

    /**
     * SSID of the current connection without its quotes, e.g. "HomeNet".
     */
    public String getCurrentWifiSSID() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // Quotes are removed only when both ends have one; an unquoted value such as "<unknown
        // ssid>" comes back unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getCurrentWifiBSSID() {
        return wifiManager.getConnectionInfo().getBSSID();
    }

    public boolean isWifiEnbled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * True when the device has a saved configuration for this SSID.
     */
    public boolean isCanConnect(String ssid) {
        // The saved list is null while Wi-Fi is off, so this is false then.
        return getSavedConfiguration(ssid) != null;
    }

    /**
     * Prepares the configuration that connectToWifi uses. securityType is the scan's capabilities
     * string: WEP puts pass in wepKeys[0], WPA/PSK/EAP/SAE in preSharedKey, anything else is an
     * open network. A null pass with a saved configuration for the SSID reuses the saved one; a
     * new pass for a saved SSID replaces that saved network's settings.
     */
    public void setWifiConfiguration(String ssid, String bssid, String securityType, String pass) {
        // Set before the early return so both paths record the SSID that connectToWifi waits for.
        ssidConnecting = ssid;
        WifiConfiguration saved = getSavedConfiguration(ssid);
        // Only null means "use the saved network"; an empty string counts as a new password.
        if (pass == null && saved != null) {
            wifiConfiguration = saved;
            log("reuse saved configuration: " + ssid + " " + bssid);
            return;
        }

        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = quote(ssid);
        if (saved != null) {
            // Keeping the saved networkId makes connectToWifi call updateNetwork on that entry
            // instead of adding a second one.
            configuration.networkId = saved.networkId;
        }
        // A null securityType counts as an open network.
        String capabilities = securityType == null ? "" : securityType;
        // Checked before the WPA group, so a capabilities string naming both is configured as WEP.
        if (capabilities.contains("WEP")) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            if (pass != null) {
                // 10, 26 or 58 hex digits are a raw key, anything else an ASCII key.
                boolean isHex = pass.matches("[0-9A-Fa-f]+")
                        && (pass.length() == 10 || pass.length() == 26 || pass.length() == 58);
                configuration.wepKeys[0] = isHex ? pass : quote(pass);
            }
            // Key 0 is the transmit key, matching wepKeys[0] above.
            configuration.wepTxKeyIndex = 0;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK")
                || capabilities.contains("EAP") || capabilities.contains("SAE")) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            if (pass != null) {
                // 64 hex digits are a raw key, anything else a passphrase.
                configuration.preSharedKey = pass.matches("[0-9A-Fa-f]{64}") ? pass : quote(pass);
            }
        } else {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        wifiConfiguration = configuration;
        log("new configuration: " + ssid + " " + bssid + " " + capabilities);
    }

    /**
     * Adds (or updates) the configuration set by setWifiConfiguration, enables it and reconnects.
     * The result comes through the listener: onStateChange for each supplicant state,
     * errorConnect(AUTHENTICATION_ERROR) on a refused password, successfulConnect(ssid) once
     * connected to the SSID.
     */
    public void connectToWifi(final ConnectionResultListener connectionResultListener) {
        // Captured now, so a later setWifiConfiguration does not change which SSID this attempt's
        // receiver waits for.
        final String ssid = ssidConnecting;
        int networkId;
        // setWifiConfiguration must run first, or wifiConfiguration is null here. A networkId of
        // -1 means the configuration is not yet known to the WifiManager.
        if (wifiConfiguration.networkId == -1) {
            networkId = wifiManager.addNetwork(wifiConfiguration);
        } else {
            networkId = wifiManager.updateNetwork(wifiConfiguration);
        }
        // Both calls return -1 on failure; no receiver is registered yet, so nothing needs
        // undoing.
        if (networkId == -1) {
            connectionResultListener.errorConnect(ERROR_ADD_NETWORK);
            return;
        }
        // Kept so a repeated connectToWifi with this configuration updates the network instead of
        // adding another.
        wifiConfiguration.networkId = networkId;
        wifiManager.saveConfiguration();

        // Only one attempt is tracked: a previous attempt's receiver is dropped and its listener
        // gets no further callbacks.
        unregisterConnectReceiver();
        connectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // The error extra is absent on normal state changes; the -1 default never
                    // equals ERROR_AUTHENTICATING.
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (error == WifiManager.ERROR_AUTHENTICATING) {
                        log("authentication error: " + ssid);
                        // Unregistered before the listener call, so no later broadcast reaches the
                        // listener after this final result.
                        unregisterConnectReceiver();
                        connectionResultListener.errorConnect(AUTHENTICATION_ERROR);
                        return;
                    }
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (state != null) {
                        connectionResultListener.onStateChange(state);
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // A connection to another network is not success; the receiver keeps waiting
                    // until the current SSID matches.
                    if (networkInfo != null && networkInfo.isConnected() && ssid.equals(getCurrentWifiSSID())) {
                        log("connected: " + ssid);
                        unregisterConnectReceiver();
                        connectionResultListener.successfulConnect(ssid);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered before enableNetwork so no state change of this attempt is missed; onReceive
        // runs on the main thread.
        context.registerReceiver(connectReceiver, intentFilter);

        // true disables the other saved networks so the device tries this one.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }

    /**
     * Removes every saved configuration of this SSID.
     */
    public void forgetWifiNetwork(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return;
        }
        for (WifiConfiguration configuration : configurations) {
            // Saved SSIDs are stored in quotes, so the plain name is quoted to match.
            if (quote(ssid).equals(configuration.SSID)) {
                wifiManager.removeNetwork(configuration.networkId);
            }
        }
        wifiManager.saveConfiguration();
    }

    private WifiConfiguration getSavedConfiguration(String ssid) {
        // null while Wi-Fi is off
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        for (WifiConfiguration configuration : configurations) {
            if (quote(ssid).equals(configuration.SSID)) {
                return configuration;
            }
        }
        return null;
    }

    private void unregisterConnectReceiver() {
        // unregisterReceiver throws for a receiver no longer registered; the field is cleared
        // either way, so repeated calls are harmless.
        if (connectReceiver != null) {
            try {
                context.unregisterReceiver(connectReceiver);
            } catch (Exception e) {
            }
            connectReceiver = null;
        }
    }

    private static String quote(String text) {
        // HomeNet becomes "HomeNet" with its quotes, the form WifiConfiguration.SSID uses.
        return "\"" + text + "\"";
    }

    private void log(String message) {
        // A message appears only when both logOrNot and Utils.isDebugging are true.
        if (logOrNot) {
            Utils.d("WifiConnector: " + message);
        }
    }
}
