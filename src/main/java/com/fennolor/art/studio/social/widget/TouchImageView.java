/*
 * Displays an image fitted into the view and lets the user pinch-zoom and drag it. Three matrices
 * cooperate. base fits the drawable to the view, and zoom collects the pinch scales and drag
 * offsets in view coordinates. shown is base followed by zoom, and it is handed to the image view
 * by apply. Setting a new drawable or changing the view size recomputes base and discards the
 * zoom.
 */
package com.fennolor.art.studio.social.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView fitting its image, zoomed by pinch (1x to 5x) and panned by drag while zoomed. */
public class TouchImageView extends AppCompatImageView {
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoomLevel = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the cumulative level to 1..5 and scales by the ratio actually allowed. At
                // level 4, a factor of 1.5 would give 6, so target becomes 5 and the matrix is
                // scaled by 1.25.
                float target = Math.max(1f, Math.min(5f, zoomLevel * detector.getScaleFactor()));
                float factor = target / zoomLevel;
                zoomLevel = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Does nothing until the view is laid out, or when the drawable has no intrinsic size,
        // because setRectToRect needs non-empty rectangles.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 view is scaled by 0.5 to
        // 500x250 and shifted down by 125.
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        zoomLevel = 1f;
        apply();
    }

    private void apply() {
        // Back at 1x, the accumulated pans and focus offsets are dropped, so the image snaps back
        // to the fitted position.
        if (zoomLevel == 1f) {
            zoom.reset();
        }
        shown.set(base);
        // postConcat applies zoom after base, so the pinch focus and drag deltas, which are in
        // view coordinates, can be used unchanged.
        shown.postConcat(zoom);
        setImageMatrix(shown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoomLevel > 1f) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        // Recorded on every event, including DOWN, so the first move of a drag measures from where
        // the finger landed and not from the end of the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
