/*
 * Binds a notification screen layout whose root is a RelativeLayout, using the data binding
 * library. The id map fills slots 2 to 8, and mapBindings places the root at 0. The constructor
 * hands nine views to NotificationBindingBase in its own order, not slot order. No variables are
 * bound: invalidateAll marks the binding dirty and executeBindings only clears the flag.
 */
package com.fennolor.art.studio.i;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.airbnb.lottie.LottieAnimationView;

public class NotificationBinding extends NotificationBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 has no id entry here, so mapBindings must fill it from the view's binding tag
        // rather than its id.
        sViewsWithIds.put(R.id.tool_bar, 2);
        sViewsWithIds.put(R.id.menu_back, 3);
        sViewsWithIds.put(R.id.textView_header, 4);
        sViewsWithIds.put(R.id.rcv_social_list_notification, 5);
        sViewsWithIds.put(R.id.rlt_social_list_user_no_data, 6);
        sViewsWithIds.put(R.id.lav_social_list_user_no_data, 7);
        sViewsWithIds.put(R.id.pgb_notification, 8);
    }

    public NotificationBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the array size, one slot for each index from 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private NotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order differs from slot order: the animation view from slot 7 comes first, then the back
        // button from slot 3.
        super(bindingComponent, root, 0, (LottieAnimationView) bindings[7], (ImageButton) bindings[3], (ProgressBar) bindings[8], (RecyclerView) bindings[5], (RelativeLayout) bindings[1], (RelativeLayout) bindings[6], (TextView) bindings[4], (FrameLayout) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tag that mapBindings read, as is also done for the root.
        this.rltGifContainerInNotification.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // Every read and write of the flag holds this lock, so hasPendingBindings() sees the
        // latest value on any thread.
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
