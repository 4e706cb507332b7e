// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
// loadAd makes no network call and answers no-fill unless deliverNext was called; show closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static int pending;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Tests and runs only: the next interstitial request is filled. */
    public static void deliverNext() {
        pending++;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = pending > 0;
        if (loaded) {
            pending--;
        }
        FakeFill.answer(adListener, loaded);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && adListener != null) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
