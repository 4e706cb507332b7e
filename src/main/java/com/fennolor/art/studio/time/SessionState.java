package com.fennolor.art.studio.time;

import com.fennolor.art.studio.social.model.Config;
import com.fennolor.art.studio.social.model.Notification;
import com.fennolor.art.studio.social.model.Post;
import com.fennolor.art.studio.social.model.User;

/** The signed-in session's social state (null until loaded). */
public class SessionState {
    public static User currentUser;
    public static Config config;
    public static Post lastPost;
    public static Notification pendingNotification;
    /** Set when a post is created; home reloads its feed when it comes back. */
    public static boolean feedsPending;

    /** Notifications older than this (ms) are dropped. */
    public static long getNotificationLifetime() {
        return 24L * 60 * 60 * 1000;
    }
}
