// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
// Shared part of the stand-in: answers a request on the main looper, filled only if a test handed an ad over.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class FakeFill {
    static void answer(final AdListener listener, final boolean filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
