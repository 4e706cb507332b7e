/*
 * Reads and writes post comments in the Firebase Realtime Database, where a comment record sits
 * under comments and its post keeps a copy of each comment in the post's commentList field. Each
 * write is a chain of asynchronous completion listeners. The comment record is written first, then
 * the caller's Post object has its commentList changed in place and the whole list is written back
 * over posts/<postId>/commentList, and only then is the ResultCallback called. Loading uses a
 * post's copied comments only for their ids and fetches the stored records.
 */
package com.fennolor.art.studio.feed.helpers;

import com.fennolor.art.studio.community.helper.PostUploader;
import com.fennolor.art.studio.community.helper.ProfileUploader;
import com.fennolor.art.studio.social.model.Comment;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/** Comments at comments/<commentId>; each post keeps copies of its comments in commentList. */
public class CommentRepository {

    /**
     * Receives the loaded comments in postComments order, or null when the read is cancelled.
     */
    public interface ListCallback {
        void onLoaded(List<Comment> comments);
    }

    /**
     * Gets true only when every write in the chain succeeded, false as soon as one fails.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Resolves a path from the root of the default FirebaseDatabase instance on every call.
     */
    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Loads the stored records of the post's comments (a new list; null on failure). */
    public void loadComments(final List<Comment> postComments, final ListCallback callback) {
        // Reads the whole comments node once and picks the wanted ids out locally, so the download
        // covers all stored comments, not only this post's.
        ref("comments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Comment> comments = new ArrayList<>();
                // An id with no stored record is skipped, so the result can be shorter than
                // postComments; an empty postComments gives an empty list, not null.
                for (Comment c : postComments) {
                    Comment stored = snapshot.child(c.commentId).getValue(Comment.class);
                    if (stored != null) {
                        comments.add(stored);
                    }
                }
                callback.onLoaded(comments);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onLoaded(null);
            }
        });
    }

    /** Saves the comment, appends it to post.commentList and notifies the post's author; fails without a profile. */
    public static void postComment(final Post post, final String text, final long time, final User user, final ResultCallback callback) {
        // With no user there is no author or notification sender, so nothing is written and the
        // callback reports false at once.
        if (user == null) {
            callback.onResult(false);
            return;
        }
        // push() makes the new child key on the client before any write, so the id can be put
        // inside the comment before it is saved.
        DatabaseReference commentRef = ref("comments").push();
        final Comment comment = new Comment();
        comment.commentId = commentRef.getKey();
        comment.postId = post.postId;
        comment.content = text;
        comment.dateTime = time;
        comment.author = PostUploader.author(user);
        commentRef.setValue(comment, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference r) {
                if (error != null) {
                    callback.onResult(false);
                    return;
                }
                // The comment joins the local list only after its record is saved, so a failed
                // first write leaves commentList untouched.
                post.commentList.add(comment);
                // The whole list replaces the stored commentList; if this write fails the callback
                // gets false, while the comment record and the local list entry both remain.
                ref("posts").child(post.postId).child("commentList").setValue(post.commentList, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error2, DatabaseReference r2) {
                        // No notification after a failed list write, for a post without author, or
                        // for a comment on one's own post; notifying never changes the result
                        // passed to the callback.
                        if (error2 == null && post.author != null && !post.author.userId.equals(user.userId)) {
                            Notification n = new Notification();
                            n.type = Notification.TYPE_COMMENT;
                            n.userId = user.userId;
                            n.displayName = user.displayName;
                            n.avatarUrl = user.avatarUrl;
                            n.postId = post.postId;
                            n.commentId = comment.commentId;
                            n.message = text;
                            n.dateTime = time;
                            ProfileUploader.notifyUser(post.author.userId, n);
                        }
                        callback.onResult(error2 == null);
                    }
                });
            }
        });
    }

    /** Removes the comment record and its copy in post.commentList. */
    public static void deleteComment(final Post post, final Comment comment, final ResultCallback callback) {
        // Writing null deletes the record at comments/<commentId>.
        ref("comments").child(comment.commentId).setValue(null, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference r) {
                if (error != null) {
                    callback.onResult(false);
                    return;
                }
                // Walks backwards so removing index i does not shift entries still to be checked;
                // every copy with the id goes, e.g. matches at 1 and 3 are both removed.
                for (int i = post.commentList.size() - 1; i >= 0; i--) {
                    if (comment.commentId.equals(post.commentList.get(i).commentId)) {
                        post.commentList.remove(i);
                    }
                }
                // Writes the shortened list over the stored one; a failure here gives false
                // although the comment record is already gone.
                ref("posts").child(post.postId).child("commentList").setValue(post.commentList, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error2, DatabaseReference r2) {
                        callback.onResult(error2 == null);
                    }
                });
            }
        });
    }
}
