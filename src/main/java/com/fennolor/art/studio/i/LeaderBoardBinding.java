/*
 * Binds a layout whose root is a LinearLayout holding one RecyclerView, using the data binding
 * library. The id map places the list in slot 1 of the array mapBindings fills, and slot 0 holds
 * the root. No variables are bound, so executeBindings only clears the dirty flag that
 * invalidateAll sets.
 */
package com.fennolor.art.studio.i;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

public class LeaderBoardBinding extends ViewBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and needs no id entry.
        sViewsWithIds.put(R.id.rcv_leader_board_list, 1);
    }

    public LeaderBoardBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the array size: slots 0 and 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LeaderBoardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        // -1 leaves every flag set, so bindings count as pending even before invalidateAll runs.
        this.mDirtyFlags = -1;
        this.mboundView = (LinearLayout) bindings[0];
        this.mboundView.setTag(null);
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
