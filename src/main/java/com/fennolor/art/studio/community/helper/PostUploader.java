/*
 * Uploads a post in two steps: the given file is copied into an "uploads" folder beside it, named
 * after a fresh push key under posts, and the Post record is written at that key only after the
 * copy succeeds. If the copy throws, the callback gets onFailure and nothing is written. Otherwise
 * the database write's completion decides between onSuccess and onFailure. The stored imagePath is
 * a file Uri of the local copy, not a remote address.
 */
package com.fennolor.art.studio.community.helper;

import android.net.Uri;

import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/** Uploads a post: the file is copied into the app's storage, the record goes to posts/<push key>. */
public class PostUploader {

    /**
     * Outcome of uploadPost; onSuccess receives the Post object exactly as it was written.
     */
    public interface PostUploadCallback {
        void onSuccess(Post post);

        void onFailure();
    }

    /** The public part of a profile, as embedded in posts and comments. */
    public static User author(User user) {
        // A fresh User that carries only the listed profile fields, so the full record is not
        // embedded. followerList is the same list reference as the given user's, and
        // notificationsList is set to null so notifications never travel inside posts or comments.
        User a = new User();
        a.userId = user.userId;
        a.displayName = user.displayName;
        a.avatarUrl = user.avatarUrl;
        a.gender = user.gender;
        a.score = user.score;
        a.followerList = user.followerList;
        a.notificationsList = null;
        return a;
    }

    public static void uploadPost(File file, User user, String content, List<String> tags, boolean isMedia, final PostUploadCallback callback) {
        // push() creates a new child key under posts before anything is written; the same key
        // names both the record and the local copy, which ties the two together.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("posts").push();
        String name = file.getName();
        // The uploads folder sits in the app storage the edited file was saved in.
        File copy = new File(new File(file.getParentFile(), "uploads"), ref.getKey() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        try {
            // MediaUtils.copy creates the uploads folder and closes the stream; a
            // FileNotFoundException from opening the source is also an IOException and ends here.
            MediaUtils.copy(new FileInputStream(file), copy);
        } catch (IOException e) {
            callback.onFailure();
            return;
        }
        final Post post = new Post();
        post.postId = ref.getKey();
        post.author = author(user);
        post.caption = content;
        post.imagePath = Uri.fromFile(copy).toString();
        // 1 marks a media post when isMedia is true, 0 a still image.
        post.imageType = isMedia ? 1 : 0;
        // Stored negated so that newer posts get smaller values: 1000 becomes -1000 and sorts
        // before an older 900 stored as -900 in an ascending order.
        post.dateTime = -System.currentTimeMillis();
        post.hashTagList = tags;
        ref.setValue(post, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference r) {
                if (error == null) {
                    callback.onSuccess(post);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
