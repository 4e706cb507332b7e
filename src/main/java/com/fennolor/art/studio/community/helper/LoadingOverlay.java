/*
 * Builds a full-size frame with a centered ProgressBar inside a parent and switches its
 * visibility. attach must run before show or hide, and each attach adds a new frame.
 */
package com.fennolor.art.studio.community.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A progress spinner over a screen that blocks its touches while shown. */
public class LoadingOverlay {
    private View overlay;

    /** backgroundColor -1 leaves the overlay transparent. */
    public void attach(Context context, ViewGroup parent, int backgroundColor) {
        FrameLayout frame = new FrameLayout(context);
        // -1 is also opaque white as an ARGB int, so passing white leaves the frame transparent as
        // well.
        if (backgroundColor != -1) {
            frame.setBackgroundColor(backgroundColor);
        }
        // A clickable frame takes every touch, so views underneath get none while it is visible.
        frame.setClickable(true);
        frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setVisibility(View.GONE);
        // Added last at full size, so it covers the parent's other children.
        parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = frame;
    }

    public void show() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        overlay.setVisibility(View.GONE);
    }
}
