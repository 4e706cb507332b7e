package com.fennolor.art.studio.selection;

import java.util.List;

/** One entry of a home list: a sticker/frame (URL path or built-in drawable) or, type 1, a pack of items. */
public class SelectableItem {
    private final int type;
    private final String path;
    private final int position;
    private final int resId;
    private final List<SelectableItem> items;

    public SelectableItem(int type, String path, int position, int resId, List<SelectableItem> items) {
        this.type = type;
        this.path = path;
        this.position = position;
        this.resId = resId;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public int getResId() {
        return resId;
    }

    public List<SelectableItem> getItems() {
        return items;
    }
}
