package com.cyriren.passwifi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso request handler for installed apps' icons. The uri is "pname:&lt;packageName&gt;",
 * e.g. {@code Uri.fromParts(SCHEME_PNAME, "com.android.chrome", null)} or
 * {@code Uri.parse("pname:com.android.chrome")}; the icon comes from the PackageManager.
 */
public class AppIconRequestHandler extends RequestHandler {
    public static final String SCHEME_PNAME = "pname";

    private PackageManager packageManager;

    public AppIconRequestHandler(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only "pname" uris come here; a request without a uri, or with any other scheme, is left
        // to Picasso's other handlers.
        return data.uri != null && SCHEME_PNAME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // For "pname:com.android.chrome" the scheme-specific part is "com.android.chrome".
        String packageName = request.uri.getSchemeSpecificPart();
        Drawable drawable;
        try {
            drawable = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Turns a missing package into a failed Picasso load rather than an unchecked
            // exception.
            throw new IOException("No app icon for " + packageName, e);
        }
        return new Result(drawableToBitmap(drawable), Picasso.LoadedFrom.DISK);
    }

    /**
     * Draws the icon into a new bitmap, so Picasso never holds (or recycles) a bitmap that the
     * PackageManager's drawable still uses.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and createBitmap throws on a size of 0 or
        // less, so 1 is the floor.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
