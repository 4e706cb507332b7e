package com.fennolor.art.studio.social.model;

/** An entry of users/<id>/notificationsList: who did what to which post. */
public class Notification {
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_HAHA = 4;

    public int type;
    // the user who acted
    public String userId;
    public String displayName;
    public String avatarUrl;
    public String postId;
    public String commentId;
    public String message;
    public long dateTime;

    public Notification() {
    }

    public long getDateTime() {
        return dateTime;
    }
}
