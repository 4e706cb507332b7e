// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
