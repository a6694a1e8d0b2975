/*
 * Lets CompoundDrawablesClickHelper work with a view: it reads the view's size, padding and
 * compound drawables, sets them back with intrinsic bounds, asks which of the four slots are
 * visible, and can pass a touch to the view's own handler.
 */
package com.talvara.view.widget.clicktext;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

/**
 * 辅助类
 */
public interface DrawableTouchHost {

    int getWidth();

    int getHeight();

    Resources getResources();

    int getCompoundDrawablePadding();

    Drawable[] getCompoundDrawables();

    //设置 DrawableLeft,DrawableTop,DrawableRight,DrawableBottom 并设置具体的宽高
    void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom);

    //是否可见
    boolean[] getDrawableVisibility();

    //父类按下事件
    boolean touchEventFromSuper(MotionEvent event);
}
