/*
 * Fills one ad slot in a fragment layout, and onCreateView chooses the source. With network ads
 * enabled, it fetches entries from AdConfigApi at once. Otherwise it asks AdLoader first and falls
 * back to AdConfigApi only when AdLoader reports an error. A loaded AdView is shown alone in
 * bannerContainer. A UnifiedNativeAd and a fetched config entry both fill the same native views,
 * and each bind method sets the visibility of the media view, cover image and containers for its
 * own source. All loads are asynchronous, so binding always happens in callbacks after
 * onCreateView has found the views.
 */
package com.fennolor.art.studio.ads.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.ads.AdCallback;
import com.fennolor.art.studio.ads.AdLoader;
import com.fennolor.art.studio.model.AdConfigItem;
import com.fennolor.art.studio.model.AdConfigResponse;
import com.fennolor.art.studio.network.AdConfigApi;
import com.fennolor.art.studio.utils.CommonUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import retrofit2.Response;

import java.util.ArrayList;

/**
 * Shows one of three things: an AdView placed in bannerContainer, a UnifiedNativeAd bound into nativeAdView, or an
 * entry from AdConfigApi bound by bindNetworkAd.
 */
public class NativeAdFragment extends BaseFragment {
    /**
     * Captured in onCreate and later used to read the application package name when choosing among
     * fetched entries.
     */
    private androidx.fragment.app.FragmentActivity host;
    private View containerView;

    private UnifiedNativeAdView nativeAdView;
    private CardView cardView;
    private Button ctaButton;
    private MediaView mediaView;
    private ImageView coverImage;
    private View clickArea;
    /**
     * Holds a loaded AdView; only one of bannerContainer and containerView is made visible on the
     * AdLoader path.
     */
    private FrameLayout bannerContainer;

