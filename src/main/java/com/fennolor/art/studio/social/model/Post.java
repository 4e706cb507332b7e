package com.fennolor.art.studio.social.model;

import com.fennolor.art.studio.time.SessionState;

import java.util.ArrayList;
import java.util.List;

/** A feed post, stored at posts/<postId>; dateTime is minus the creation time, so ascending order is newest first. */
public class Post {
    public String postId;
    public User author;
    public String caption;
    public String imagePath;
    // 0 image, 1 GIF
    public int imageType;
    public long dateTime;
    public List<String> hashTagList = new ArrayList<>();
    public List<String> likedList = new ArrayList<>();
    public List<String> notFunnyList = new ArrayList<>();
    public List<Comment> commentList = new ArrayList<>();
    private transient boolean isLoadedGif;

    public Post() {
    }

    public boolean isIsLoadedGif() {
        return isLoadedGif;
    }

    public void setIsLoadedGif(boolean isLoadedGif) {
        this.isLoadedGif = isLoadedGif;
    }

    /** Liked by the signed-in user. */
    public boolean isLiked() {
        return SessionState.currentUser != null && likedList != null && likedList.contains(SessionState.currentUser.userId);
    }

    public boolean isNotFunnyByCurrentUser(String userId) {
        return notFunnyList != null && notFunnyList.contains(userId);
    }

    public int getNotFunnyCount() {
        return notFunnyList == null ? 0 : notFunnyList.size();
    }
}
