/*
 * Holds every view of one social feed item as a public final field, so code showing a post reaches
 * its avatar, caption, like, comment, not-funny, follow, hide and ad views directly. All fields
 * are set once in the constructor and never reassigned.
 */
package com.fennolor.art.studio.i;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

/** Base of SocialItemBinding: the views of item_social in the constructor's order. */
public abstract class SocialItemBindingBase extends BindingBase {
    /**
     * Action controls. btnItemSocialComment, btnItemSocialLike and btnItemSocialNotFunny are
     * RelativeLayout containers, not Buttons, so only View methods such as click listeners are
     * available on them.
     */
    public final Button btnItemSocialAddMoreLike;
    public final RelativeLayout btnItemSocialComment;
    public final Button btnItemSocialFollow;
    public final RelativeLayout btnItemSocialLike;
    public final RelativeLayout btnItemSocialNotFunny;
    public final ImageButton imvItemSocialEditPost;
    /**
     * The GIF loading image and lavItemSocialLoading are separate views from the preview image
     * itself.
     */
    public final ImageView imvItemSocialGifLoading;
    public final ImageView imvItemSocialLikeBtn;
    public final ImageView imvItemSocialLikeTotal;
    public final ImageView imvItemSocialNotFunny;
    public final ImageView imvItemSocialPreview;
    /**
     * CircleImageView is an ImageView subclass from the hdodenhof library that draws its image
     * clipped to a circle.
     */
    public final CircleImageView imvSocialAvatar;
    public final LottieAnimationView lavItemSocialLoading;
    public final LinearLayout llItemSocialAd;
    public final LinearLayout llItemSocialHideCategory;
    public final LinearLayout llItemSocialNotFunnyTotal;
    /**
     * rootLayout and contentLayout are fields of their own, separate from the root view passed to
     * the superclass.
     */
    public final LinearLayout rootLayout;
    public final RelativeLayout contentLayout;
    /**
     * Two separate switches: one for the post and one inside llItemSocialHideCategory.
     */
    public final Switch swcItemSocialHide;
    public final Switch swcItemSocialHideCategory;
    /**
     * Eight TextViews in a row; their order here must match the order in which the constructor
     * receives them.
     */
    public final TextView txtItemSocialCaption;
    public final TextView txtItemSocialComment;
    public final TextView txtItemSocialDot;
    public final TextView txtItemSocialLikeBtn;
    public final TextView txtItemSocialLikeTotal;
    public final TextView txtItemSocialNotFunnyTotal;
    public final TextView txtItemSocialTitle;
    public final TextView txtSocialDateTime;

    /**
     * Parameters are assigned strictly in order. Many neighbours share a type (ImageView,
     * LinearLayout, RelativeLayout, Switch, TextView), so passing, for example,
     * txtItemSocialLikeTotal and txtItemSocialNotFunnyTotal swapped compiles and sends like counts
     * to the not-funny view.
     */
    protected SocialItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button btnItemSocialAddMoreLike, RelativeLayout btnItemSocialComment, Button btnItemSocialFollow,
            RelativeLayout btnItemSocialLike, RelativeLayout btnItemSocialNotFunny, ImageButton imvItemSocialEditPost,
            ImageView imvItemSocialGifLoading, ImageView imvItemSocialLikeBtn, ImageView imvItemSocialLikeTotal,
            ImageView imvItemSocialNotFunny, ImageView imvItemSocialPreview, CircleImageView imvSocialAvatar,
            LottieAnimationView lavItemSocialLoading, LinearLayout llItemSocialAd, LinearLayout llItemSocialHideCategory,
            LinearLayout llItemSocialNotFunnyTotal, LinearLayout rootLayout, RelativeLayout contentLayout,
            Switch swcItemSocialHide, Switch swcItemSocialHideCategory, TextView txtItemSocialCaption,
            TextView txtItemSocialComment, TextView txtItemSocialDot, TextView txtItemSocialLikeBtn,
            TextView txtItemSocialLikeTotal, TextView txtItemSocialNotFunnyTotal, TextView txtItemSocialTitle,
            TextView txtSocialDateTime) {
        // ViewDataBinding receives the root before the view fields are filled.
        super(bindingComponent, root, localFieldCount);
        this.btnItemSocialAddMoreLike = btnItemSocialAddMoreLike;
        this.btnItemSocialComment = btnItemSocialComment;
        this.btnItemSocialFollow = btnItemSocialFollow;
        this.btnItemSocialLike = btnItemSocialLike;
        this.btnItemSocialNotFunny = btnItemSocialNotFunny;
        this.imvItemSocialEditPost = imvItemSocialEditPost;
        this.imvItemSocialGifLoading = imvItemSocialGifLoading;
        this.imvItemSocialLikeBtn = imvItemSocialLikeBtn;
        this.imvItemSocialLikeTotal = imvItemSocialLikeTotal;
        this.imvItemSocialNotFunny = imvItemSocialNotFunny;
        this.imvItemSocialPreview = imvItemSocialPreview;
        this.imvSocialAvatar = imvSocialAvatar;
        this.lavItemSocialLoading = lavItemSocialLoading;
        this.llItemSocialAd = llItemSocialAd;
        this.llItemSocialHideCategory = llItemSocialHideCategory;
        this.llItemSocialNotFunnyTotal = llItemSocialNotFunnyTotal;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.swcItemSocialHide = swcItemSocialHide;
        this.swcItemSocialHideCategory = swcItemSocialHideCategory;
        this.txtItemSocialCaption = txtItemSocialCaption;
        this.txtItemSocialComment = txtItemSocialComment;
        this.txtItemSocialDot = txtItemSocialDot;
        this.txtItemSocialLikeBtn = txtItemSocialLikeBtn;
        this.txtItemSocialLikeTotal = txtItemSocialLikeTotal;
        this.txtItemSocialNotFunnyTotal = txtItemSocialNotFunnyTotal;
        this.txtItemSocialTitle = txtItemSocialTitle;
        this.txtSocialDateTime = txtSocialDateTime;
    }
}
