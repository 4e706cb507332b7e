/*
 * Reads and writes app flags and counters in one private SharedPreferences file, each under a
 * fixed key. Setters use apply(), which updates the in-memory values at once and writes them to
 * disk in the background. Keys that were never written read as false or 0.
 */
package com.fennolor.art.studio.community.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** App flags and counters in the "app_prefs" preferences. */
public class Prefs {
    public static final String FILE = "app_prefs";
    public static final String PREMIUM = "is_premium";
    public static final String MEME_COUNT = "meme_count";
    public static final String TUTORIAL_DONE = "tutorial_done";
    public static final String HOME_SEEN = "home_seen";
    public static final String SESSION_SEEN = "session_seen";
    public static final String LAUNCH_COUNT = "launch_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean(PREMIUM, false);
    }

    public static int getMemeCount(Context context) {
        return prefs(context).getInt(MEME_COUNT, 0);
    }

    public static void setMemeCount(Context context, int count) {
        prefs(context).edit().putInt(MEME_COUNT, count).apply();
    }

    public static boolean isTutorialDone(Context context) {
        return prefs(context).getBoolean(TUTORIAL_DONE, false);
    }

    public static void setTutorialDone(Context context, boolean done) {
        prefs(context).edit().putBoolean(TUTORIAL_DONE, done).apply();
    }

    public static void setHomeSeen(Context context, boolean seen) {
        prefs(context).edit().putBoolean(HOME_SEEN, seen).apply();
    }

    public static void setSessionSeen(Context context, boolean seen) {
        prefs(context).edit().putBoolean(SESSION_SEEN, seen).apply();
    }

    /** Launches before the current one (the stored count includes the current launch). */
    public static int getLaunchCount(Context context) {
        // Example: after three launches the stored value is 3, so this returns 2; a stored 0
        // (never incremented) returns 0 rather than -1 because of the max.
        return Math.max(0, prefs(context).getInt(LAUNCH_COUNT, 0) - 1);
    }

    public static void incrementLaunchCount(Context context) {
        // The value read is the last one applied in memory, so increments made back to back each
        // count even before the disk write finishes.
        prefs(context).edit().putInt(LAUNCH_COUNT, prefs(context).getInt(LAUNCH_COUNT, 0) + 1).apply();
    }
}
