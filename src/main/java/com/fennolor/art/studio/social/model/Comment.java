package com.fennolor.art.studio.social.model;

/** A comment on a post, stored at comments/<commentId> and copied into the post's commentList. */
public class Comment {
    public String commentId;
    public String postId;
    public String content;
    public long dateTime;
    public User author;
    private transient boolean highlight;

    public Comment() {
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
