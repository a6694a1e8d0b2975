/*
 * Full-screen pager for browsing a list of photo URLs passed in the intent. onCreate builds an
 * ImagePagerAdapter over that list, sets a "current/total" indicator and updates it whenever the
 * page changes. The adapter inflates one zoomable image view per page, starts the image load, and
 * only then turns on touch handling for that view through setTouchEnabled.
 */
package com.talvara.view.activity.user;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.activity.base.OldBaseActivity;
import com.talvara.R;
import com.talvara.config.image.Callback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.widget.TouchImageView;

import java.util.ArrayList;

public class PreviewPhotoActivity extends OldBaseActivity {
    private ViewPager viewPager;
    private ArrayList<String> photoPaths;
    private ImagePagerAdapter adapter;
    private TextView indicatorText;
    private ImageView backButton;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "photos" extra is expected to be present, since its size is read for the indicator
        // right after.
        photoPaths = getIntent().getStringArrayListExtra("photos");
        backButton = (ImageView) findViewById(R.id.iv_back);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_preview_photo);
        adapter = new ImagePagerAdapter(this);

        adapter.setImages(photoPaths);
        viewPager.setAdapter(adapter);
        // The indicator is 1-based: the first page reads "1/N" where N is the number of photos.
        indicatorText.setText("1/" + photoPaths.size());
        Drawable icon = ResourceUtil.getDrawable(R.mipmap.arrow_back);
        // SRC_ATOP tints the arrow's opaque pixels white while keeping its shape; the drawable
        // returned by ResourceUtil is changed in place.
        icon.setColorFilter(ResourceUtil.getColor2(R.color.white), PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(icon);

        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_photos_preview))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_photos_preview))
                .buildScreen();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The page index is 0-based, so selecting index 2 of five photos shows "3/5".
                indicatorText.setText((pos + 1) + "/" + photoPaths.size());
                Logger.warn("选择了page:" + pos);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    /**
     * Each page is a separate inflated view that is added to the container when created and
     * removed when destroyed; the view itself is used as the page key.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> images;
        private final Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        public void setImages(ArrayList<String> result) {
            // Keeps the caller's list rather than a copy, so getCount and instantiateItem read
            // whatever that list holds.
            this.images = result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh view is inflated for every page, so the pager keeps no recycled views
            // between pages.
            View view = LayoutUtil.inflate3(this.context, container, R.layout.view_zoom_image_layout);
            String url = images.get(position);
            final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.ziv_product_image);
            loadImage(imageView, url);
            container.addView(view);
            // Returning the view as the key is what lets isViewFromObject match by identity and
            // destroyItem remove it.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A pager without images reports zero pages instead of throwing.
            return images != null ? images.size() : 0;
        }

        private void loadImage(final TouchImageView imageView, String imageUrl) {
            // The callback only switches touch handling on; what notifyNoUrl does with the URL and
            // context is left to ImageLoader2.
            ImageLoader2.notifyNoUrl(this.context, imageUrl, new Callback() {
                @Override
                public void onFinished() {
                    // Once loading finishes, the image accepts touches.
                    setTouchEnabled(imageView, true);
                }
            });
        }

        /**
         * The listener returns the opposite of enabled: returning true consumes every touch so the
         * zoom view never sees it, while returning false passes touches through to the
         * TouchImageView's own handling.
         */
        private void setTouchEnabled(final TouchImageView imageView, final boolean enabled) {
            imageView.setClickable(enabled);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !enabled;
                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison matches because instantiateItem returns the inflated view as the
            // page key.
            return view == object;
        }
    }
}
