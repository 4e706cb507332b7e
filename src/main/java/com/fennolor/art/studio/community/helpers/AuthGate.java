/*
 * Runs the sign-in and loading steps a social screen needs, then reports success or cancellation.
 * It reuses or obtains an account, stores it and its uid on the MainApplication, reads "config"
 * once, and then reads users/<uid> once. The second read starts only inside the first one's
 * success, so SessionState.config is always set before currentUser is. After a full success the
 * loaded flag lets later calls on the same AuthGate go straight to onSuccess, as long as
 * SessionState.config is still set.
 */
package com.fennolor.art.studio.community.helpers;

import android.app.Activity;
import android.view.View;

import com.fennolor.art.studio.MainApplication;
import com.fennolor.art.studio.activity.MainActivity;
import com.fennolor.art.studio.social.model.Config;
import com.fennolor.art.studio.social.model.User;
import com.fennolor.art.studio.time.SessionState;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/** Signs in and loads the social config and the user's profile before a social screen opens. */
public class AuthGate {

    /**
     * Each requireAuth call ends in exactly one of these.
     */
    public interface Callback {
        void onSuccess();

        void onCancel();
    }

    /**
     * Per instance; it is combined with the config check, so clearing SessionState.config forces a
     * reload.
     */
    private boolean loaded;

    public void requireAuth(final Activity activity, int requestCode, boolean showProgress, final View progress, boolean cancelable, final Callback callback) {
        if (loaded && SessionState.config != null) {
            callback.onSuccess();
            return;
        }
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        }
        FirebaseAuth auth = FirebaseAuth.getInstance(activity);
        // An existing account is reused; otherwise signIn() supplies one before any read starts.
        final FirebaseUser account = auth.getCurrentUser() != null ? auth.getCurrentUser() : auth.signIn();
        MainApplication app = (MainApplication) activity.getApplication();
        app.user = account;
        app.userToken = account.getUid();
        final FirebaseDatabase db = FirebaseDatabase.getInstance();
        db.getReference("config").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Config config = snapshot.getValue(Config.class);
                // A missing config node still yields a default Config, so the config != null
                // shortcut holds on later calls.
                SessionState.config = config != null ? config : new Config();
                db.getReference("users").child(account.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // null: signed in but not registered yet
                        SessionState.currentUser = snapshot.getValue(User.class);
                        // Notifications are saved only for a registered user; the activity has to
                        // be a MainActivity for this cast to succeed.
                        if (SessionState.currentUser != null) {
                            ((MainActivity) activity).saveNotifications();
                        }
                        // loaded is set even when the profile is null, so an unregistered user
                        // also takes the shortcut next time.
                        loaded = true;
                        // Hidden on every outcome, including when showProgress was false.
                        progress.setVisibility(View.GONE);
                        callback.onSuccess();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        fail(progress, callback);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                fail(progress, callback);
            }
        });
    }

    /**
     * Shared failure path for both reads: hide the progress view, then call onCancel, with loaded
     * left as it was.
     */
    private static void fail(View progress, Callback callback) {
        progress.setVisibility(View.GONE);
        callback.onCancel();
    }
}
