// Stand-in for Start.io's NativeAdDetails (the SDK is not served): no network; a test or run builds one
// with the texts and image URLs of the ad it hands over.
package com.startapp.sdk.ads.nativead;

import android.view.View;

public class NativeAdDetails {
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String secondaryImageUrl;
    private final boolean app;
    private View registeredView;

    public NativeAdDetails(String title, String description, String imageUrl, String secondaryImageUrl, boolean app) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.secondaryImageUrl = secondaryImageUrl;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public boolean isApp() {
        return app;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public View getRegisteredView() {
        return registeredView;
    }
}
