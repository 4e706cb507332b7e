package com.fennolor.art.studio.data;

import com.fennolor.art.studio.selection.SelectableItem;

import java.util.Arrays;
import java.util.List;

import cas.garden.photo.frame.R;

/** Built-in frames (drawables) of the favourite list; the editor takes the one at selectedFrameRes. */
public class DefaultFrames {
    public static final List<SelectableItem> frames = Arrays.asList(
            new SelectableItem(0, null, 0, R.drawable.frame_default_1, null),
            new SelectableItem(0, null, 1, R.drawable.frame_default_2, null),
            new SelectableItem(0, null, 2, R.drawable.frame_default_3, null));
}
