/*
 * Feeds a RecyclerView from one mixed list that holds posts, rows of hashtags or hashtag
 * categories, ad objects from several ad SDKs, and null slots, with an optional loading footer
 * after the last element. getItemViewType turns each element's runtime class into an int code,
 * onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder casts the
 * element back and fills the holder. Post rows read display flags set through setters, plus
 * SessionState.currentUser at bind time, and report taps to a FeedListener with the holder's
 * position at click time. GIF posts first show a static Picasso image, and a tap on it loads and
 * toggles the animated GIF through Glide in toggleGif.
 */
package com.fennolor.art.studio.social.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fennolor.art.studio.ads.config.AdSettings;
import com.fennolor.art.studio.time.DateFormatter;
import com.fennolor.art.studio.time.SessionState;
import com.fennolor.art.studio.social.model.HashTagCategory;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.widget.ItemSpacingDecoration;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.volokh.danylo.hashtaghelper.HashTagHelper;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * View type codes used throughout: 1 post, 2 loading footer, 3 Facebook NativeAd, 4 AdMob
 * UnifiedNativeAd, 5 AdMob AdView banner, 6 Start.io Mrec, 7 hashtag row, 8 hashtag category row,
 * 9 Start.io NativeAdDetails. The same numbers appear in viewTypeAt, getItemViewType,
 * onBindViewHolder and onCreateViewHolder, so adding a type means changing all four.
 */
