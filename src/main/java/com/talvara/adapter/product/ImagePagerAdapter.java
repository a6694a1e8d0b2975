/*
 * Feeds a ViewPager with full-size images from a list of paths, creating a zoomable image page per
 * position and removing it again when the pager discards it. Each page's root view is also its key
 * object, which is how isViewFromObject and destroyItem find it. setPrimaryItem tracks the current
 * position and calls onPageChanged only when it differs from the last one.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.widget.TouchImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private List<String> images = null;
    /**
     * -1 matches no page, so the first setPrimaryItem call always counts as a change.
     */
    private int currentPosition = -1;

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
     * ViewPager requires when the count changes.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images != null ? images.size() : 0;
    }

    private String getImagePath(int position) {
        String photoPath = null;
        // With a null or empty list the path stays null; otherwise position must lie within the
        // list.
        if (images != null && images.size() > 0) {
            photoPath = images.get(position);
        }
        return photoPath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_detailed_image_view, container, false);
        final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.detailed_image_view_main);
        // Each page starts unzoomed.
        imageView.setZoom(1f);
        String photoPath = getImagePath(position);
        Logger.debug("instantiateItem>>>photoPath:" + photoPath);
        ImageLoader2.load(imageView, photoPath,ImageLoader2.roundedOptions);
        // The page is added to the container here, and the same view is returned as the key
        // object.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition != position) {
            currentPosition = position;
            onPageChanged(position);
        }
    }

    private void onPageChanged(int position) {

    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
