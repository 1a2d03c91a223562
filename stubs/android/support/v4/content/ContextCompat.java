/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat (support-v4 r7 has
 * none): only getColor, handed on to the framework's Context / Resources.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Build;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
