package com.fennolor.art.studio.ads;

/** Result of a native ad rendered into a container. */
public interface AdLoadListener {
    void onError(String message);

    void onLoaded();
}
