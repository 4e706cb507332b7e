/*
 * Static helpers around the Google Mobile Ads and Facebook native calls, reading every id from the
 * AdSettings singleton. Banners are added to the caller's container before they load.
 * Interstitials are shown as soon as they load, and callers resume in AdCallback.onComplete. The
 * sponsored-block loader hands back either a native ad or a banner through onLoaded.
 */
package com.fennolor.art.studio.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fennolor.art.studio.ads.config.AdSettings;
import com.fennolor.art.studio.ads.facebook.FacebookNativeAds;
import com.fennolor.art.studio.common.AdPolicy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Entry points for the app's ads: home native, banners, interstitials and the sponsored block's ad. */
public class AdLoader {

    public static void loadNative(Activity activity, ViewGroup container, AdLoadListener listener) {
        // The listener is passed straight to FacebookNativeAds with the Facebook placement id.
        FacebookNativeAds.loadAndDisplay(activity, container, AdSettings.getInstance().getFacebookNativeId(), listener);
    }

    public static void loadBanner(Activity activity, ViewGroup container, int size) {
        loadBanner(activity, container, size, null);
    }

    /** Size 2 is a medium rectangle, any other a standard banner. */
    public static void loadBanner(Activity activity, ViewGroup container, int size, final BannerAdListener listener) {
        // The listener may be null; both callbacks check it before use.
        AdView adView = newBanner(activity, size);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        // The view is added before the request starts, and a failed load does not remove it.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Ends in onComplete when premium, when the ad fails, or once it is closed. */
    public static void showInterstitial(Activity activity, final AdCallback callback) {
        // Ad-free users skip the request, and onComplete runs before this method returns.
        if (AdPolicy.isAdFree(activity)) {
            complete(callback);
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdSettings.getInstance().getAdmobInterstitialId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it loads, so the caller waits for the whole load
                // time.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                complete(callback);
            }

            @Override
            public void onAdClosed() {
                complete(callback);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** With AdMob enabled a loaded native ad, else an unloaded medium-rectangle banner. */
    public static void load(Context context, final AdCallback callback) {
        if (!AdSettings.getInstance().isAdmobEnabled()) {
            // Size code 2 gives the medium rectangle; onError is not called on this path.
            callback.onLoaded(newBanner(context, 2));
            return;
        }
        // The fully qualified name is needed because this class is also called AdLoader.
        new com.google.android.gms.ads.AdLoader.Builder(context, AdSettings.getInstance().getAdmobNativeId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Unlike showInterstitial, this method uses callback without a null check,
                        // so callers must pass one.
                        callback.onLoaded(ad);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The error code is dropped; callers only learn that the load failed.
                        callback.onError();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private static AdView newBanner(Context context, int size) {
        AdView adView = new AdView(context);
        adView.setAdSize(size == 2 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(AdSettings.getInstance().getAdmobBannerId());
        return adView;
    }

    private static void complete(AdCallback callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
