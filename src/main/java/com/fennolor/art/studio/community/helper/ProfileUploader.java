/*
 * Stores user profiles under users/<userId> and keeps avatars as files in app storage, referenced
 * from avatarUrl by file Uri. Every write uses setValue, which replaces the whole record, so
 * callers pass a complete User. The avatar methods copy the image first and write the record only
 * if the copy succeeds; registerUser also makes the new record the session's current user once the
 * write succeeds. One static slot tracks a single notificationsList subscription, and notifyUser
 * appends to that same list by reading it and writing it back.
 */
package com.fennolor.art.studio.community.helper;

import android.content.Context;
import android.net.Uri;

import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Profile records at users/<userId>; avatars are stored in the app's files dir. */
public class ProfileUploader {

    /**
     * Outcome of a profile write; each request ends in one of these two calls.
     */
    public interface ProfileUploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The subscription currently attached; both fields stay null until the first attachListener
     * call.
     */
    private static DatabaseReference attachedRef;
    private static ValueEventListener attachedListener;

    private static DatabaseReference userRef(String userId) {
        return FirebaseDatabase.getInstance().getReference("users").child(userId);
    }

    /** Saves the user, then hands the stored record to the listener (or the error). */
    public static void saveUser(User user, final ValueEventListener listener) {
        // After a successful write the record is read back once from the same ref, so onDataChange
        // sees the stored value; a write error goes to onCancelled instead and no read happens.
        userRef(user.userId).setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error == null) {
                    ref.addListenerForSingleValueEvent(listener);
                } else {
                    listener.onCancelled(error);
                }
            }
        });
    }

    /** Listens to the user's notificationsList; replaces the listener attached before. */
    public static void attachListener(String userId, ValueEventListener listener) {
        // The previous ref and listener are detached first, so repeated calls keep only one
        // subscription alive.
        if (attachedRef != null) {
            attachedRef.removeEventListener(attachedListener);
        }
        attachedRef = userRef(userId).child("notificationsList");
        attachedListener = listener;
        attachedRef.addValueEventListener(listener);
    }

    /**
     * Fire-and-forget: no completion listener is passed, so the outcome of this write is not
     * reported.
     */
    public static void updateProfile(User user) {
        userRef(user.userId).setValue(user);
    }

    public static void updateProfileWithAvatar(Context context, User user, Uri avatar, final ProfileUploadCallback callback) {
        try {
            // The avatar is copied before anything is written; if the copy throws, user.avatarUrl
            // keeps its previous value and the record is left untouched.
            user.avatarUrl = storeAvatar(context, user.userId, avatar);
        } catch (IOException e) {
            callback.onFailure();
            return;
        }
        save(user, callback);
    }

    /** Creates the signed-in account's profile; on success it becomes SessionState.currentUser. */
    public static void registerUser(Context context, String displayName, Uri avatar, final ProfileUploadCallback callback) {
        final User user = new User();
        // The profile key is the uid of the account that is signed in when this runs.
        user.userId = FirebaseAuth.getInstance(context).getCurrentUser().getUid();
        user.displayName = displayName;
        // Without an avatar, avatarUrl keeps the value a new User starts with.
        if (avatar != null) {
            try {
                user.avatarUrl = storeAvatar(context, user.userId, avatar);
            } catch (IOException e) {
                callback.onFailure();
                return;
            }
        }
        save(user, new ProfileUploadCallback() {
            @Override
            public void onSuccess() {
                // currentUser is set only after the write succeeds, so a failed registration
                // leaves the session unchanged.
                SessionState.currentUser = user;
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /** Appends a notification to users/<userId>/notificationsList. */
    public static void notifyUser(String userId, final Notification notification) {
        final DatabaseReference ref = userRef(userId).child("notificationsList");
        // Read once, append, write back: the whole list is replaced by the old entries plus the
        // new one, with the newest entry last.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<Notification> list = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // A missing or empty list yields an empty result here, so the first
                    // notification becomes the only entry.
                    list.add(child.getValue(Notification.class));
                }
                list.add(notification);
                ref.setValue(list);
            }

            // If the read fails, nothing is written and this notification is not stored.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private static void save(User user, final ProfileUploadCallback callback) {
        // Like saveUser, but it reports only success or failure and does not read the record back.
        userRef(user.userId).setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private static String storeAvatar(Context context, String userId, Uri avatar) throws IOException {
        // The name is userId_millis.jpg, e.g. user "u1" at 1700 ms gives avatars/u1_1700.jpg, so
        // each upload gets a new file rather than overwriting an earlier one; the .jpg suffix is
        // fixed whatever the source format.
        File file = new File(new File(context.getFilesDir(), "avatars"), userId + "_" + System.currentTimeMillis() + ".jpg");
        // The content Uri is read through the resolver; copy creates the avatars folder and closes
        // the stream.
        MediaUtils.copy(context.getContentResolver().openInputStream(avatar), file);
        return Uri.fromFile(file).toString();
    }
}
