/*
 * Holds the leaderboard screen's single list as a public final field set once in the constructor.
 */
package com.fennolor.art.studio.i;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

/** Binding base of the leaderboard layout: its one list. */
public abstract class ViewBindingBase extends BindingBase {
    public final RecyclerView rcvLeaderBoardList;

    protected ViewBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView rcvLeaderBoardList) {
        super(bindingComponent, root, localFieldCount);
        this.rcvLeaderBoardList = rcvLeaderBoardList;
    }
}
