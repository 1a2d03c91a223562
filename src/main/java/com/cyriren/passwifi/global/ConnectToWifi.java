/*
 * Connects to a chosen network through WifiConnector and reports success through CallbackSuccess.
 * The network's name, BSSID and security type, plus the password, are set as the configuration
 * before the connection starts with a result listener. On an authentication error the user gets a
 * toast and a password dialog. Confirming a non-empty password calls connectWifi again, so retries
 * go on until a password works or the dialog is cancelled.
 */
package com.cyriren.passwifi.global;

import android.net.wifi.SupplicantState;
import android.text.TextUtils;

import com.cyriren.passwifi.activity.BaseActivity;
import com.cyriren.passwifi.model.ItemWifi;
import com.cyriren.passwifi.util.WifiConnector;
import com.vmbpro.wifianalyzer.R;

public class ConnectToWifi {

    public static void connectWifi(final BaseActivity activity, final WifiConnector wifiConnector,
                            final ItemWifi itemWifi, final String pass, final CallbackSuccess callbackSuccess) {

        wifiConnector.setWifiConfiguration(
                itemWifi.getName(), itemWifi.getBSSID(), itemWifi.getSecurityType(), pass);

        wifiConnector.connectToWifi(new WifiConnector.ConnectionResultListener() {
            @Override
            public void successfulConnect(String SSID) {
                // callbackSuccess may be null, and each path that calls it checks first.
                if (callbackSuccess != null) {
                    callbackSuccess.onSuccess();
                }
            }

            @Override
            public void errorConnect(int codeReason) {
                // Wrong password: ask for it again
                if (codeReason == WifiConnector.AUTHENTICATION_ERROR) {
                    ToastHDV.show(activity, R.string.password_wrong);
                    // Passing false keeps plain text input rather than numeric, and the password
                    // label becomes the field's hint.
                    DialogTextInput.showNotify(activity,
                            itemWifi.getName(),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.connect),
                            activity.getString(R.string.password),
                            false, new DialogTextInput.DialogTextInputCallback() {
                                @Override
                                public void cancelDialog(String text) {

                                }

                                @Override
                                public void okDialog(String text) {
                                    // An empty entry shows a toast and ends the retry, because
                                    // DialogTextInput has already closed the dialog before
                                    // okDialog runs.
                                    if (TextUtils.isEmpty(text)) {
                                        ToastHDV.show(activity, R.string.password_not_empty);
                                    } else {
                                        // Recurses with the new password and the same callback, so
                                        // a later success still reaches the original caller.
                                        ConnectToWifi.connectWifi(activity, wifiConnector, itemWifi, text, callbackSuccess);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onStateChange(SupplicantState state) {
                // Fires on every supplicant state change; only a completed one is a success.
                if (callbackSuccess != null && state == SupplicantState.COMPLETED) {
                    callbackSuccess.onSuccess();
                }
            }
        });
    }
}
