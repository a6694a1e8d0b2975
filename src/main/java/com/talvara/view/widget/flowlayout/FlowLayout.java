/*
 * FlowLayout sizes itself in onMeasure and places its children in onLayout, and both walk the
 * visible children in the same order with the same wrap test. onMeasure measures each child, adds
 * its margins, and gathers row widths and heights to decide the view's own size. onLayout then
 * reuses those measured sizes to place each child. The two passes must agree, so a change to the
 * wrapping condition in one has to be made in the other as well. The layout-params overrides make
 * every child carry MarginLayoutParams, which both passes cast to.
 */
package com.talvara.view.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child (with its
 * margins) would pass the right padding edge. Each row is as high as its tallest child; GONE
 * children take no room.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Room for a row; with an UNSPECIFIED width every child fits on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // State for the row being filled (lineWidth, lineHeight) and totals over finished rows
        // (widestLine, totalHeight), all in pixels including child margins.
        int lineWidth = 0;
        int lineHeight = 0;
        int widestLine = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used-width argument is 0, so each child is measured against the full width spec
            // rather than the space left in its row; a child wider than a row is not shrunk to
            // fit.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 guard keeps the first child of a row on that row even when it
            // alone overflows, so no empty row is ever counted. Example with maxLineWidth 300 and
            // three children 120 wide: the third gives 240 + 120 = 360 > 300, so it wraps, and
            // rows of 240 and 120 leave widestLine at 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                widestLine = Math.max(widestLine, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The loop only closes a row when the next child wraps, so the last row is added here;
        // with no visible children both values stay 0 and only padding counts.
        widestLine = Math.max(widestLine, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY takes the parent's size, AT_MOST takes the content size clamped to the limit,
        // and UNSPECIFIED takes the content size; height follows the same three cases.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widestLine + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : totalHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left starts at the left padding, so left + childWidth > maxRight is the same as
        // lineWidth + childWidth > getWidth() minus both paddings, matching onMeasure when the
        // final width equals the measured room.
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrapping rule as onMeasure.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            // Mirrors around the view's width: at width 400 with childLeft 20 and a child 100
            // wide, the child lands at 280, its right edge 20 px from the right.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                // Mirrored, so rows fill from the right.
                childLeft = getWidth() - childLeft - child.getMeasuredWidth();
            }
            int childTop = top + lp.topMargin;
            // Each child keeps its measured size; its margins only shift it inside the space
            // counted for it.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, so the casts in onMeasure and onLayout
     * hold. XML attributes supply margins, a child added without params gets WRAP_CONTENT with
     * zero margins, and foreign params are converted.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
