/*
 * Binds one social feed item layout using the data binding library. The id map fills slots 2 to 27
 * with the avatar, title, date, follow and edit buttons, caption, preview, loading views, like and
 * comment counts, an ad container, two hide switches and the like, comment and not-funny buttons.
 * Slots 0 and 1 have no id entry and are filled by mapBindings from the root and from binding
 * tags. The constructor passes all 28 views to SocialItemBindingBase in the base's own order. No
 * variables are bound, so executeBindings only resets the dirty flag.
 */
package com.fennolor.art.studio.i;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cas.garden.photo.frame.R;

import com.airbnb.lottie.LottieAnimationView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SocialItemBinding extends SocialItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 2 because slots 0 and 1 are taken by views without an id entry.
        sViewsWithIds.put(R.id.imv_social_avatar, 2);
        sViewsWithIds.put(R.id.txt_item_social_title, 3);
        sViewsWithIds.put(R.id.txt_social_date_time, 4);
        sViewsWithIds.put(R.id.btn_item_social_follow, 5);
        sViewsWithIds.put(R.id.imv_item_social_edit_post, 6);
        sViewsWithIds.put(R.id.txt_item_social_caption, 7);
        sViewsWithIds.put(R.id.imv_item_social_preview, 8);
        sViewsWithIds.put(R.id.imv_item_social_gif_loading, 9);
        sViewsWithIds.put(R.id.lav_item_social_loading, 10);
        sViewsWithIds.put(R.id.imv_item_social_like_total, 11);
        sViewsWithIds.put(R.id.txt_item_social_like_total, 12);
        sViewsWithIds.put(R.id.ll_item_social_not_funny_total, 13);
        sViewsWithIds.put(R.id.txt_item_social_not_funny_total, 14);
        sViewsWithIds.put(R.id.txt_item_social_dot, 15);
        sViewsWithIds.put(R.id.txt_item_social_comment, 16);
        sViewsWithIds.put(R.id.ll_item_social_ad, 17);
        sViewsWithIds.put(R.id.btn_item_social_add_more_like, 18);
        sViewsWithIds.put(R.id.swc_item_social_hide, 19);
        sViewsWithIds.put(R.id.ll_item_social_hide_category, 20);
        sViewsWithIds.put(R.id.swc_item_social_hide_category, 21);
        sViewsWithIds.put(R.id.btn_item_social_like, 22);
        sViewsWithIds.put(R.id.imv_item_social_like_btn, 23);
        sViewsWithIds.put(R.id.txt_item_social_like_btn, 24);
        sViewsWithIds.put(R.id.btn_item_social_comment, 25);
        sViewsWithIds.put(R.id.btn_item_social_not_funny, 26);
        sViewsWithIds.put(R.id.imv_item_social_not_funny, 27);
    }

    public SocialItemBinding(DataBindingComponent bindingComponent, View root) {
        // 28 is the array size, one slot for each index from 0 to 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private SocialItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the views in its parameter order, not slot order. For example, the first
        // is the Button in slot 18, and the last is the TextView in slot 4. A changed layout needs
        // both the map and this list kept in step.
        super(bindingComponent, root, 0, (Button) bindings[18], (RelativeLayout) bindings[25], (Button) bindings[5], (RelativeLayout) bindings[22], (RelativeLayout) bindings[26], (ImageButton) bindings[6], (ImageView) bindings[9], (ImageView) bindings[23], (ImageView) bindings[11], (ImageView) bindings[27], (ImageView) bindings[8], (CircleImageView) bindings[2], (LottieAnimationView) bindings[10], (LinearLayout) bindings[17], (LinearLayout) bindings[20], (LinearLayout) bindings[13], (LinearLayout) bindings[0], (RelativeLayout) bindings[1], (Switch) bindings[19], (Switch) bindings[21], (TextView) bindings[7], (TextView) bindings[16], (TextView) bindings[15], (TextView) bindings[24], (TextView) bindings[12], (TextView) bindings[14], (TextView) bindings[3], (TextView) bindings[4]);
        // -1 marks everything dirty until invalidateAll sets the flag to 1. Either value makes hasPendingBindings()
        // return true.
        this.mDirtyFlags = -1;
        // Both tags are cleared after mapBindings has read them, matching the root tag set next.
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
