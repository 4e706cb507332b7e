// Stand-in for Facebook Audience Network's NativeAd: 5.8.0 is a Dalvik dex loaded at run time, which a
// JVM can't run. loadAd makes no network call: it answers no-fill unless deliverNext handed it an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.List;

public class NativeAd implements Ad {
    private static final ArrayDeque<String[]> pending = new ArrayDeque<>();

    private NativeAdListener listener;
    private String title;
    private String body;
    private String callToAction;

    public NativeAd(Context context, String placementId) {
    }

    /** Tests and runs only: the next load delivers an ad with these texts. */
    public static void deliverNext(String title, String body, String callToAction) {
        pending.add(new String[]{title, body, callToAction});
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String[] ad = pending.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                title = ad[0];
                body = ad[1];
                callToAction = ad[2];
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return title;
    }

    public String getAdBodyText() {
        return body;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
    }

    public void unregisterView() {
    }
}
