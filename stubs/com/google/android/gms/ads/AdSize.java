// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
