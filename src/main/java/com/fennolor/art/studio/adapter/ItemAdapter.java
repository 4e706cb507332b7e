/*
 * Binds a list of SelectableItems into cells inflated from a layout the caller chooses, and loads
 * each thumbnail with Glide. Click and long click are wired once per holder and look up the item
 * from the holder's current adapter position. When selection is on, a click moves a single
 * highlight: the old and new rows are re-bound so that onBindViewHolder repaints their
 * backgrounds. Flags and listeners set after binding affect only rows bound afterwards.
 */
package com.fennolor.art.studio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennolor.art.studio.selection.SelectableItem;

import java.util.List;

import cas.garden.photo.frame.R;

/** Thumbnails of SelectableItems (URL path or built-in drawable) with click, long click and selection. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(SelectableItem item, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(SelectableItem item);
    }

    /**
     * The caller's list is kept as passed, so changes to it must be followed by the matching
     * notify call.
     */
    private final List<SelectableItem> items;
    private final Context context;
    private final int layoutId;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private boolean selectable;
    private boolean centered;
    /**
     * NO_POSITION (-1) means no row is selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ItemAdapter(List<SelectableItem> items, Context context, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Centered thumbnails are shown whole inside the cell instead of cropped to it. */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SelectableItem item = items.get(position);
        // Set on every bind because holders are recycled between rows.
        holder.image.setScaleType(centered ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
        // A non-zero resource id takes priority over the path.
        Object source = item.getResId() != 0 ? item.getResId() : item.getPath();
        Glide.with(context).load(source).into(holder.image);
        // Every other row is reset to transparent, so a recycled view does not keep an old
        // highlight.
        boolean selected = selectable && position == selectedPosition;
        holder.itemView.setBackgroundColor(selected
                ? ContextCompat.getColor(context, R.color.home_item_selected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            // Every layout passed to the adapter must contain imv_item_main_thumb.
            image = view.findViewById(R.id.imv_item_main_thumb);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A click on a row that has no adapter position, such as one being removed, is
                    // dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (selectable) {
                        int old = selectedPosition;
                        selectedPosition = position;
                        // The first selection has no earlier row to repaint.
                        if (old != RecyclerView.NO_POSITION) {
                            notifyItemChanged(old);
                        }
                        notifyItemChanged(position);
                    }
                    // The listener runs after the highlight update, and it runs for non-selectable
                    // adapters too.
                    if (clickListener != null) {
                        clickListener.onItemClick(items.get(position), position);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (longClickListener == null || position == RecyclerView.NO_POSITION) {
                        // Returning false leaves the long press unhandled when no listener is set.
                        return false;
                    }
                    longClickListener.onItemLongClick(items.get(position));
                    return true;
                }
            });
        }
    }
}
