/*
 * Writes events and user flags to the debug log under one tag. The context arguments are accepted
 * but not used.
 */
package com.fennolor.art.studio.community.analytics;

import android.content.Context;
import android.util.Log;

/** Events go to the log; no analytics service is used. */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String category, String action) {
        Log.d(TAG, category + ": " + action);
    }

    public static void setUserProperties(Context context, boolean premium, boolean social, boolean meme) {
        Log.d(TAG, "user premium=" + premium + " social=" + social + " meme=" + meme);
    }
}
