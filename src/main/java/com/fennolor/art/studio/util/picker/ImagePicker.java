/*
 * Holds the path of the last picked image. The owning screen passes each picker result to
 * handleResult, which resolves the content uri to a file path and signals the callback only when a
 * path came back.
 */
package com.fennolor.art.studio.util.picker;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.art.studio.common.PathUtils;

/** Turns a picker result into a file path (imagePath) and tells the callback. */
public class ImagePicker {
    public interface Callback {
        void onImageReady();
    }

    public String imagePath;
    private final Activity activity;
    private Callback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void handleResult(Intent data) {
        // A result with no intent or no uri leaves the earlier imagePath untouched and fires no
        // callback.
        if (data == null || data.getData() == null) {
            return;
        }
        imagePath = PathUtils.getRealPath(activity, data.getData());
        // When the uri cannot be resolved, imagePath becomes null and the callback is not called.
        if (imagePath != null && callback != null) {
            callback.onImageReady();
        }
    }
}
