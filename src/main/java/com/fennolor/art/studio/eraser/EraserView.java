/*
 * Edits a mutable ARGB copy of a bitmap in place. Touches are mapped from view to bitmap
 * coordinates through the inverse of a fit-and-center matrix, and each stroke stamps round dabs
 * that either lower alpha (erase) or pull pixels back toward the source pixels (redraw). Finishing
 * a stroke snapshots the whole pixel array into a capped history, and undo or redo moves a
 * position through that history and copies the snapshot back. Brush size, hardness and mode come
 * in through the listener methods; while touch is disabled, gestures only pinch-zoom the view.
 */
package com.fennolor.art.studio.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Shows a bitmap fitted to the view; strokes erase its pixels or redraw them from the original. */
public class EraserView extends View implements EraserFragment.EraserListener, HistoryListener {
    /**
     * Each snapshot is a full w*h int array, so memory grows with image size times this cap.
     */
    private static final int MAX_HISTORY = 6;
    private final Bitmap bitmap;
    /**
     * Source pixels as they were at construction; redraw dabs take their colour and target alpha
     * from here.
     */
    private final int[] original;
    private final int w;
    private final int h;
    private final List<int[]> history = new ArrayList<>();
    /**
     * Index in history of the state on screen; it starts at 0, the initial snapshot.
     */
    private int position;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private float scale = 1f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private UndoRedoView undoRedoView;
    private boolean touchEnabled = true;
    private boolean redraw;
    private boolean showBrush;
    private int size = 40;
    private int hardness = 50;
    private float lastX;
    private float lastY;

