package com.talvara.util;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Item offsets for item decorations.
 */
public class ViewRectUtil {

    /**
     * Sets the offsets as given in a left-to-right layout. In a right-to-left layout (Arabic) left
     * and right are swapped, so start and end spacing mirror with the columns.
     */
    public static void setRect(View parent, Rect outRect, int left, int top, int right, int bottom) {
        if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            outRect.set(right, top, left, bottom);
        } else {
            outRect.set(left, top, right, bottom);
        }
    }
}
