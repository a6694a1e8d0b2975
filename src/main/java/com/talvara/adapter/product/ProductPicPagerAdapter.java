/*
 * Pages through a product's pictures, and with more than one picture reports Integer.MAX_VALUE
 * pages so the carousel can be swiped endlessly, mapping each position back to a picture with
 * modulo. Each page loads its picture as a bitmap, stretches it to screen width at the bitmap's
 * aspect ratio, records that height per picture index and reports it through PicPageListener. A
 * tap opens a full-screen preview from imageUrls. When pendingRemoveFirst is set and the picture
 * at index 1 finishes loading, rebuildWithoutFirst installs a fresh adapter without the first
 * picture on the ViewPager set by setViewPager.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.activity.product.ProductPreviewActivity;
import com.talvara.view.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductPicPagerAdapter extends PagerAdapter {
    /**
     * Maps picture index (position modulo count) to the pixel height computed when that picture
     * loaded.
     */
    private final SparseIntArray heights = new SparseIntArray();
    private final Context context;
    /**
     * Handed to the preview activity and rebuilt only when a non-empty list arrives, so a null or
     * empty setPictures keeps the previous URLs.
     */
    public final ArrayList<String> imageUrls = new ArrayList<String>();
    public List<ProductDetailBean.ProductGoodsInfoBean.PicListBean> pictures;
    final ImageLoadConfig imageConfig;
    PicPageListener pageListener;
    ViewPager viewPager;

    public interface PicPageListener {

        /**
         * Receives the computed height of a page whose bitmap has just loaded.
         */
        void onPageHeightChanged(int height);

        /**
         * Receives the picture count of the replacement adapter after the first picture is
         * dropped.
         */
        void onPageCountChanged(int count);
    }

    /**
     * Stores the list without notifying the pager, so the caller must trigger a data change
     * afterwards.
     */
    public void setPictures(List<ProductDetailBean.ProductGoodsInfoBean.PicListBean> picList) {
        Logger.debug("imageUrl----->picListSize=", picList == null ? 0 : picList.size());
        if (picList != null && picList.size() > 0) {
            imageUrls.clear();
            for (ProductDetailBean.ProductGoodsInfoBean.PicListBean pic : picList) {
                imageUrls.add(pic.goods_original);
            }
        }
        this.pictures = picList;
    }

    public void setPageListener(PicPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public ProductPicPagerAdapter(Context context) {
        this.context = context;
        imageConfig = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.mipmap.ic_loading_big)
            .setOverrideHeight(R.mipmap.ic_loading_failure_big)
            .setTimeout(R.anim.zoom_in)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View frameLayout = LayoutInflater.from(context).inflate(R.layout.include_image_view_ripple, container, false);

        // The modulo maps the virtual position to a real picture: with 5 pictures, position 502 is
        // index 2. getCount returns 0 for an empty list, so the division is not reached then.
        final ProductDetailBean.ProductGoodsInfoBean.PicListBean pic = pictures.get(position % pictures.size());
        if (pic != null) {
            // The index lives in a tag so the click and load callbacks read it from the view.
            frameLayout.setTag(R.id.recycler_view_item_id, position % pictures.size());
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(context, "Product Detail", "Detail - Pic", "Detail - Pic Tab");

                    FirebaseEventLogger
                        .builderForContext(context)
                        .setEventName("goods_details_image_click")
                        .setItemName("goods_details_image_click")
                        .build();

                    int i = (int) frameLayout.getTag(R.id.recycler_view_item_id);
                    final Intent intent = new Intent(context, ProductPreviewActivity.class);
                    // The full URL list plus the tapped index makes the preview open on the same
                    // picture.
                    intent.putStringArrayListExtra("IMG_PREVIEW", imageUrls);
                    intent.putExtra("IMG_PREVIEW_POSITION", i % pictures.size());
                    context.startActivity(intent);
                }
            });
            final RatioImageView imageView = (RatioImageView) frameLayout.findViewById(R.id.image_view);
            imageView.setTag(R.id.recycler_view_item_id, position % pictures.size());

            GlideApp.with(imageView)
                .asBitmap()
                .load(pic.goods_original)
                .transition(new GenericTransitionOptions()
                    .transition(R.anim.alpha_in))
                .listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed load is centred unscaled. Returning false leaves Glide's normal
                    // failure handling on the target in place.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // FIT_XY is used because the bounds below are set to the bitmap's own aspect
                    // ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    int i = (int) imageView.getTag(R.id.recycler_view_item_id);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    int mH = lp.height;
                    // Stretch to screen width and keep the bitmap's aspect ratio
                    lp.width = ScreenUtil.getScreenWidth();
                    // Multiplying before dividing keeps integer precision: a 1080 px screen and an
                    // 800x1000 bitmap give 1000 * 1080 / 800 = 1350.
                    lp.height = (resource.getHeight() * lp.width / resource.getWidth());
                    int mh = resource.getHeight() * lp.width / resource.getWidth();
                    int mw = lp.width;
                    heights.put(i, mh);
                    Logger.info("加载的图片坐标："+i+",图片高度："+lp.height);
                    imageView.setLayoutParams(lp);
                    // Called after every load, but it acts only when the loaded picture is index
                    // 1.
                    rebuildWithoutFirst(i);
                    if (pageListener != null) {
                        pageListener.onPageHeightChanged(heights.get(i));
                    }
                    return false;
                }
            }).into(imageView);
        }

        container.addView(frameLayout);
        return frameLayout;
    }

    // Once the second picture has loaded, replaces the adapter with one that drops the first picture
    public void rebuildWithoutFirst(final int i) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingRemoveFirst && i == 1 && getCount() > 1) {
                    // Remaining pictures shift left by one: with 4 pictures at index 2 the new
                    // index is 1, while index 0 stays 0 and shows the new first picture.
                    int curItem = viewPager.getCurrentItem() % pictures.size();
                    if (curItem != 0) {
                        curItem--;
                    }
                    final ProductPicPagerAdapter adapter = new ProductPicPagerAdapter(context);
                    List<ProductDetailBean.ProductGoodsInfoBean.PicListBean> pics = new ArrayList<ProductDetailBean.ProductGoodsInfoBean.PicListBean>();
                    pics.addAll(pictures);
                    pics.remove(0);
                    adapter.setPictures(pics);
                    adapter.setPageListener(pageListener);
                    viewPager.setAdapter(adapter);

                    // The pager lands far from position 0 so it can be swiped left at once. For
                    // example, 3 remaining pictures with curItem 1 gives 301, and 301 % 3 = 1.
                    viewPager.setCurrentItem(curItem + pics.size() * 100);
                    adapter.notifyDataSetChanged();
                    // Clears the flag on this old adapter; the new one starts false, so the
                    // removal happens at most once.
                    pendingRemoveFirst = false;
                    adapter.notifyDataSetChanged();
                    if (pageListener != null) {
                        pageListener.onPageCountChanged(pics.size());
                    }
                }
            }
        });
    }

    boolean pendingRemoveFirst = false;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // More than one picture pages endlessly
    @Override
    public int getCount() {
        // An empty or missing list yields 0 pages and a single picture yields 1, so only two or
        // more pictures loop.
        if (pictures == null || pictures.isEmpty()) {
            return 0;
        }
        if (pictures.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its inflated root view, as returned by instantiateItem.
        return view == object;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setRemoveFirstPending(boolean pending) {
        this.pendingRemoveFirst = pending;
    }
}
