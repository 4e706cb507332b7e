/*
 * Shows a bitmap scaled to fit the space it is given and lets the user drag a crop box over it,
 * then reports that box in source-image pixels. setMode places a centred box for the chosen ratio.
 * onMeasure works out the draw scale, onDraw dims everything outside the box, and onTouchEvent
 * maps finger positions into bitmap pixels before it moves or resizes the box. The box is stored
 * in bitmap pixels; it is multiplied by scale only when drawn and divided out of touches. Until
 * setMode runs, the box is empty at the origin and ratio is 0, so the crop is free.
 */
package com.fennolor.art.studio.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** Shows a bitmap fitted to the screen with a movable crop box; positions are in bitmap pixels. */
public class CropView extends View {
    /** Width / height of each mode: 0 free, 10 the bitmap's own ratio. */
    static final float[] RATIOS = {0f, 1f, 2f / 3, 3f / 2, 3f / 4, 4f / 3, 4f / 5, 5f / 4, 9f / 16, 16f / 9, -1f};
    private final Bitmap bitmap;
    private final int maxWidth;
    private final int maxHeight;
    private final int sampleSize;
    /**
     * Kept in bitmap pixels; the getters multiply it up to source pixels and onDraw scales it to
     * view pixels.
     */
    private final RectF box = new RectF();
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    /**
     * A value of 0 or below means free resizing; a positive value is the width over height that
     * resize enforces.
     */
    private float ratio;
    /**
     * Set by onMeasure; onDraw and onTouchEvent depend on it, so before the first measure it is 1
     * and touches are read as bitmap pixels directly.
     */
    private float scale = 1f;
    /**
     * Chosen on ACTION_DOWN: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right corner, 5
     * inside the box (move), 0 elsewhere, so the moves that follow do nothing.
     */
    private int handle;
    /**
     * Previous touch point in bitmap pixels; a move shifts the box by the difference from it.
     */
    private float lastX;
    private float lastY;

    /** sampleSize: how many source pixels (of sourcePath) one bitmap pixel stands for. */
    public CropView(Context context, String sourcePath, int maxWidth, int maxHeight, Bitmap bitmap, int sampleSize) {
        super(context);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.bitmap = bitmap;
        this.sampleSize = sampleSize;
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3f);
    }

    public void setMode(int mode) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // A negative entry takes the bitmap's own ratio, so that mode's box covers the whole
        // bitmap.
        ratio = RATIOS[mode] < 0 ? bw / bh : RATIOS[mode];
        float w = bw;
        float h = bh;
        if (ratio > 0) {
            // Takes the widest box of this ratio that fits. For a 400x300 bitmap with ratio 1: w =
            // min(400, 300) = 300 and h = 300, giving the box (50, 0, 350, 300); with 3/2, w = 400
            // and h is about 266.7.
            w = Math.min(bw, bh * ratio);
            h = w / ratio;
        }
        box.set((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
        invalidate();
    }

    public int getLeftPos() {
        // Rounds in bitmap pixels before multiplying, so results are multiples of sampleSize: a
        // left of 12.6 with sampleSize 4 gives 13 * 4 = 52.
        return Math.round(box.left) * sampleSize;
    }

    public int getTopPos() {
        return Math.round(box.top) * sampleSize;
    }

    public int getRightPos() {
        return Math.round(box.right) * sampleSize;
    }

    public int getBottomPos() {
        return Math.round(box.bottom) * sampleSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With no limit from the parent, maxWidth alone bounds the width; otherwise the smaller of
        // the two applies.
        int availW = Math.min(maxWidth, MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? maxWidth : MeasureSpec.getSize(widthSpec));
        int availH = Math.min(maxHeight, MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : MeasureSpec.getSize(heightSpec));
        // Fits the whole bitmap while keeping its aspect, and may enlarge it: a 400x300 bitmap in
        // 1080x1200 gives min(2.7, 4) = 2.7 and a measured 1080x810.
        scale = Math.min(availW / (float) bitmap.getWidth(), availH / (float) bitmap.getHeight());
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Drawing in bitmap pixels lets the box coordinates be used unchanged for the bitmap and
        // the four dim bands.
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        canvas.drawRect(0, 0, bw, box.top, dim);
        canvas.drawRect(0, box.bottom, bw, bh, dim);
        canvas.drawRect(0, box.top, box.left, box.bottom, dim);
        canvas.drawRect(box.right, box.top, bw, box.bottom, dim);
        canvas.restore();
        // Drawn after restore, in view pixels, so the 3-pixel stroke is not scaled up or down with
        // the bitmap.
        canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, border);
    }

    /** Drags a corner (resizing, keeping the mode's ratio) or, inside the box, moves it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The grab distance is 40 view pixels whatever the scale, converted here to bitmap
            // pixels.
            float reach = 40f / scale;
            handle = 0;
            // Corners are tested before the inside, so a touch near a corner resizes instead of
            // moving.
            if (Math.abs(x - box.left) < reach && Math.abs(y - box.top) < reach) handle = 1;
            else if (Math.abs(x - box.right) < reach && Math.abs(y - box.top) < reach) handle = 2;
            else if (Math.abs(x - box.left) < reach && Math.abs(y - box.bottom) < reach) handle = 3;
            else if (Math.abs(x - box.right) < reach && Math.abs(y - box.bottom) < reach) handle = 4;
            else if (box.contains(x, y)) handle = 5;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (handle == 5) {
                // Clamps the shift so the box stays inside the bitmap: with left at 10 and a drag
                // of -30, dx = max(-10, -30) = -10.
                float dx = Math.max(-box.left, Math.min(bitmap.getWidth() - box.right, x - lastX));
                float dy = Math.max(-box.top, Math.min(bitmap.getHeight() - box.bottom, y - lastY));
                box.offset(dx, dy);
            } else if (handle > 0) {
                resize(x, y);
            }
            invalidate();
        }
        // Updated on every event, DOWN included, so the first move measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        // Consuming ACTION_DOWN is what makes the view receive the rest of the gesture.
        return true;
    }

    private void resize(float x, float y) {
        boolean left = handle == 1 || handle == 3;
        boolean top = handle == 1 || handle == 2;
        // The corner opposite the dragged one stays fixed and the box grows or shrinks from it.
        float fixedX = left ? box.right : box.left;
        float fixedY = top ? box.bottom : box.top;
        float minSide = 20f;
        float maxW = left ? fixedX : bitmap.getWidth() - fixedX;
        float maxH = top ? fixedY : bitmap.getHeight() - fixedY;
        // The finger's distance from the fixed corner, at least minSide but never past the bitmap
        // edge; when less than minSide of room remains, the room wins.
        float w = Math.min(maxW, Math.max(minSide, Math.abs(x - fixedX)));
        float h = Math.min(maxH, Math.max(minSide, Math.abs(y - fixedY)));
        if (ratio > 0) {
            // Under a ratio the height follows the width and the vertical finger position is
            // ignored. With ratio 1, fixed corner (300,300) and a drag to (100,150): w = 200, h =
            // 200, giving the box (100,100,300,300).
            w = Math.min(w, maxH * ratio);
            h = w / ratio;
        }
        box.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
