package com.talvara.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvara.R;

import java.util.List;

/**
 * 按图片宽高比分配宽度的横向LinearLayout
 * One image per item in a row. Each image's weight is its width / height, so all images come out
 * the same height and fill the row together; e.g. a 600x300 and a 300x300 image get two thirds
 * and one third of the width.
 */
public class AutoWeightLinearLayoutView extends LinearLayout {

    /**
     * Gives the size of an item's image and shows it; onClick gets the clicked image, which
     * carries its item under the tag R.id.recycler_view_item_id.
     */
    public interface ItemBinder<T> extends View.OnClickListener {
        int getItemWidth(T item);

        int getItemHeight(T item);

        void bindImage(RatioImageView imageView, T item);
    }

    public AutoWeightLinearLayoutView(Context context) {
        this(context, null);
    }

    public AutoWeightLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the row with one image per item. Items with no width or height get a square
     * image.
     */
    public <T> void setItems(List<T> items, ItemBinder<T> binder) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (T item : items) {
            int width = binder.getItemWidth(item);
            int height = binder.getItemHeight(item);
            float ratio = width > 0 && height > 0 ? (float) width / height : 1f;
            RatioImageView imageView = new RatioImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRatio(ratio);
            imageView.setTag(R.id.recycler_view_item_id, item);
            imageView.setOnClickListener(binder);
            addView(imageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, ratio));
            binder.bindImage(imageView, item);
        }
    }
}
