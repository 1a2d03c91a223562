/*
 * Stand-in for the Fabric SDK's io.fabric.sdk.android.Kit: the type of the kits passed to
 * Fabric.with. Crash reports are not rebuilt, so a kit does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
