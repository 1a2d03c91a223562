/*
 * Stand-in for the Crashlytics SDK's com.crashlytics.android.Crashlytics kit: it reports nothing,
 * since crash reports are not rebuilt.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * An empty kit: the SDK's static calls such as logException are absent here.
 */
public class Crashlytics extends Kit {
}
