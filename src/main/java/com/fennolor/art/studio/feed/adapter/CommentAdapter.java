/*
 * Binds a list of comments to rows that show the author's name and avatar, the text, a relative
 * time and a tint for highlighted comments. Clicks on the avatar or name and on the menu button go
 * to one OnUserClickListener with the row's current adapter position. The menu button is shown
 * only when the comment's author is SessionState.currentUser. The adapter keeps its own copy of
 * the list, so removeItem changes only that copy.
 */
package com.fennolor.art.studio.feed.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cas.garden.photo.frame.R;

import com.fennolor.art.studio.social.model.Comment;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.DateFormatter;
import com.fennolor.art.studio.time.SessionState;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** Rows of a comment thread: author, text, time; highlighted rows marked; a menu on one's own comments. */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

    private final Activity activity;
    private List<Comment> comments = new ArrayList<>();
    private OnUserClickListener listener;

    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setComments(List<Comment> comments) {
        // Copies the list so later changes to the caller's list don't reach the adapter; it does
        // not notify the RecyclerView, so new rows appear only after a notify or rebind.
        this.comments = new ArrayList<>(comments);
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void removeItem(int position) {
        // After the removal, the rows that follow shift up by one and are rebound, so their click
        // handlers read fresh positions.
        comments.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, comments.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_social, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Comment comment = comments.get(position);
        final User author = comment.author;
        // A comment without an author shows an empty name and the default avatar, and its clicks
        // pass a null user.
        holder.name.setText(author != null ? author.getDisplayName() : "");
        holder.content.setText(comment.content);
        holder.date.setText(DateFormatter.formatRelativeTime(activity, comment.dateTime));
        // Highlighted comments get a translucent tint; the others are set to transparent because
        // holders are reused.
        holder.itemView.setBackgroundColor(comment.isHighlight() ? 0x331E88E5 : Color.TRANSPARENT);
        if (author != null && author.avatarUrl != null && !author.avatarUrl.isEmpty()) {
            // Picasso loads the avatar asynchronously and shows the placeholder meanwhile; a
            // missing or empty URL skips Picasso and shows the default avatar directly.
            Picasso.with(activity).load(author.avatarUrl).placeholder(R.drawable.ic_avatar_user_2).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.ic_avatar_user_2);
        }
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays correct after removals; it is -1 for a row that is no longer in the
                    // adapter.
                    listener.onUserClick(author, holder.getAdapterPosition());
                }
            }
        };
        holder.avatar.setOnClickListener(userClick);
        holder.name.setOnClickListener(userClick);
        // Ownership compares userIds; with no session user or no author, the menu is hidden.
        boolean own = SessionState.currentUser != null && author != null && SessionState.currentUser.userId.equals(author.userId);
        holder.menu.setVisibility(own ? View.VISIBLE : View.GONE);
        // Set on every bind, even when hidden, so it always captures this row's current comment.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showCommentMenu(v, comment, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public interface OnUserClickListener {
        void onUserClick(User user, int position);

        void showCommentMenu(View view, Comment comment, int position);
    }

    /**
     * Looks up the row's views once, so binding doesn't search the layout again each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView date;
        ImageButton menu;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.imv_item_comment_avatar);
            name = itemView.findViewById(R.id.txt_item_comment_name);
            content = itemView.findViewById(R.id.txt_item_comment_content);
            date = itemView.findViewById(R.id.txt_item_comment_date);
            menu = itemView.findViewById(R.id.imv_item_comment_menu);
        }
    }
}
