package com.fennolor.art.studio.ads;

/** Result of a banner request. */
public interface NativeAdListener2 {
    void onAdLoaded();

    void onAdFailed();
}
