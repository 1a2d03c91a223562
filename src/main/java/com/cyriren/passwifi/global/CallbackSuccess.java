/*
 * Single no-argument callback run when a Wi-Fi connection succeeds.
 */
package com.cyriren.passwifi.global;

public interface CallbackSuccess {
    void onSuccess();
}
