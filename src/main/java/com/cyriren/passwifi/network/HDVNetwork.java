/*
 * Stores a BaseActivity reference through its setter; it has no other state or behaviour.
 */
package com.cyriren.passwifi.network;

import com.cyriren.passwifi.activity.BaseActivity;

public class HDVNetwork {

    private BaseActivity activity;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
