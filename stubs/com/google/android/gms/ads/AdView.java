// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
// A banner box; loadAd makes no network call and answers no-fill unless deliverNext was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static int pending;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Tests and runs only: the next banner request is filled. */
    public static void deliverNext() {
        pending++;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        boolean filled = pending > 0;
        if (filled) {
            pending--;
        }
        FakeFill.answer(adListener, filled);
    }
}
