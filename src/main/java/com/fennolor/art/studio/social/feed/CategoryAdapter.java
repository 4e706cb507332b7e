/*
 * Feeds a RecyclerView with hash tag categories as text items. The selection lives in each
 * HashTagCategory's selected flag, which onBindViewHolder reads to pick the text colour. Taps are
 * handed to the listener with the tapped category and its current adapter position; the adapter
 * does not change the selection itself, so the caller decides whether to call setSelectedPosition.
 */
package com.fennolor.art.studio.social.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.social.model.HashTagCategory;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of hash tag categories; the selected one is highlighted. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    private final Context context;
    private List<HashTagCategory> items = new ArrayList<>();
    private CategoryListener listener;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up on the
     * next bind.
     */
    public void setItems(List<HashTagCategory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Marks only the given index as selected. With three items and position 1 the flags become
     * false, true, false; -1 or any index out of range clears them all.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because onBindViewHolder casts itemView to one.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hash_tag_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final HashTagCategory category = items.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(category.name);
        // Selected items use the app's main colour; all others use a fixed dark grey.
        text.setTextColor(category.isSelected() ? ContextCompat.getColor(context, R.color.color_main) : 0xFF424242);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not bound at bind time, so it stays
                    // right after items move; it is NO_POSITION (-1) once the holder has been
                    // removed.
                    listener.onCategoryClick(category, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface CategoryListener {
        void onCategoryClick(HashTagCategory category, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
