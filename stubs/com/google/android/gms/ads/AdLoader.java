// Stand-in for AdMob (play-services-ads 19.0.1): the served SDK needs Google Play services and pings
// Google hosts on every request, so under Robolectric it can only fail after a remote call.
// Native ad loader; loadAd makes no network call and answers no-fill unless deliverNext handed it an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;

public class AdLoader {
    private static final ArrayDeque<UnifiedNativeAd> pending = new ArrayDeque<>();
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Tests and runs only: the next native request delivers this ad. */
    public static void deliverNext(UnifiedNativeAd ad) {
        pending.add(ad);
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = pending.poll();
        if (ad == null) {
            FakeFill.answer(builder.adListener, false);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.nativeListener.onUnifiedNativeAdLoaded(ad);
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
