/*
 * Shows memes in a grid with an optional title row at adapter position 0. offset() is 1 when the
 * title is visible and 0 otherwise, and every conversion from adapter position to an index in
 * items subtracts it. Each meme cell shows a progress view while its download state is 1 and a
 * done mark at state 2. The thumbnail loads from the local storage file once downloaded and from
 * the meme's URL otherwise.
 */
package com.fennolor.art.studio.feed.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.social.model.Meme;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** Meme grid: an optional title row, then one cell per meme showing its download state. */
public class MemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onMemeClick receives the adapter position, which includes the title offset.
     */
    public interface OnMemeClickListener {
        void onMemeClick(Meme meme, int position);

        void onPageChanged(boolean top, int counter);
    }

    private final Context context;
    private final int titleLayout;
    private final int itemLayout;
    /**
     * Held by reference, not copied, so the list passed to setItems is shared with the adapter.
     */
    private List<Meme> items = new ArrayList<>();
    /**
     * Cell edge in pixels; 0 or less keeps the size from the item layout.
     */
    private int itemWidth;
    private boolean titleVisible;
    private OnMemeClickListener listener;

    public MemeAdapter(Context context, int titleLayout, int itemLayout) {
        this.context = context;
        this.titleLayout = titleLayout;
        this.itemLayout = itemLayout;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Makes no notify call; item count and view types depend on this flag, so set it before
     * setItems or notify afterwards.
     */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setItems(List<Meme> items) {
        // null becomes an empty list, so counting and binding always have a list to work with.
        this.items = items == null ? new ArrayList<Meme>() : items;
        notifyDataSetChanged();
    }

    public void setOnMemeClickListener(OnMemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes an adapter position: with the title visible, the meme at index i is at position i + 1.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    private int offset() {
        return titleVisible ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the title and 1 a meme cell: with the title visible, position 0 gives 0 and
        // position 3 gives 1, showing items[2].
        return position < offset() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + offset();
    }

    /**
     * The span lookup is installed only if the RecyclerView already has a GridLayoutManager when
     * the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // the title row spans the whole width
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The title row takes every span (all 3 when spanCount is 3), while each meme
                    // takes one.
                    return getItemViewType(position) == 0 ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            // A bare holder: the title row has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(titleLayout, parent, false)) { };
        }
        final MemeHolder holder = new MemeHolder(inflater.inflate(itemLayout, parent, false));
        if (itemWidth > 0) {
            // Both sides are set to itemWidth, which makes the cells square.
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = itemWidth;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time; the title position and -1 (a row no longer in the adapter)
                // are both below offset(), so they are ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position >= offset()) {
                    listener.onMemeClick(items.get(position - offset()), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rows carry no data.
        if (!(holder instanceof MemeHolder)) {
            return;
        }
        MemeHolder memeHolder = (MemeHolder) holder;
        Meme meme = items.get(position - offset());
        int state = meme.getDownloadType();
        memeHolder.progress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        memeHolder.done.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Downloaded memes (state 2) load from their local file; any other state uses the remote
        // URL.
        Uri uri = state == 2 ? Uri.fromFile(meme.getStorageFile(context)) : Uri.parse(meme.getUrl(context, meme.isMeme()));
        // fit() waits for the view's measured size, and centerCrop fills the cell without
        // distortion; the placeholder shows until the image loads.
        Picasso.with(context).load(uri).placeholder(R.color.place_holder_even).fit().centerCrop().into(memeHolder.image);
    }

    static class MemeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View progress;
        final View done;

        MemeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imv_meme_thumb);
            progress = itemView.findViewById(R.id.pgb_meme_download);
            done = itemView.findViewById(R.id.imv_meme_downloaded);
        }
    }
}
