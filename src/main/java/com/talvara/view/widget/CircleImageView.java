/*
 * Builds a circular clip path around the content area on every draw and lets the superclass paint
 * the image through it.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像
 * The image is scaled to fill the view (center crop) and clipped to the largest circle that fits
 * inside the padding.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused on every draw so that onDraw allocates nothing, which is why it is reset before each
     * rebuild.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The shorter side sets the size: content of 120x80 gives a radius of 40, leaving the side
        // bands empty.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, Path.Direction.CW);
        // Saving and restoring confines the clip to the image, so later drawing on this canvas is
        // not cut off.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
