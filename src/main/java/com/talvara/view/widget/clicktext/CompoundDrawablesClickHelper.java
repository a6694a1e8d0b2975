package com.talvara.view.widget.clicktext;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理TextView四周图标点击的辅助类
 * Holds the four compound drawables of a host (start, top, end, bottom), shows those the host
 * reports visible, and turns a tap on a shown drawable into onDrawableClick. Every other touch
 * goes to the host's own touch handling.
 */
public class CompoundDrawablesClickHelper {

    public interface DrawableClickListener {

        enum DrawablePosition {
            START, TOP, END, BOTTOM
        }

        void onDrawableClick(DrawablePosition position);
    }

    private final DrawableTouchHost host;
    /**
     * Order is start, top, end, bottom, like DrawableTouchHost.getDrawableVisibility.
     */
    private final Drawable[] drawables;
    private DrawableClickListener drawableClickListener;
    /**
     * The drawable under the finger at ACTION_DOWN, or null.
     */
    private DrawableClickListener.DrawablePosition pressed;

    public CompoundDrawablesClickHelper(DrawableTouchHost host, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        this.host = host;
        this.drawables = new Drawable[]{start, top, end, bottom};
        updateDrawables();
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    /**
     * Shows the drawables the host reports visible and hides the others.
     */
    public void updateDrawables() {
        boolean[] visible = host.getDrawableVisibility();
        host.setCompoundDrawablesRelativeWithIntrinsicBounds(
                visible[0] ? drawables[0] : null,
                visible[1] ? drawables[1] : null,
                visible[2] ? drawables[2] : null,
                visible[3] ? drawables[3] : null);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = findDrawable(event.getX(), event.getY());
                if (pressed != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed != null) {
                    DrawableClickListener.DrawablePosition position = pressed;
                    pressed = null;
                    // A tap counts only if it is released on the same drawable.
                    if (position == findDrawable(event.getX(), event.getY()) && drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(position);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null) {
                    pressed = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return host.touchEventFromSuper(event);
    }

    /**
     * The shown drawable whose strip along its edge, as wide as the drawable plus the drawable
     * padding, contains the point.
     */
    private DrawableClickListener.DrawablePosition findDrawable(float x, float y) {
        boolean[] visible = host.getDrawableVisibility();
        boolean rtl = host.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int padding = host.getCompoundDrawablePadding();
        int width = host.getWidth();
        int height = host.getHeight();
        for (int i = 0; i < drawables.length; i++) {
            Drawable d = drawables[i];
            if (d == null || !visible[i]) {
                continue;
            }
            int w = d.getIntrinsicWidth() + padding;
            int h = d.getIntrinsicHeight() + padding;
            boolean hit;
            switch (i) {
                case 0:
                    hit = rtl ? x >= width - w : x <= w;
                    break;
                case 1:
                    hit = y <= h;
                    break;
                case 2:
                    hit = rtl ? x <= w : x >= width - w;
                    break;
                default:
                    hit = y >= height - h;
                    break;
            }
            if (hit) {
                return DrawableClickListener.DrawablePosition.values()[i];
            }
        }
        return null;
    }
}
