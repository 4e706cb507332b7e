// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
