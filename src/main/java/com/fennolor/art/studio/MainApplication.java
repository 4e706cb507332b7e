package com.fennolor.art.studio;

import android.app.Application;

import com.fennolor.art.studio.community.helpers.Prefs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/** Holds the signed-in account (restored at start) and its token; counts launches. */
public class MainApplication extends Application {
    public FirebaseUser user;
    public String userToken;

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.incrementLaunchCount(this);
        user = FirebaseAuth.getInstance(this).getCurrentUser();
        // The account id serves as the session token.
        userToken = user != null ? user.getUid() : null;
    }
}
