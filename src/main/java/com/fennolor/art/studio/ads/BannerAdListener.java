package com.fennolor.art.studio.ads;

/** Result of a banner request. */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailed();
}
