/*
 * Loads a single Facebook native ad per call and reports the result to a caller-supplied listener.
 * loadAd returns the loaded NativeAd to an AdCallback and leaves rendering to the receiver.
 * loadAndDisplay instead builds the ad layout inside the given ViewGroup through renderAd, then
 * notifies an AdLoadListener. Both entry points report a null or empty placement ID as an error
 * right away, without creating an ad. No state is kept between calls: each call creates its own
 * NativeAd, and only its listener holds a reference to it.
 */
package com.fennolor.art.studio.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.ads.AdCallback;
import com.fennolor.art.studio.ads.AdLoadListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAds {

    /**
     * The callback may be null, since every use of it is guarded; when an ad loads, onLoaded
     * receives the NativeAd object itself.
     */
    public static void loadAd(Context context, String facebookNativeAdsId, final AdCallback adCallback) {
        // A null or empty ID fails synchronously through onError, and no NativeAd is created.
        if (facebookNativeAdsId == null || facebookNativeAdsId.equals("")) {
            if (adCallback != null) {
                adCallback.onError();
            }
            return;
        }

        // The field is final so the anonymous listener can capture it and pass this same instance
        // to onLoaded.
        final NativeAd nativeAd = new NativeAd(context, facebookNativeAdsId);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                if (adCallback != null) {
                    // The AdError is dropped here, so the callback learns only that loading
                    // failed, not why.
                    adCallback.onError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                if (nativeAd != null) {
                    // Clears any view registration the ad already has before it is handed on, so
                    // the receiver registers it against its own views.
                    nativeAd.unregisterView();
                }
                if (adCallback != null) {
                    adCallback.onLoaded(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media downloaded callback
            }
        });
        // Loading runs asynchronously, and the listener methods fire after this method has already
        // returned.
        nativeAd.loadAd();
    }

    /**
     * Each call inflates a new layout and adds it to adView without removing existing children, so
     * rendering twice into the same container leaves two ad layouts in it.
     */
    private static void renderAd(NativeAd nativeAd, Activity activity, ViewGroup adView) {
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Add the native ad layout
        RelativeLayout adsView = (RelativeLayout) inflater.inflate(R.layout.facebook_native_layout, adView, false);
        // The layout is inflated with attachToRoot false and then added explicitly, so adView's
        // layout params apply without attaching it twice.
        adView.addView(adsView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adsView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // Index 0 places the AdChoices view before any children the layout already declares in
        // that container.
        adChoicesContainer.addView(adChoicesView, 0);


        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adsView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adsView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adsView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adsView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adsView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adsView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adsView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title, icon and button are registered as click targets, so taps on the body,
        // social context or sponsored label do nothing.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        // Register the title, icon and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adsView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Unlike loadAd, errors here carry a message string, and on success the ad is rendered into
     * adView before the listener hears about it.
     */
    public static void loadAndDisplay(final Activity activity, final ViewGroup adView, String facebookNativeAdsId, final AdLoadListener listener) {
        if (facebookNativeAdsId == null || facebookNativeAdsId.equals("")) {
            if (listener != null) {
                listener.onError("adsId = null");
            }
            return;
        }
        // The Activity serves as the context because renderAd needs an Activity to inflate views
        // and build the AdChoicesView.
        final NativeAd nativeAd = new NativeAd(activity, facebookNativeAdsId);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.v("Unity", "FB Native error: " + error.getErrorMessage());
                if (listener != null) {
                    listener.onError(error.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Renders only when the loaded ad is this request's own instance; any other ad is
                // reported as the "nativeAd = null" error and nothing is drawn.
                if (nativeAd != null && nativeAd == ad) {
                    // Ad loaded callback
                    renderAd(nativeAd, activity, adView);

                    if (listener != null) {
                        // This runs after renderAd, so the listener sees the ad views already
                        // attached to adView.
                        listener.onLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onError("nativeAd = null");
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media downloaded callback
            }
        });
        nativeAd.loadAd();
    }
}