    public EraserView(Context context, Bitmap source) {
        super(context);
        // A mutable ARGB_8888 copy, so setPixels works on it and the source bitmap stays
        // untouched.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // Makes alpha take effect even for an opaque source, so erased pixels draw as transparent.
        bitmap.setHasAlpha(true);
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        original = new int[w * h];
        bitmap.getPixels(original, 0, w, 0, 0, w, h);
        history.add(original.clone());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch scales the whole View, clamped to 1x–4x: at 3.5 with a factor of 1.5 the
                // result would be 5.25, so it is clamped to 4.
                float s = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(s);
                setScaleY(s);
                return true;
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int vw, int vh, int oldw, int oldh) {
        // Fit-inside scale: a 1000x500 bitmap in a 500x500 view gets min(0.5, 1) = 0.5, is drawn
        // 500x250 and is shifted down by (500-250)/2 = 125; inverse maps touches back to bitmap
        // pixels.
        scale = Math.min(vw / (float) w, vh / (float) h);
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - w * scale) / 2f, (vh - h * scale) / 2f);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (showBrush) {
            // The preview circle sits at the view centre and is multiplied by scale, so it matches
            // the brush's on-screen width.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size * scale / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // With touch disabled, events only feed the pinch detector and nothing is painted.
            return scaleDetector.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dab(p[0], p[1]);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Fills gaps between move events with dabs spaced a quarter of the brush size, at
            // least 1 px: at size 40 a 35 px move gives 35/10 = 3 dabs, at 1/3, 2/3 and the end
            // point.
            float dist = (float) Math.hypot(p[0] - lastX, p[1] - lastY);
            int steps = Math.max(1, (int) (dist / Math.max(1f, size / 4f)));
            for (int i = 1; i <= steps; i++) {
                dab(lastX + (p[0] - lastX) * i / steps, lastY + (p[1] - lastY) * i / steps);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            commit();
        }
        // Kept in bitmap coordinates, so the next MOVE interpolates from this point.
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    /** One round brush mark at bitmap point (cx, cy); full strength inside the hardness core. */
    void dab(float cx, float cy) {
        // At least 1 px; core = r*hardness/100, so size 40 with hardness 50 gives r 20 and core
        // 10.
        float r = Math.max(1f, size / 2f);
        float core = r * hardness / 100f;
        int x0 = Math.max(0, (int) (cx - r));
        int y0 = Math.max(0, (int) (cy - r));
        int x1 = Math.min(w, (int) Math.ceil(cx + r));
        int y1 = Math.min(h, (int) Math.ceil(cy + r));
        // The dab lies entirely outside the bitmap.
        if (x0 >= x1 || y0 >= y1) {
            return;
        }
        int bw = x1 - x0;
        int bh = y1 - y0;
        int[] px = new int[bw * bh];
        bitmap.getPixels(px, 0, bw, x0, y0, bw, bh);
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                // Distance is measured from pixel centres, hence the +0.5.
                double d = Math.hypot(x0 + x + 0.5 - cx, y0 + y + 0.5 - cy);
                if (d > r) {
                    continue;
                }
                // f is 1 inside the core and falls linearly to 0 at r: with r 20 and core 10, d 15
                // gives 0.5. At hardness 100 the core equals r, so this branch never divides by r
                // - core.
                float f = d <= core ? 1f : (float) ((r - d) / (r - core));
                int i = y * bw + x;
                int a = px[i] >>> 24;
                if (redraw) {
                    int o = original[(y0 + y) * w + x0 + x];
                    // Alpha moves toward the original's alpha by f and the colour comes from the
                    // original: alpha 0 toward 255 with f 0.5 gives 128.
                    a = Math.round(a + ((o >>> 24) - a) * f);
                    px[i] = (o & 0xFFFFFF) | (a << 24);
                } else {
                    // Alpha is scaled by 1 - f and the colour is kept: 200 with f 0.5 becomes 100.
                    px[i] = (px[i] & 0xFFFFFF) | (Math.round(a * (1 - f)) << 24);
                }
            }
        }
        bitmap.setPixels(px, 0, bw, x0, y0, bw, bh);
    }

    void commit() {
        // Redo states past position are dropped first, so a new stroke made after an undo discards
        // them.
        while (history.size() > position + 1) {
            history.remove(history.size() - 1);
        }
        int[] state = new int[w * h];
        bitmap.getPixels(state, 0, w, 0, 0, w, h);
        history.add(state);
        // Dropping the oldest snapshot caps the list at MAX_HISTORY; position then points at the
        // new last entry.
        if (history.size() > MAX_HISTORY) {
            history.remove(0);
        }
        position = history.size() - 1;
        report();
    }

    private void restore() {
        // The stored snapshot is copied into the bitmap and stays as it is for later steps.
        bitmap.setPixels(history.get(position), 0, w, 0, 0, w, h);
        invalidate();
        report();
    }

    private void report() {
        if (undoRedoView != null) {
            // Undo is possible above index 0, and redo while newer snapshots remain.
            undoRedoView.setUndoEnabled(position > 0);
            undoRedoView.setRedoEnabled(position < history.size() - 1);
        }
    }

    @Override
    public void undo() {
        if (position > 0) {
            position--;
            restore();
        }
    }

    @Override
    public void redo() {
        if (position < history.size() - 1) {
            position++;
            restore();
        }
    }

    @Override
    public void stopHardnessAdjust() {
        showBrush = false;
        invalidate();
    }

    @Override
    public void stopSizeAdjust() {
        showBrush = false;
        invalidate();
    }

    @Override
    public void attachView(UndoRedoView view) {
        undoRedoView = view;
        // Reports at once so the attached view matches the current history.
        report();
    }

    @Override
    public void setTouchEnabled(boolean value) {
        touchEnabled = value;
    }

    @Override
    public void setEraserHardness(int progress) {
        hardness = progress;
        showBrush = true;
        invalidate();
    }

    @Override
    public void setEraserSize(int progress) {
        size = progress;
        showBrush = true;
        invalidate();
    }

    @Override
    public void selectEraserMode() {
        redraw = false;
    }

    @Override
    public void selectRedrawMode() {
        redraw = true;
    }
}
