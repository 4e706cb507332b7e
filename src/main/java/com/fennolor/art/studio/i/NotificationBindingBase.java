/*
 * Holds the notification screen's toolbar, header and back button, its list with a progress bar,
 * and its empty-state animation and containers as public final fields. They are set once in the
 * constructor and never reassigned.
 */
package com.fennolor.art.studio.i;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

/** Binding base of the notification layout: its views in the constructor's order. */
public abstract class NotificationBindingBase extends BindingBase {
    public final LottieAnimationView lavSocialListUserNoData;
    public final ImageButton menuBack;
    public final ProgressBar pgbNotification;
    public final RecyclerView rcvSocialListNotification;
    public final RelativeLayout rltGifContainerInNotification;
    public final RelativeLayout rltSocialListUserNoData;
    public final TextView textViewHeader;
    public final FrameLayout toolBar;

    /**
     * Arguments are assigned in parameter order. The two RelativeLayout parameters share a type,
     * so swapping them at the call site compiles and leaves each field holding the other view.
     */
    protected NotificationBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      LottieAnimationView lavSocialListUserNoData, ImageButton menuBack,
                                      ProgressBar pgbNotification, RecyclerView rcvSocialListNotification,
                                      RelativeLayout rltGifContainerInNotification, RelativeLayout rltSocialListUserNoData,
                                      TextView textViewHeader, FrameLayout toolBar) {
        // The root and field count go to ViewDataBinding before any view field is set.
        super(bindingComponent, root, localFieldCount);
        this.lavSocialListUserNoData = lavSocialListUserNoData;
        this.menuBack = menuBack;
        this.pgbNotification = pgbNotification;
        this.rcvSocialListNotification = rcvSocialListNotification;
        this.rltGifContainerInNotification = rltGifContainerInNotification;
        this.rltSocialListUserNoData = rltSocialListUserNoData;
        this.textViewHeader = textViewHeader;
        this.toolBar = toolBar;
    }
}
