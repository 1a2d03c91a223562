/*
 * Stand-in for the multidex support library's android.support.multidex.MultiDex. install() does
 * nothing here: this host runs the app on a JVM, which has no dex files and no 64K method limit, so
 * there are no secondary dex files to load.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
