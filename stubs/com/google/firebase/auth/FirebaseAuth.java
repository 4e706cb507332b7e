// Stand-in for Firebase Auth (Firebase is not served): signIn() signs in at once with a local account
// kept in SharedPreferences; its uid is generated, or taken from system property firebase.uid.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseAuth {
    private final SharedPreferences prefs;

    private FirebaseAuth(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("local_auth", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance(Context context) {
        return new FirebaseAuth(context);
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public FirebaseUser signIn() {
        String uid = System.getProperty("firebase.uid", UUID.randomUUID().toString());
        prefs.edit().putString("uid", uid).apply();
        return getCurrentUser();
    }
}