    /**
     * Both fields are read only in onCreateView, so setCornerRadius and enableNetworkAds take effect only
     * when called before onCreateView runs.
     */
    private int cornerRadius = 0;
    private boolean useNetworkAds = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        host = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_fragment, container, false);
        containerView = view.findViewById(R.id.fmlNativeAds);
        bannerContainer = view.findViewById(R.id.bannerAds);
        cardView = view.findViewById(R.id.rootView);
        nativeAdView =  view.findViewById(R.id.tnaRoot);
        mediaView = view.findViewById(R.id.ad_media);
        coverImage = view.findViewById(R.id.imvCover);
        ctaButton = view.findViewById(R.id.ad_call_to_action);
        clickArea = view.findViewById(R.id.onClickItem);

        // The stored radius is converted through CommonUtils.toPixels before it is applied, so the
        // card radius is fixed at creation time.
        cardView.setRadius(CommonUtils.toPixels(this.cornerRadius, view.getContext()));

        // With network ads enabled, AdLoader is skipped entirely. Otherwise a load error from it
        // falls back to loadNetworkAd.
        if (useNetworkAds) {
            loadNetworkAd();
        } else {
            loadAdmobAd();
        }

        return view;
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void enableNetworkAds() {
        this.useNetworkAds = true;
    }

    /**
     * Fetches ad entries from AdConfigApi and binds at most one of them.
     */
    private void loadNetworkAd() {
        AdConfigApi.fetchAdConfig(new retrofit2.Callback<AdConfigResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AdConfigResponse> call, Response<AdConfigResponse> response) {
                // A response that arrives after the screen is left binds nothing.
                if (!isAdded()) return;
                AdConfigResponse body = response.body();
                if (body != null) {
                    ArrayList<AdConfigItem> items = body.getItems();
                    // A missing item list returns without changing any visibility.
                    if (items == null) return;

                    String packageName = host.getApplicationContext().getPackageName();
                    // One entry is bound as is, and two entries skip one that promotes this app;
                    // with zero or three or more entries nothing is bound. For example, if the
                    // package is "a.b" and the entries are ["A.B", "c.d"], the case-insensitive
                    // match picks entry 1, "c.d".
                    if (items.size() == 1) {
                        bindNetworkAd(items.get(0));
                    } else if (items.size() == 2) {
                        // Skip the entry that promotes this app itself.
                        if (packageName.equalsIgnoreCase(items.get(0).getPackageName())) {
                            bindNetworkAd(items.get(1));
                        } else {
                            bindNetworkAd(items.get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AdConfigResponse> call, Throwable t) {
                // A failed fetch hides only the native container and leaves bannerContainer
                // untouched.
                containerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests an ad from AdLoader; the object type it returns decides between banner and native
     * display.
     */
    private void loadAdmobAd() {
        AdLoader.load(getContext(), new AdCallback() {
            @Override
            public void onLoaded(Object object) {
                // Null, and any object that is neither AdView nor UnifiedNativeAd, is ignored without falling back
                // to loadNetworkAd.
                if (object == null) {
                    return;
                }
                if (object instanceof AdView) {
                    AdView ads = (AdView) object;

                    // A View can have only one parent, and addView throws IllegalStateException
                    // for a child that is still attached, so the banner is first detached from any
                    // previous container.
                    if (ads.getParent() != null) {
                        ((ViewGroup) ads.getParent()).removeView(ads);
                    }
                    bannerContainer.addView(ads);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The banner's load request is issued after it is attached to bannerContainer.
                    ads.loadAd(adRequest);

                    bannerContainer.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.GONE);
                } else if (object instanceof UnifiedNativeAd) {
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) object;
                    bindAdmobAd(nativeAd, nativeAdView);

                    bannerContainer.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // Any AdLoader error falls back to the config fetch, whatever useNetworkAds is set
                // to.
                loadNetworkAd();
            }
        });
    }

    /**
     * Fills the native views from a config entry: it hides the media view and shows the cover
     * image, the reverse of bindAdmobAd, because both paths share these views.
     */
    protected void bindNetworkAd(final AdConfigItem config) {
        containerView.setVisibility(View.VISIBLE);

        RoundedImageView iconView = nativeAdView.findViewById(R.id.ad_app_icon);
        TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
        TextView bodyView = nativeAdView.findViewById(R.id.ad_body);
        // The button is made non-clickable; taps are handled only by the clickArea listener set
        // below.
        ctaButton.setClickable(false);
        TextView sponsorView = nativeAdView.findViewById(R.id.ad_sponsor);
        LinearLayout advertiserView = nativeAdView.findViewById(R.id.advertiserView);

        mediaView.setVisibility(View.GONE);
        // Picasso loads the icon and cover asynchronously, so the images may appear after this
        // method returns.
        Picasso.with(getContext()).load(config.getIconUrl()).into(iconView);
        Picasso.with(getContext()).load(config.getCoverUrl()).into(coverImage);

        headlineView.setText(config.getTitle());
        bodyView.setText(config.getBody());
        ctaButton.setText(config.getCtaText());

        coverImage.setVisibility(View.VISIBLE);
        sponsorView.setVisibility(View.VISIBLE);
        // The advertiser row is hidden because a config entry has no advertiser field to show.
        advertiserView.setVisibility(View.GONE);

        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty package name opens the entry's URL; otherwise the store page for
                // that package opens.
                if (config.getPackageName() == null || config.getPackageName().isEmpty()) {
                    openUrl(config.getUrl());
                } else {
                    openPlayStore(config.getPackageName());
                }
            }
        });
    }

    private void openPlayStore(String packageName) {
        // The market scheme is handled by an installed store app; when none can take it,
        // ActivityNotFoundException triggers the web store URL instead.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Binds a UnifiedNativeAd into adView and registers every asset view, including the fragment's
     * own media view and CTA button.
     */
    private void bindAdmobAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        com.google.android.gms.ads.VideoController vc = nativeAd.getVideoController();
        // The registered callback only calls the superclass method.
        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set the media view.
        adView.setMediaView(mediaView);
        // Image children that the SDK adds to the media view are switched to CENTER_CROP so they
        // fill it.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.requestLayout();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // The cover image is hidden because the media view shows the ad's media on this path.
        coverImage.setVisibility(View.GONE);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ctaButton.setText(nativeAd.getCallToAction());
        // The CTA button comes from the fragment's field rather than a lookup in adView, and it is
        // registered as the call-to-action view.
        adView.setCallToActionView(ctaButton);
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, while a missing price, store, rating or advertiser uses
            // INVISIBLE, which keeps that view's space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes last, after every asset view has been registered and filled, so the ad
        // is tied to the completed view.
        adView.setNativeAd(nativeAd);
    }
}
