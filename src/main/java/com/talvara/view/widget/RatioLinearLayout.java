/*
 * Linear layout whose size can follow a fixed width-to-height ratio, read from the RatioImageView
 * attribute set or set in code. With relative 0, an exact width sets the height; with relative 1,
 * an exact height sets the width. Padding is left out of the ratio and added back afterwards. In
 * the ratio branches the children are measured with measureChildren against the derived exact
 * sizes rather than through LinearLayout's own pass. Any other case, including ratio 0, measures
 * as a plain LinearLayout.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvara.R;

public class RatioLinearLayout extends LinearLayout {

    /**
     * Width divided by height; 0 turns off both ratio branches.
     */
    private float ratio;
    private int relative = 0;

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads index 0 of the RatioImageView array as a float, defaulting to 0 when the attribute
        // is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = ta.getFloat(0, 0);
        ta.recycle();
    }

    public RatioLinearLayout(Context context) {
        this(context, null);
    }


    /**
     * @param ratio 宽/高
     */
    public void setRatio(float ratio) {
        // No relayout is requested here, so the new ratio applies from the next measure pass.
        this.ratio = ratio;
    }

    /**
     * 0--按照宽度相对于父布局，1--按照高度相对于父布局
     */
    public void setRelative(int relative) {
        // Any value other than 1 becomes 0, so relative only ever holds 0 or 1.
        if (relative == 1) {
            this.relative = relative;
        } else {
            this.relative = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && ratio != 0 && relative == 0) {
            width = width - getPaddingLeft() - getPaddingRight();
            // Example: an exact width of 330 with padding 15 on each side and ratio 1.5 gives an
            // inner width of 300 and a height of 200. With vertical padding of 15 on each side,
            // the measured size is 330 by 230.
            height = (int) (width / ratio + 0.5f);

            int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + height + getPaddingBottom(), MeasureSpec.EXACTLY);

            measureChildren(widthSpec, heightSpec);

            height = getPaddingTop() + height + getPaddingBottom();

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        } else if (heightMode == MeasureSpec.EXACTLY && ratio != 0 && relative == 1) {
            height = height - getPaddingTop() - getPaddingBottom();
            // Example: an inner height of 100 and ratio 1.5 give a width of 150; the added 0.5
            // rounds to the nearest pixel before truncation.
            width = (int) (height * ratio + 0.5f);

            int widthSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + width + getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);

            measureChildren(widthSpec, heightSpec);

            width = getPaddingLeft() + width + getPaddingRight();

            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            // Reached when the driving dimension is not exact or the ratio is 0, so wrap_content
            // or match_parent sizes behave as in LinearLayout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
