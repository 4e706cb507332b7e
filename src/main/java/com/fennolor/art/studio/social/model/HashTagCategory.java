package com.fennolor.art.studio.social.model;

import java.util.ArrayList;
import java.util.List;

/** A named group of hash tags; type 0 categories are not offered when posting. */
public class HashTagCategory {
    public String name;
    public int type;
    public List<String> hashTagList = new ArrayList<>();
    private transient boolean selected;

    public HashTagCategory() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
