/*
 * Relative layout that, while ratio is positive, sets its height to the measured width divided by
 * ratio and then lets RelativeLayout measure with both sizes exact. The ratio comes from the
 * RatioImageView attribute set or from setRatio; 0 leaves normal measuring.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talvara.R;

/**
 * 自适应宽高RelativeLayout
 * 需要在XML定义ratio属性，不然等同于一个RelativeLayout，
 * 该RelativeLayout的宽高比例以ratio的值为准。
 */
public class RatioRelativeLayout extends RelativeLayout {
    /**
     * Width divided by height; the single-argument constructor leaves it 0 until setRatio is
     * called.
     */
    private float ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = ta.getFloat(0, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width's size is used whatever its mode, and padding is included in the ratio.
            // For example, a width of 300 and ratio 2 give a height of 150 for the whole view.
            int height = Math.round(width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * @param ratio 宽/高
     */
    public void setRatio(float ratio) {
        // Takes effect at the next measure pass; no relayout is requested here.
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }
}
