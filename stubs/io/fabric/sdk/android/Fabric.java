/*
 * Stand-in for the Fabric SDK's io.fabric.sdk.android.Fabric: with() starts no kit, since crash
 * reports are not rebuilt.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Returns a new, unstarted instance on every call, while the SDK's with() keeps and returns
     * one shared Fabric instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
