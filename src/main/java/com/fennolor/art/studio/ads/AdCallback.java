package com.fennolor.art.studio.ads;

/** Result of an ad request; callers override what they need. */
public abstract class AdCallback {
    public void onComplete() {
    }

    public void onLoaded(Object ad) {
    }

    public void onError() {
    }
}
