package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talvara.R;
import com.talvara.config.image.ImageLoader2;

/**
 * 固定宽高比的ImageView
 * The ratio (width / height) comes from the ratio attribute or setRatio. When it is nonzero, the
 * height follows the measured width; 0 measures like a plain ImageView.
 */
public class RatioImageView extends AppCompatImageView {

    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = ta.getFloat(0, 0);
        ta.recycle();
    }

    /**
     * @param ratio 宽/高
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * Sets the ratio from a size, e.g. an image's width and height in pixels. Without both sides
     * the ratio is 0 and the view measures like a plain ImageView.
     */
    public void setRatio(float width, float height) {
        setRatio(width > 0 && height > 0 ? width / height : 0);
    }

    /**
     * Loads the image at url into this view with the default options.
     */
    public void setUrl(String url) {
        ImageLoader2.load(this, url, ImageLoader2.defaultOptions);
    }

    /**
     * Loads the image at url and shows it with the given scale type.
     */
    public void loadImage(String url, ScaleType scaleType) {
        setScaleType(scaleType);
        setUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The ratio applies to the full width; for example, width 900 with ratio 1.5 gives 600.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width / ratio);
        setMeasuredDimension(width, height);
    }
}
