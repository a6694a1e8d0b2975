package com.talvara.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的ImageView
 * The image first fits the view (zoom 1). Pinching zooms between 1 and MAX_ZOOM, a double tap
 * switches between 1 and 2, and a zoomed image pans with one finger. While a zoomed image can
 * still pan sideways, canScrollHorizontally says so, so a ViewPager holding it does not turn the
 * page.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private float zoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((zoom > 1f ? 1f : 2f) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Zooms to the given level around the centre of the view; 1 shows the whole image.
     */
    public void setZoom(float zoom) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        zoomMatrix.reset();
        zoomMatrix.postScale(target, target, getWidth() / 2f, getHeight() / 2f);
        this.zoom = target;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= 1f || !currentImageRect()) {
            return false;
        }
        // direction < 0 asks about moving to the content on the left.
        return direction < 0 ? imageRect.left < -0.5f : imageRect.right > getWidth() + 0.5f;
    }

    /**
     * Centres the image at zoom 1, fitted inside the view.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // The constructor of ImageView may call setImageDrawable before the fields are set.
        if (zoomMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        zoom = 1f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private boolean currentImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(imageRect);
        return true;
    }

    /**
     * Keeps the image covering the view where it is larger than the view, and centred where it
     * is smaller, then shows it.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (currentImageRect()) {
            float dx = 0;
            float dy = 0;
            if (imageRect.width() <= getWidth()) {
                dx = (getWidth() - imageRect.width()) / 2f - imageRect.left;
            } else if (imageRect.left > 0) {
                dx = -imageRect.left;
            } else if (imageRect.right < getWidth()) {
                dx = getWidth() - imageRect.right;
            }
            if (imageRect.height() <= getHeight()) {
                dy = (getHeight() - imageRect.height()) / 2f - imageRect.top;
            } else if (imageRect.top > 0) {
                dy = -imageRect.top;
            } else if (imageRect.bottom < getHeight()) {
                dy = getHeight() - imageRect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
