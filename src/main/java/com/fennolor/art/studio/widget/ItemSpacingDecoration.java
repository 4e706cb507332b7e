package com.fennolor.art.studio.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Half the padding on each side of an item, a full padding above the first row and below every row. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int padding;
    private final int spanCount;

    public ItemSpacingDecoration(int padding, int spanCount) {
        this.padding = padding;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = padding / 2;
        outRect.right = padding / 2;
        outRect.top = position >= 0 && position < spanCount ? padding : 0;
        outRect.bottom = padding;
    }
}
