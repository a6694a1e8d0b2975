/*
 * Fills the right-hand category pane from CategoryItem rows whose data field holds a different
 * object per type: a banner list for type 0, a category bean for subcategory headings (2) and
 * tiles (4), and a BannerBean for banner tiles (3). Types 3 and 4 share one layout and differ only
 * in which fields fill its image and caption. Banner taps go through openBanner, which casts the
 * constructor context to Activity and reports the tap to deep-link tracking, Google Analytics and
 * Firebase.
 */
package com.talvara.moudel.categroy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.bean.category.CategoryListBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.util.DeepLinkHandler;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.entity.CategoryItem;
import com.talvara.view.widget.RatioImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧分类列表
 */
public class CategoryRightAdapter extends BaseMultiItemQuickAdapter<CategoryItem, BaseViewHolder> {

    /**
     * Used for banner tracking, where it is cast to Activity, so the adapter must be built with an
     * Activity.
     */
    private Context context;

    public CategoryRightAdapter(Context context, List<CategoryItem> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_category_right_banner);
        addItemType(2, R.layout.item_category_right_see);
        addItemType(3, R.layout.item_cart_recommend_product);
        addItemType(4, R.layout.item_cart_recommend_product);
    }

    /**
     * Failures inside a binder are printed and swallowed; each binder casts item.data to the class
     * that matches its type.
     */
    @Override
    protected void convert(BaseViewHolder helper, CategoryItem item) {
        try {
            switch (item.getItemType()) {
                case 3:
                    bindRecommendBanner(helper, item);
                    break;
                case 4:
                    bindRecommendCategory(helper, item);
                    break;
                case 0:
                    bindBannerSlider(helper, item);
                    break;
                case 2:
                    bindSubcategory(helper, item);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner's image and uses its name as the caption.
     */
    private void bindRecommendBanner(BaseViewHolder helper, CategoryItem item) {
        if (item == null) {
            return;
        }
        BannerBean bannerBean = (BannerBean) item.data;
        RatioImageView ivImg = helper.getView(R.id.iv_cart_recommend);
        ivImg.setUrl(bannerBean.image_url);
        helper.setText(R.id.tv_cart_recommend_price, bannerBean.name);

    }

    /**
     * Shows the category image and uses its name as the caption.
     */
    private void bindRecommendCategory(BaseViewHolder helper, CategoryItem item) {
        if (item == null) {
            return;
        }
        CategoryListBean.CategoryBean bean = (CategoryListBean.CategoryBean) item.data;
        RatioImageView ivImg = helper.getView(R.id.iv_cart_recommend);
        ivImg.setUrl(bean.img_addr);
        helper.setText(R.id.tv_cart_recommend_price, bean.cat_name);
    }

    /**
     * The separator is hidden when have_child is "0" in any case, and the "see" link appears only
     * when the category has a non-empty cat_id.
     */
    private void bindSubcategory(BaseViewHolder helper, CategoryItem item) {
        if (item == null) {
            return;
        }
        CategoryListBean.CategoryBean bean = (CategoryListBean.CategoryBean) item.data;
        View tvSee = helper.getView(R.id.tv_subcategory_see);
        View travel_line_1 = helper.getView(R.id.line_view_1);
        if ("0".equalsIgnoreCase(bean.have_child)) {
            travel_line_1.setVisibility(View.GONE);
        } else {
            travel_line_1.setVisibility(View.VISIBLE);
        }
        if (!TextUtil.isEmpty(bean.cat_id)) {
            tvSee.setVisibility(View.VISIBLE);
        } else {
            tvSee.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_subcategory_title, bean.cat_name);
    }

    /**
     * 初始化轮播图
     */
    private void bindBannerSlider(BaseViewHolder helper, CategoryItem item) {
        if (item == null) {
            return;
        }
        final List<BannerBean> banners = (List<BannerBean>) item.data;
        if (banners != null && banners.size() > 0) {
            Banner homeBanner = helper.getView(R.id.banner);
            List<Object> images = new ArrayList<>();
            final List<BannerBean> shownBanners = new ArrayList<>();
            for (int i = 0, s = banners.size(); i < s; i++) {
                if (banners.get(i) != null && !TextUtil.isEmpty(banners.get(i).image_url)) {
                    images.add(banners.get(i).image_url);
                    shownBanners.add(banners.get(i));
                }
            }

            int screenWidth = ScreenUtil.getScreenWidth();
            int bannerWidth = (int) (screenWidth * 0.7);
            ViewGroup.LayoutParams layoutParams = homeBanner.getLayoutParams();
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerWidth / 2;


            // Only non-empty string paths are loaded through Glide; anything else leaves the view
            // untouched.
            homeBanner.setImages(images).setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    try {
                        if (path instanceof String) {
                            String url = (String) path;
                            if (!TextUtil.isEmpty(url)) {

                                GlideApp.with(imageView.getContext()).asDrawable().load(url).into(imageView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }).start();

            homeBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes shownBanners, not the raw list, so skipped entries do
                    // not shift the banner opened.
                    BannerBean bannerBean = shownBanners.get(position);
                    openBanner(bannerBean);
                }
            });
        }
    }

    /**
     * The Firebase event name ends with the banner id, giving a separate event per banner.
     */
    private void openBanner(BannerBean bannerBean) {
        if (bannerBean == null) {
            return;
        }
        DeepLinkHandler.trackBannerClick((Activity) context, BannerType.CateBanner, "CateBanner", 0, bannerBean);
        // 统计categories Banner 分类标签的点击
        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Category", "Cate - Banner", "Cate - Banner Tab");

        FirebaseEventLogger.builderForContext(context).setEventName("categories_3_banner_bean" + bannerBean.id).build();
    }

}
