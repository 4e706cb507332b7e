package com.fennolor.art.studio.data;

import com.fennolor.art.studio.selection.SelectableItem;

import java.util.List;

/** The favourites of the content JSON (ContentLoader); flag: a single favourite keeps the tapped position. */
public class Favorites {
    public static List<SelectableItem> list;
    public static boolean flag;
}
