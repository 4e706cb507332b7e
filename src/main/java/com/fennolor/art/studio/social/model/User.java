/*
 * Plain profile record with public fields and a no-argument constructor. The follower and
 * notification lists start empty. isFollowedByUser reports whether an id is in followerList, and
 * returns false when that list is null.
 */
package com.fennolor.art.studio.social.model;

import java.util.ArrayList;
import java.util.List;

/** A social profile, stored at users/<userId>. */
public class User {
    public String userId;
    public String displayName;
    public String avatarUrl;
    // 1 male, 2 female, 0 not set
    public int gender;
    public int score;
    public List<String> followerList = new ArrayList<>();
    public List<Notification> notificationsList = new ArrayList<>();

    public User() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isFollowedByUser(String id) {
        return followerList != null && followerList.contains(id);
    }
}