public class PostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Picasso and Glide requests, resource lookups and as the Picasso request tag in
     * onBindViewHolder.
     */
    public Context context;
    /**
     * Elements can be Post, null, any of the ad classes tested in viewTypeAt, or a List for a
     * hashtag or category row. The adapter keeps the caller's list object itself, so removeItem
     * changes the caller's list too.
     */
    private List<Object> items;
    private boolean roundCorners = true;
    private boolean animateImages = true;
    private boolean placeholderBackground = true;
    private boolean alternatePlaceholders = true;
    private boolean colorPlaceholders = true;
    /**
     * Pixels from the radius_item_main_list dimension, truncated to int by the cast and read once
     * in the constructor; it is passed to RoundedCornersTransformation when roundCorners is true.
     */
    private int cornerRadius;
    /**
     * Only markEndReached writes this, setting it to true; from then on a bound footer hides its
     * progress bar.
     */
    private boolean endReached;
    /**
     * May be null, and every callback checks for that. Click listeners read this field when the
     * click happens, but PostHolder keeps the value current at holder creation for caption hashtag
     * taps.
     */
    private FeedListener listener;
    /**
     * Shows the edit button only together with the current user being the post's author.
     */
    private boolean editable;
    /**
     * When true, getItemCount reports one extra slot after the last element, which getItemViewType
     * maps to the footer code 2.
     */
    private boolean footerVisible;
    /**
     * Switches post rows between the like/unlike UI and the Haha / not-funny UI, and changes the
     * like total from "3 likes" to a bare "3".
     */
    private boolean hahaMode;


    // Position whose selection marker is shown
    private int highlightedPosition = -1;

    /**
     * The radius is read once here, so later configuration changes to the dimension don't reach
     * this adapter.
     */
    public PostFeedAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
        this.cornerRadius = (int) context.getResources().getDimension(R.dimen.radius_item_main_list);
    }

    /**
     * Depends on footerVisible through getItemCount: with 20 elements it returns 20 while the
     * footer is shown and 19 otherwise.
     */
    private int lastPosition() {
        return getItemCount() - 1;
    }

    /**
     * Chooses the code by runtime class. A null element becomes an ad slot, 4 when AdSettings
     * reports AdMob as enabled and 3 otherwise; onBindViewHolder then skips binding because the
     * element is null. For a List only the first element is checked, so an empty list or one that
     * starts with anything other than a HashTagCategory gives 7. Every other object gives 1 and is
     * later cast to Post.
     */
    private int viewTypeAt(int position) {
        Object item = items.get(position);
        if (item == null) {
            if (AdSettings.getInstance().isAdmobEnabled()) {
                return 4;
            } else {
                return 3;
            }
        } else if (item instanceof AdView) {
            return 5;
        } else if (item instanceof Mrec) {
            return 6;
        } else if (item instanceof NativeAdDetails) {
            return 9;
        } else if (item instanceof UnifiedNativeAd) {
            return 4;
        } else if (item instanceof NativeAd) {
            return 3;
        } else if (item instanceof List) {
            List list = (List) item;
            if (list != null && list.size() > 0) {
                Object object = list.get(0);
                if (object instanceof HashTagCategory) {
                    return 8;
                } else {
                    return 7;
                }
            }
            return 7;
        } else {
            return 1;
        }
    }

    /**
     * Unlike stopLoading, this only hides the view and leaves the animation running.
     */
    private void hideLoading(LottieAnimationView loadingAnimation) {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);

        }
    }

    /**
     * unregisterView() comes first so the ad can be registered against this holder's views at the
     * end, after all the text has been set.
     */
    private void bindFacebookAd(FacebookAdHolder holder, NativeAd nativeAd) {

        nativeAd.unregisterView();
        // Set the Text.
        holder.title.setText(nativeAd.getAdvertiserName());
        // bodyText is the only view checked for null; the other views from findViewById are used
        // without a check.
        if (holder.bodyText != null) {
            holder.bodyText.setText(nativeAd.getAdBodyText());
        }

        holder.socialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between ads with and without a call to action.
        holder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.callToActionButton.setText(nativeAd.getAdCallToAction());
        holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Add the AdChoicesView
        if (holder.choicesContainer.getChildCount() <= 0) {
            AdChoicesView adChoicesView = new AdChoicesView(holder.itemView.getContext(), nativeAd, true);
            holder.choicesContainer.addView(adChoicesView, 0);
        }

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.title);
        clickableViews.add(holder.callToActionButton);
        // The whole item view, media view and icon are registered with the ad, but only the title
        // and the call-to-action button are listed as clickable.
        nativeAd.registerViewForInteraction(holder.itemView, holder.mediaView, holder.icon, clickableViews);
    }

    /**
     * The animation asset is set and restarted on each call, looping until stopLoading or
     * hideLoading hides it.
     */
    private void showLoading(LottieAnimationView loadingAnimation) {
        if (loadingAnimation != null) {
            loadingAnimation.setAnimation("loading.json");
            loadingAnimation.loop(true);
            loadingAnimation.playAnimation();
            loadingAnimation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Post.isIsLoadedGif tracks whether a Glide GIF load has been started for this post. When
     * false, the else branch starts the first load and sets the flag before the request, so a
     * second tap while it runs goes to the first branch. When true, a null drawable starts a new
     * load with a placeholder, a running GifDrawable is stopped (only for taps on the image), and
     * a stopped one is started. If the current drawable is something other than a GifDrawable, the
     * call changes nothing.
     */
    private void toggleGif(Post post, PostHolder postHolder, boolean triggeredFromImageView) {
        if (post.isIsLoadedGif()) {
            Drawable drawable = postHolder.previewImage.getDrawable();
            // Reaching here means the flag is set but the view has no drawable, so the GIF is
            // requested again, this time with a placeholder color.
            if (drawable == null) {
                // Gif is not loaded yet
                post.setIsLoadedGif(true);

                // hide small GIF icon
                postHolder.gifLoadingIcon.setVisibility(View.GONE);
                // show large indicator
                showLoading(postHolder.loadingAnimation);

                RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
                requestBuilder.load(post.imagePath);
                // setup placeholder
                RequestOptions requestOptions = new RequestOptions().placeholder(R.color.place_holder_even).error(R.color.place_holder_even);
                requestBuilder.apply(requestOptions);
                // add listener for loading GIF
                requestBuilder.listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // let Glide handle the error; the next tap loads the GIF again
                        stopLoading(postHolder.loadingAnimation);
                        post.setIsLoadedGif(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // GIF is ready, hide the loading indicator
                        stopLoading(postHolder.loadingAnimation);
                        // Returning false lets Glide set the GIF on the view and start it.
                        return false;
                    }
                });
                // load GIF image
                requestBuilder.into(postHolder.previewImage);
            } else {
                // post already has an image
                // check if it is GIF drawable
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    if (gifDrawable.isRunning()) {
                        // gif is running
                        // stop animating GIF
                        if (triggeredFromImageView) {
                            // When triggeredFromImageView is false, a running GIF keeps running;
                            // the only caller here, the preview click listener, passes true.
                            gifDrawable.stop();
                            hideLoading(postHolder.loadingAnimation);
                            postHolder.gifLoadingIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // gif is stopped
                        // start animating Gif
                        gifDrawable.start();
                        hideLoading(postHolder.loadingAnimation);
                        postHolder.gifLoadingIcon.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Setting the flag before the request means a failure, which resets it in
            // onLoadFailed, is the only way back to this branch.
            post.setIsLoadedGif(true);
            showLoading(postHolder.loadingAnimation);

            postHolder.gifLoadingIcon.setVisibility(View.GONE);

            RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
            requestBuilder.load(post.imagePath);
            // Unlike the retry path above, no placeholder is set, only the error color.
            RequestOptions requestOptions = new RequestOptions().error(R.color.place_holder_even);
            requestBuilder.apply(requestOptions);
            // listen to event once Gif is loaded
            requestBuilder.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // error while loading GIF; the next tap loads it again
                    stopLoading(postHolder.loadingAnimation);
                    post.setIsLoadedGif(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    // GIF is ready, hide the loading indicator
                    stopLoading(postHolder.loadingAnimation);
                    return false;
                }
            });
            // load GIF
            requestBuilder.into(postHolder.previewImage);
        }
    }

    /**
     * Each asset view is cast to the widget type it must have; the views were registered once per
     * holder in the AdmobAdHolder constructor. The ad is handed to the view only after every asset
     * is filled in.
     */
    private void bindAdmobAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, AdmobAdHolder admobHolder) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // These assets may be missing, so check before trying to display them.
        if (nativeAd.getPrice() == null && nativeAd.getStore() == null) {
            // hide label
            admobHolder.adDotLabel.setVisibility(View.INVISIBLE);
            adView.getPriceView().setVisibility(View.INVISIBLE);
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            // With one of the two present, the separating dot is removed; for example price
            // present and store null gives the dot GONE, price VISIBLE and store GONE.
            if (nativeAd.getPrice() == null || nativeAd.getStore() == null) {
                admobHolder.adDotLabel.setVisibility(View.GONE);
            } else {
                admobHolder.adDotLabel.setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        // The rating is a Double from the ad and is narrowed to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Hand the populated view its native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Static, so it uses only the passed context. A null nativeAdDetails binds nothing, and any
     * exception while loading images, setting text or registering is caught and printed, leaving
     * the row partly filled.
     */
    private static void bindStartAppAd(Context context, NativeAdDetails nativeAdDetails, StartAppAdHolder startAppAdHolder) {
        if (nativeAdDetails != null) {
            try {
                // The secondary image URL goes to the small icon view and the main image URL to
                // the media view.
                Picasso.with(context).load(nativeAdDetails.getSecondaryImageUrl()).into(startAppAdHolder.appIcon);
                Picasso.with(context).load(nativeAdDetails.getImageUrl()).into(startAppAdHolder.mediaImage);

                startAppAdHolder.headline.setText(nativeAdDetails.getTitle());
                startAppAdHolder.bodyText.setText(nativeAdDetails.getDescription());
                // The button text depends on isApp(): "Install" for apps, "Open" otherwise.
                startAppAdHolder.callToActionButton.setText(nativeAdDetails.isApp() ? "Install" : "Open");
                nativeAdDetails.registerViewForInteraction(startAppAdHolder.adLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used when a load finishes or a row shows a non-GIF image; cancelling also stops the looping
     * animation started by showLoading.
     */
    private void stopLoading(LottieAnimationView loadingAnimation) {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        }
    }

    /**
     * Order matters: footerVisible is cleared before lastPosition() is read, so lastPosition() + 1
     * is the footer's old position. With 20 items the footer at position 20 is removed.
     */
    public void markEndReached() {
        endReached = true;
        footerVisible = false;
        notifyItemRemoved(lastPosition() + 1);
    }

    /**
     * items.size() is read after the removal, so removing position 3 from 10 elements gives
     * notifyItemRangeChanged(3, 9). Rebinding the following rows refreshes values derived from the
     * position, such as the even/odd placeholder and the selected marker.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    /**
     * Holders created before this call keep the old listener for caption hashtag taps; all other
     * callbacks use the new one on their next click.
     */
    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    /**
     * None of these setters calls a notify method, so their values apply only to rows bound
     * afterwards.
     */
    public void setPlaceholderBackground(boolean placeholderBackground) {
        this.placeholderBackground = placeholderBackground;
    }

    public void setAnimateImages(boolean animateImages) {
        this.animateImages = animateImages;
    }

    /**
     * Only the reference is replaced; RecyclerView is not told that the data changed, so the
     * caller has to notify the adapter.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void setHahaMode(boolean hahaMode) {
        this.hahaMode = hahaMode;
    }

    public void setAlternatePlaceholders(boolean alternatePlaceholders) {
        this.alternatePlaceholders = alternatePlaceholders;
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * getItemCount changes at once, but without a notify call RecyclerView does not learn that the
     * footer slot appeared or vanished.
     */
    public void setFooterVisible(boolean footerVisible) {
        this.footerVisible = footerVisible;
    }


    /**
     * Stops a running GifDrawable in a PostHolder and shows the GIF icon again, leaving the loaded
     * flag true, so the next tap goes through toggleGif's branch that restarts the stopped
     * drawable. A null holder, another holder type or a post whose flag is false is ignored.
     */
    public void pauseGif(final Post post, final RecyclerView.ViewHolder viewHolder) {

        if (post.isIsLoadedGif() && viewHolder != null && viewHolder instanceof PostHolder) {

            PostHolder postHolder = (PostHolder) viewHolder;
            Drawable drawable = postHolder.previewImage.getDrawable();
            if (drawable != null) {
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    if (gifDrawable.isRunning()) {
                        gifDrawable.stop();
                        postHolder.gifLoadingIcon.setVisibility(View.VISIBLE);
                    }
                }
            }


        }
    }

    /**
     * With footerVisible true and 20 elements this returns 21.
     */
    @Override
    public int getItemCount() {
        if (footerVisible) {
            return items.size() + 1;
        }
        return items.size();
    }

    /**
     * Only the extra slot is the footer: with 20 elements and footerVisible true, position 20
     * gives 2 and positions 0 to 19 go to viewTypeAt.
     */
    @Override
    public int getItemViewType(int position) {

        if (footerVisible) {
            if (position == getItemCount() - 1) {
                // show inner progress bar
                return 2;
            } else {
                return viewTypeAt(position);
            }
        } else {
            return viewTypeAt(position);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int oddPlaceholderId;
        // Even positions use evenPlaceholderId and odd positions use oddPlaceholderId. With the
        // defaults (colorPlaceholders and alternatePlaceholders true), position 4 gets
        // place_holder_even and position 3 gets place_holder_odd. With alternatePlaceholders false,
        // both use the even resource. The resources are colors when colorPlaceholders is true and
        // drawables otherwise.
        if (colorPlaceholders) {
            oddPlaceholderId = alternatePlaceholders ? R.color.place_holder_odd : R.color.place_holder_even;
        } else {
            oddPlaceholderId = alternatePlaceholders ? R.drawable.place_holder_item_odd : R.drawable.place_holder_item_even;
        }
        int evenPlaceholderId = colorPlaceholders ? R.color.place_holder_even : R.drawable.place_holder_item_even;


        // The type is recomputed from the current list rather than read from the holder, so it
        // matches the element being bound.
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            final LoadingFooterHolder loadingFooterHolder = (LoadingFooterHolder) holder;
            // The footer shows a spinner until markEndReached, after which a bound footer shows no
            // progress bar.
            loadingFooterHolder.progressBar.setVisibility(endReached ? View.GONE : View.VISIBLE);

        } else if (viewType == 3) {
            // A null element is an empty ad slot: the holder from onCreateViewHolder stays
            // unfilled.
            if (items.get(position) != null) {
                final FacebookAdHolder facebookAdHolder = (FacebookAdHolder) holder;
                NativeAd nativeAd = (NativeAd) items.get(position);
                bindFacebookAd(facebookAdHolder, nativeAd);
            }
        } else if (viewType == 4) {
            if (items.get(position) != null) {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                AdmobAdHolder admobHolder = (AdmobAdHolder) holder;
                UnifiedNativeAdView adView = admobHolder.getAdView();

                bindAdmobAd(nativeAd, adView, admobHolder);
            }
        } else if (viewType == 6) {
            if (items.get(position) != null) {
                Mrec mrec = (Mrec) items.get(position);
                RectangleAdHolder rectangleAdHolder = (RectangleAdHolder) holder;
                // The holder is recycled, so the ad view from an earlier bind is removed first, and
                // the ad view leaves the holder it was bound to before. An ad view can have only
                // one parent, and addView throws if it is still attached elsewhere.
                if (rectangleAdHolder.container.getChildCount() > 0) {
                    rectangleAdHolder.container.removeAllViews();
                }
                if (mrec.getParent() != null) {
                    ((ViewGroup) mrec.getParent()).removeView(mrec);
                }
                rectangleAdHolder.container.addView(mrec);
            }
        } else if (viewType == 9) {
            if (items.get(position) != null) {
                NativeAdDetails nativeAdDetails = (NativeAdDetails) items.get(position);
                StartAppAdHolder startAppAdHolder = (StartAppAdHolder) holder;
                bindStartAppAd(context, nativeAdDetails, startAppAdHolder);
            }
        } else if (viewType == 5) {
            if (items.get(position) != null) {
                AdView adView = (AdView) items.get(position);
                RectangleAdHolder rectangleAdHolder = (RectangleAdHolder) holder;
                if (rectangleAdHolder.container.getChildCount() > 0) {
                    rectangleAdHolder.container.removeAllViews();
                }
                // Same detaching as for the Mrec above, since an AdView can have only one parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // A new AdRequest is built and loaded on every bind, so scrolling a banner back
                // into view requests another ad.
                rectangleAdHolder.container.addView(adView);
                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Begin loading the ad.
                adView.loadAd(adRequest);
            }
        } else if (viewType == 8) {
            if (items.get(position) != null) {
                final CategoryRowHolder categoryRowHolder = (CategoryRowHolder) holder;
                List hashTagCategoryList = (List) items.get(position);

                // The row's own CategoryAdapter receives the list as a raw List.
                categoryRowHolder.adapter.setItems(hashTagCategoryList);

            }
        } else if (viewType == 7) {
            if (items.get(position) != null) {
                final HashTagRowHolder hashTagRowHolder = (HashTagRowHolder) holder;
                List hashTagList = (List) items.get(position);
                // The listener is set on every bind; it reads this adapter's listener field when a
                // hashtag is picked, so a later setListener also reaches it.
                hashTagRowHolder.adapter.setListener(new HashTagAdapter.HashTagListener() {
                    @Override
                    public void onHashTagSelected(String hashTagName) {

                        if (listener != null) {
                            listener.onHashTagPicked(hashTagName);
                        }

                    }
                });
                hashTagRowHolder.adapter.setItems(hashTagList);

            }
        } else if (viewType == 1) {
            final PostHolder postHolder = (PostHolder) holder;

            Post post = (Post) items.get(position);

            // An imageType of 1 marks a GIF post. Each bind clears the loaded flag and shows the
            // GIF icon, so even a GIF that played before starts as a static Picasso image until
            // the next tap.
            if (post.imageType == 1) {
                // Gif, load image from link
                post.setIsLoadedGif(false);

                // show GIF icon
                postHolder.gifLoadingIcon.setVisibility(View.VISIBLE);

                RequestCreator requestCreator = Picasso.with(context).load(post.imagePath);
                if (requestCreator != null) {
                    // Tagging with the context lets Picasso pause or cancel all of this adapter's
                    // requests by that context.
                    requestCreator.tag(context);
                    if (position % 2 == 0) {
                        requestCreator.placeholder(evenPlaceholderId);
                        requestCreator.error(evenPlaceholderId);
                        // The background is set separately from the image drawable, so the
                        // placeholder color also stays behind the loaded image.
                        if (placeholderBackground) {
                            postHolder.previewImage.setBackgroundResource(evenPlaceholderId);
                        }
                    } else {
                        requestCreator.placeholder(oddPlaceholderId);
                        requestCreator.error(oddPlaceholderId);
                        if (placeholderBackground) {
                            postHolder.previewImage.setBackgroundResource(oddPlaceholderId);
                        }
                    }

                    if (roundCorners) {
                        // The second argument is the margin, 0 here, so the corners are rounded at
                        // the image's edge.
                        requestCreator.transform(new RoundedCornersTransformation(cornerRadius, 0));
                    }

                    if (animateImages) {
                        // noFade() runs when animateImages is true, so with the default true the
                        // images appear without Picasso's fade-in.
                        requestCreator.noFade();
                    }

                    requestCreator.into(postHolder.previewImage);
                }

            } else {
                // A recycled holder may have shown a GIF with its loading animation, so this path
                // stops the animation and hides the GIF icon first.
                stopLoading(postHolder.loadingAnimation);
                postHolder.gifLoadingIcon.setVisibility(View.GONE);
                // Image, load image from link
                RequestCreator requestCreator = Picasso.with(context).load(post.imagePath);

                if (requestCreator != null) {
                    requestCreator.tag(context);
                    if (position % 2 == 0) {
                        requestCreator.placeholder(evenPlaceholderId);
                        requestCreator.error(evenPlaceholderId);
                        if (placeholderBackground) {
                            postHolder.previewImage.setBackgroundResource(evenPlaceholderId);
                        }
                    } else {
                        requestCreator.placeholder(oddPlaceholderId);
                        requestCreator.error(oddPlaceholderId);
                        if (placeholderBackground) {
                            postHolder.previewImage.setBackgroundResource(oddPlaceholderId);
                        }
                    }

                    if (roundCorners) {
                        requestCreator.transform(new RoundedCornersTransformation(cornerRadius, 0));
                    }

                    if (animateImages) {
                        requestCreator.noFade();
                    }

                    requestCreator.into(postHolder.previewImage);
                }

            }

            if (post.author != null) {
                // An avatar request is made only for a non-null, non-empty URL.
                if (post.author.avatarUrl != null && !post.author.avatarUrl.equals("")) {
                    RequestCreator avatarRequest = Picasso.with(context).load(post.author.avatarUrl);
                    avatarRequest.placeholder(R.drawable.ic_avatar_user_2);
                    avatarRequest.error(R.drawable.ic_avatar_user_2);
                    avatarRequest.noFade();
                    avatarRequest.into(postHolder.avatarImage);
                }

                if (post.author.getDisplayName() != null) {
                    postHolder.titleText.setText(post.author.getDisplayName());
                    // Listeners read getAdapterPosition() when clicked rather than the bind
                    // position, so they report the row's current position after removals above it.
                    postHolder.titleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAuthorClicked(post, postHolder.getAdapterPosition());
                            }
                        }
                    });
                }
                postHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAuthorClicked(post, postHolder.getAdapterPosition());
                        }
                    }
                });

            } else {
                if (listener != null) {
                    // Called during each bind with the bind position, so it can fire many times
                    // for the same post while it scrolls in and out.
                    listener.onPostAuthorMissing(post, position);
                }
            }


            // A null or empty caption hides the view entirely instead of showing blank text.
            if (post.caption != null && !post.caption.equals("")) {
                postHolder.captionText.setVisibility(View.VISIBLE);
                postHolder.captionText.setText(post.caption);
            } else {
                postHolder.captionText.setVisibility(View.GONE);
            }

            // Only negative values are shown: -90000 is passed to DateFormatter.formatRelativeTime
            // as 90000, while 0 or any positive value hides the date.
            if (post.dateTime >= 0) {
                postHolder.dateTimeText.setVisibility(View.GONE);
            } else {
                String dateTime = DateFormatter.formatRelativeTime(context, -post.dateTime);
                postHolder.dateTimeText.setVisibility(View.VISIBLE);
                postHolder.dateTimeText.setText(dateTime);
            }

            // A click on a GIF post only toggles its animation and does not call onPostClicked.
            postHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.imageType == 1) {
                        // The post is a GIF, toggle its animation
                        toggleGif(post, postHolder, true);
                    } else {
                        // The post is an image
                        if (listener != null) {
                            listener.onPostClicked(post, postHolder.getAdapterPosition());
                        }
                    }
                }
            });

            if (postHolder.selectedIcon != null) {
                // Only the row whose bind position equals highlightedPosition shows the marker;
                // changing the field needs a rebind to take effect.
                if (position == highlightedPosition) {
                    postHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    postHolder.selectedIcon.setVisibility(View.GONE);
                }
            }

            postHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLikeClicked(post, postHolder.getAdapterPosition());
                    }
                }
            });

            postHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClicked(post, postHolder.getAdapterPosition());
                    }
                }
            });

            postHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFollowClicked(post, postHolder.getAdapterPosition());
                    }
                }
            });

            // The total and its icon open the likes list. In normal mode 1 like gives "1 like" and
            // 3 give "3 likes"; in Haha mode 3 gives just "3".
            if (post.likedList != null && post.likedList.size() > 0) {
                postHolder.likeTotalText.setVisibility(View.VISIBLE);
                postHolder.likeTotalIcon.setVisibility(View.VISIBLE);
                if (hahaMode) {
                    postHolder.likeTotalIcon.setImageResource(R.drawable.ic_haha_total);
                    postHolder.likeTotalText.setText("" + post.likedList.size());
                } else {
                    postHolder.likeTotalIcon.setImageResource(R.drawable.ic_love_press);
                    postHolder.likeTotalText.setText("" + post.likedList.size() + (post.likedList.size() > 1 ? " likes" : " like"));
                }
                postHolder.likeTotalText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLikesListClicked(post, postHolder.getAdapterPosition());
                        }
                    }
                });
                postHolder.likeTotalIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLikesListClicked(post, postHolder.getAdapterPosition());
                        }
                    }
                });
            } else {
                postHolder.likeTotalText.setVisibility(View.GONE);
                postHolder.likeTotalIcon.setVisibility(View.GONE);
            }

            // In Haha mode the like button reads "Haha" and the not-funny button is shown;
            // otherwise the not-funny views are hidden and the button reads "Like" or "Unlike".
            if (hahaMode) {
                postHolder.likeButtonText.setText("Haha");
                if (post.isLiked()) {
                    postHolder.likeIcon.setImageResource(R.drawable.ic_haha_pressed);
                } else {
                    postHolder.likeIcon.setImageResource(R.drawable.ic_haha);
                }
                postHolder.notFunnyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHahaClicked(postHolder.getHashTags(), post, postHolder.getAdapterPosition());
                        }
                    }
                });
                // The pressed not-funny icon needs a logged-in user, an author and a not-funny
                // mark from that user; every other case shows the plain icon.
                User currentUser = SessionState.currentUser;
                if (currentUser == null) {
                    postHolder.notFunnyIcon.setImageResource(R.drawable.ic_not_funny);
                } else if (post.author == null) {
                    postHolder.notFunnyIcon.setImageResource(R.drawable.ic_not_funny);
                } else if (post.isNotFunnyByCurrentUser(currentUser.userId)) {
                    postHolder.notFunnyIcon.setImageResource(R.drawable.ic_not_funny_pressed);
                } else {
                    postHolder.notFunnyIcon.setImageResource(R.drawable.ic_not_funny);
                }
                postHolder.notFunnyButton.setVisibility(View.VISIBLE);

                // A count of 0 hides the whole total layout instead of showing "0".
                int notFunnyCount = post.getNotFunnyCount();
                if (notFunnyCount > 0) {
                    postHolder.notFunnyTotalText.setText("" + notFunnyCount);
                    postHolder.notFunnyTotalLayout.setVisibility(View.VISIBLE);
                } else {
                    postHolder.notFunnyTotalLayout.setVisibility(View.GONE);
                }

            } else {
                postHolder.notFunnyTotalLayout.setVisibility(View.GONE);
                postHolder.notFunnyButton.setVisibility(View.GONE);
                if (post.isLiked()) {
                    postHolder.likeIcon.setImageResource(R.drawable.ic_loved);
                    postHolder.likeButtonText.setText("Unlike");
                } else {
                    postHolder.likeIcon.setImageResource(R.drawable.ic_love);
                    postHolder.likeButtonText.setText("Like");
                }
            }

            // The text is pluralized from the list size: 1 gives "1 comment", 4 give "4 comments";
            // with no comments the text and its separating dot are both hidden.
            if (post.commentList != null && post.commentList.size() > 0) {
                postHolder.commentText.setVisibility(View.VISIBLE);
                postHolder.dotText.setVisibility(View.VISIBLE);
                postHolder.commentText.setText("" + post.commentList.size() + (post.commentList.size() > 1 ? " comments" : " comment"));
                postHolder.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCommentClicked(post, postHolder.getAdapterPosition());
                        }
                    }
                });
            } else {
                postHolder.commentText.setVisibility(View.GONE);
                postHolder.dotText.setVisibility(View.GONE);
            }


            // Logged-out users always see "follow". For a logged-in user the button is hidden when
            // the author is missing or is that user, and otherwise reads "following" or "follow".
            User currentUser = SessionState.currentUser;
            if (currentUser == null) {
                postHolder.followButton.setVisibility(View.VISIBLE);
                postHolder.followButton.setText(context.getResources().getString(R.string.follow));
            } else {
                if (post.author == null) {
                    // hide button
                    postHolder.followButton.setVisibility(View.GONE);
                } else if (post.author.userId.equals(currentUser.userId)) {
                    // hide button
                    postHolder.followButton.setVisibility(View.GONE);
                } else if (post.author.isFollowedByUser(SessionState.currentUser.userId)) {
                    // show Following Button
                    postHolder.followButton.setVisibility(View.VISIBLE);
                    postHolder.followButton.setText(context.getResources().getString(R.string.following));
                } else {
                    // ShowFollow button
                    postHolder.followButton.setVisibility(View.VISIBLE);
                    postHolder.followButton.setText(context.getResources().getString(R.string.follow));
                }
            }


            // show or hide Edit button
            currentUser = SessionState.currentUser;
            // All four conditions are needed: a logged-in user who is the author, and
            // setEditable(true).
            if (currentUser != null && post.author != null && currentUser.userId.equals(post.author.userId) && editable) {
                postHolder.editButton.setVisibility(View.VISIBLE);
                postHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEditClicked(v, post, postHolder.getAdapterPosition(), postHolder.getHashTags());
                        }
                    }
                });
            } else {
                postHolder.editButton.setVisibility(View.GONE);
            }

            // The inline ad layout of a post item is always hidden
            postHolder.adLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Codes 5 and 6 share RectangleAdHolder, and 7 and 8 share one layout with different holders.
     * Every other code, including 1, becomes a PostHolder that keeps the listener set at this
     * moment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_bottom, parent, false);
            return new LoadingFooterHolder(view);
        } else if (viewType == 3) {
            // Facebook ad
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_ads, parent, false);
            return new FacebookAdHolder(view);
        } else if (viewType == 4) {
            // Admob ad
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_ads_admob_unified, parent, false);
            return new AdmobAdHolder(view);
        } else if (viewType == 5 || viewType == 6) {
            // Admob or Start.io
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_ads_rectangle, parent, false);
            return new RectangleAdHolder(view);
        } else if (viewType == 9) {
            // Start.io Native ads
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_ads_startapp, parent, false);
            return new StartAppAdHolder(view);
        } else if (viewType == 8) {
            // Hash tag categories
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_hash_tag_text, parent, false);
            return new CategoryRowHolder(view);
        } else if (viewType == 7) {
            // Hash tag
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_hash_tag_text, parent, false);
            return new HashTagRowHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social, parent, false);
            return new PostHolder(view, listener);
        }
    }


    /**
     * Positions come from getAdapterPosition() at click time, except onPostAuthorMissing, which
     * gets the bind position. onHashTagPicked comes from hashtag rows; onHashTagTapped comes from
     * a hashtag inside a post caption.
     */
    public interface FeedListener {
        void onPostClicked(Post post, int position);

        void onPostAuthorMissing(Post post, int position);

        void onAuthorClicked(Post post, int position);

        void onLikeClicked(Post post, int position);

        void onHahaClicked(List<String> hashTags, Post post, int position);

        void onCommentClicked(Post post, int position);

        void onFollowClicked(Post post, int position);

        void onEditClicked(View view, Post post, int position, List<String> hashTags);

        void onLikesListClicked(Post post, int position);

        void onHashTagPicked(String hashTagName);

        void onHashTagTapped(String hashTag);
    }

    /**
     * The inflated item view is itself the RecyclerView, so the layout's root must be a
     * RecyclerView or the cast throws. One horizontal HashTagAdapter is created per holder and
     * reused across binds.
     */
    public static class HashTagRowHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        HashTagAdapter adapter;

        public HashTagRowHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new HashTagAdapter(R.layout.item_feed_hash_tag_text);
            recyclerView.setAdapter(adapter);


        }
    }


    /**
     * Like HashTagRowHolder, but with a CategoryAdapter and a spacing decoration sized from the
     * sticker_gllery_grid_item_layout_padding dimension. The decoration is added once per holder,
     * so spacing does not build up across rebinds.
     */
    public static class CategoryRowHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        CategoryAdapter adapter;

        public CategoryRowHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView;


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            adapter = new CategoryAdapter(itemView.getContext());
            recyclerView.setAdapter(adapter);

            // Apply margin
            int paddingSpacing = (int) itemView.getContext().getResources().getDimension(R.dimen.sticker_gllery_grid_item_layout_padding);
            ItemSpacingDecoration marginDecoration = new ItemSpacingDecoration(paddingSpacing, 1);
            recyclerView.addItemDecoration(marginDecoration);


        }
    }

    /**
     * Holds the spinner whose visibility onBindViewHolder sets from endReached.
     */
    public static class LoadingFooterHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pgb_item_social_bottom);

        }
    }

    /**
     * Each asset view is registered with the UnifiedNativeAdView once here, so bindAdmobAd can
     * fetch and cast them through the ad view on every bind.
     */
    public static class AdmobAdHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;
        private TextView adDotLabel;

        public AdmobAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // limit the height of image children of the media view and crop them
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Only ImageView children are resized; other media children such as video
                    // views keep their layout.
                    if (child instanceof ImageView) {

                        ImageView imageView = (ImageView) child;
                        imageView.getLayoutParams().height = (int) parent.getContext().getResources().getDimension(R.dimen.max_height_media_view_admob);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.requestLayout();
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });


            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // The dot label is looked up from the item view, not through the ad view, and is not
            // registered as an ad asset.
            adDotLabel = itemView.findViewById(R.id.txt_item_social_ad_dot);
        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    /**
     * Shared by the AdView and Mrec types: the container receives the ad view object taken from
     * the list.
     */
    public static class RectangleAdHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        public RectangleAdHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_item_social_ad_rectangle);


        }
    }

    /**
     * Views are looked up once per holder; bindFacebookAd fills them and registers them for
     * clicks.
     */
    public static class FacebookAdHolder extends RecyclerView.ViewHolder {

        // Native Ads
        LinearLayout choicesContainer;
        ImageView icon;
        TextView title;

        com.facebook.ads.MediaView mediaView;
        TextView socialContext;
        TextView bodyText;
        TextView sponsoredLabel;
        Button callToActionButton;

        public FacebookAdHolder(View itemView) {
            super(itemView);
            choicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            icon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            title = (TextView) itemView.findViewById(R.id.native_ad_title);
            mediaView = (com.facebook.ads.MediaView) itemView.findViewById(R.id.native_ad_media);
            socialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            bodyText = (TextView) itemView.findViewById(R.id.native_ad_body);
            sponsoredLabel = (TextView) itemView.findViewById(R.id.native_ad_sponsored_label);
            callToActionButton = (Button) itemView.findViewById(R.id.native_ad_call_to_action);

        }
    }


    /**
     * Asset views are searched inside adLayout, which is also the view registered for clicks in
     * bindStartAppAd.
     */
    public static class StartAppAdHolder extends RecyclerView.ViewHolder {

        private LinearLayout adLayout;
        private ImageView appIcon;
        private TextView headline;
        private TextView bodyText;
        private ImageView mediaImage;
        private Button callToActionButton;

        public StartAppAdHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.ad_view);
            appIcon = adLayout.findViewById(R.id.ad_app_icon);
            headline = adLayout.findViewById(R.id.ad_headline);
            bodyText = adLayout.findViewById(R.id.ad_body);
            mediaImage = adLayout.findViewById(R.id.ad_media);
            callToActionButton = adLayout.findViewById(R.id.ad_call_to_action);
        }


    }

    /**
     * Caches the post row's views; hashTagHelper is attached to the caption once so each caption
     * set later in onBindViewHolder gets its hashtags highlighted and clickable.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {

        private HashTagHelper hashTagHelper;
        private ImageView previewImage;
        private TextView titleText;
        private TextView captionText;
        private TextView dateTimeText;
        private RelativeLayout likeButton;
        private RelativeLayout commentButton;
        private TextView likeTotalText;
        private TextView commentText;
        private Button followButton;
        private ImageView avatarImage;
        private ImageView likeTotalIcon;
        private TextView likeButtonText;
        private ImageView likeIcon;
        private TextView dotText;
        private ImageButton editButton;
        private ImageView selectedIcon;
        private Switch hidePostSwitch;
        private ImageView gifLoadingIcon;
        private LottieAnimationView loadingAnimation;
        private RelativeLayout notFunnyButton;
        private ImageView notFunnyIcon;
        private LinearLayout notFunnyTotalLayout;
        private TextView notFunnyTotalText;
        private LinearLayout adLayout;
        private Button addMoreLikeButton;
        private Switch hideCategorySwitch;
        private LinearLayout hideCategoryLayout;


        public PostHolder(View itemView, final FeedListener listener) {
            super(itemView);

            previewImage = (ImageView) itemView.findViewById(R.id.imv_item_social_preview);
            titleText = (TextView) itemView.findViewById(R.id.txt_item_social_title);
            captionText = (TextView) itemView.findViewById(R.id.txt_item_social_caption);
            dateTimeText = (TextView) itemView.findViewById(R.id.txt_social_date_time);
            likeButton = (RelativeLayout) itemView.findViewById(R.id.btn_item_social_like);
            commentButton = (RelativeLayout) itemView.findViewById(R.id.btn_item_social_comment);
            likeTotalText = (TextView) itemView.findViewById(R.id.txt_item_social_like_total);
            commentText = (TextView) itemView.findViewById(R.id.txt_item_social_comment);
            followButton = (Button) itemView.findViewById(R.id.btn_item_social_follow);
            avatarImage = (ImageView) itemView.findViewById(R.id.imv_social_avatar);
            likeTotalIcon = (ImageView) itemView.findViewById(R.id.imv_item_social_like_total);
            likeButtonText = (TextView) itemView.findViewById(R.id.txt_item_social_like_btn);
            likeIcon = (ImageView) itemView.findViewById(R.id.imv_item_social_like_btn);
            dotText = (TextView) itemView.findViewById(R.id.txt_item_social_dot);
            editButton = (ImageButton) itemView.findViewById(R.id.imv_item_social_edit_post);
            selectedIcon = (ImageView) itemView.findViewById(R.id.imv_item_selected);
            hidePostSwitch = (Switch) itemView.findViewById(R.id.swc_item_social_hide);
            gifLoadingIcon = (ImageView) itemView.findViewById(R.id.imv_item_social_gif_loading);
            loadingAnimation = (LottieAnimationView) itemView.findViewById(R.id.lav_item_social_loading);
            notFunnyButton = itemView.findViewById(R.id.btn_item_social_not_funny);
            notFunnyIcon = itemView.findViewById(R.id.imv_item_social_not_funny);
            notFunnyTotalLayout = itemView.findViewById(R.id.ll_item_social_not_funny_total);
            notFunnyTotalText = itemView.findViewById(R.id.txt_item_social_not_funny_total);
            adLayout = itemView.findViewById(R.id.ll_item_social_ad);
            addMoreLikeButton = itemView.findViewById(R.id.btn_item_social_add_more_like);
            hideCategorySwitch = itemView.findViewById(R.id.swc_item_social_hide_category);
            hideCategoryLayout = itemView.findViewById(R.id.ll_item_social_hide_category);

            int highLightColor = ContextCompat.getColor(itemView.getContext(), R.color.hash_tag_highlight);
            // The listener passed to the constructor is captured here, so caption hashtag taps go
            // to the FeedListener that was set when the holder was created.
            hashTagHelper = HashTagHelper.Creator.create(highLightColor, new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    if (listener != null) {
                        listener.onHashTagTapped(hashTag);
                    }
                }
            });
            hashTagHelper.handle(captionText);

        }

        /**
         * Read when clicked, so the tags come from the caption currently shown, and the haha and
         * edit callbacks get the tags of the post bound at that moment.
         */
        private List<String> getHashTags() {
            return hashTagHelper.getAllHashTags();
        }


    }


}
