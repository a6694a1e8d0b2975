/*
 * Image view that keeps its drawable's aspect ratio. It takes its width from the measure spec and
 * derives its height from that width; with no drawable, it measures like a plain image view.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class AutoHeightImageView extends AppCompatImageView {

    public AutoHeightImageView(Context context) {
        super(context);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {

            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 300 and a 200x100 drawable give 300*100/200 = 150. A width of
            // 301 gives 150.5, and ceil rounds it up to 151. heightMeasureSpec is ignored.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
