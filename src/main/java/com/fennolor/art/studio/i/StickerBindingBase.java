/*
 * Holds the sticker fragment's list and its empty-state animation and container as public final
 * fields, set once in the constructor.
 */
package com.fennolor.art.studio.i;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

/** Base of StickerFrameBinding: the views of fragment_sticker_frame in the constructor's order. */
public abstract class StickerBindingBase extends BindingBase {
    public final LottieAnimationView lavFragmentStickerFrameNoData;
    public final RecyclerView rcvFragmentStickerFramePager;
    public final RelativeLayout rltFragmentStickerNoData;

    /**
     * The three parameters all have different types, so passing them in the wrong order fails to
     * compile instead of mixing up the views.
     */
    protected StickerBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LottieAnimationView lavFragmentStickerFrameNoData, RecyclerView rcvFragmentStickerFramePager,
            RelativeLayout rltFragmentStickerNoData) {
        // The root and field count go to ViewDataBinding first.
        super(bindingComponent, root, localFieldCount);
        this.lavFragmentStickerFrameNoData = lavFragmentStickerFrameNoData;
        this.rcvFragmentStickerFramePager = rcvFragmentStickerFramePager;
        this.rltFragmentStickerNoData = rltFragmentStickerNoData;
    }
}
