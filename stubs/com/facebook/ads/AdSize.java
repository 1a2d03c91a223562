/*
 * Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdSize: the banner sizes the
 * app asks for (width -1 = the full width, height in dp).
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    /**
     * Unlike the SDK class, there is no getWidth or getHeight.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
