/*
 * Feeds a RecyclerView with plain tag strings. The caller chooses the item layout, each row shows
 * its tag with a leading "#", and a tap passes the bare tag to the listener if one is set.
 */
package com.fennolor.art.studio.social.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of hash tags; a tap hands the tag to the listener. */
public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.Holder> {

    /**
     * The root of this layout must be a TextView, because onBindViewHolder casts itemView to one.
     */
    private final int layoutId;
    private List<String> items = new ArrayList<>();
    private HashTagListener listener;

    public HashTagAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Stores the caller's list itself, which is why refresh can show later changes to it.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(HashTagListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row without replacing the list, for use after the stored list has been changed
     * in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String tag = items.get(position);
        ((TextView) holder.itemView).setText("#" + tag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onHashTagSelected(tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface HashTagListener {
        void onHashTagSelected(String hashTagName);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
