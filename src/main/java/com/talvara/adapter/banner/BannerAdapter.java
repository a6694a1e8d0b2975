/*
 * Abstract RecyclerView adapter that puts up to four header rows ahead of the subclass's own rows:
 * an auto-scrolling big-banner carousel, a horizontal strip of activity banners, one new-user
 * image and up to three fixed promotion tiles. The setters only store lists. getItemCount adds one
 * row per non-empty list, getItemViewType maps the leading positions to header types, and
 * getDataPosition removes that offset again. createHolder, getLayoutId and bindItem each dispatch
 * on the header view types. The carousel's countdown callback edits bigBanners in place;
 * BannerPagerAdapter holds that same list object. Clicks go to the ItemActionListener with a
 * BannerType and the banner's list index, which is read back from a view tag.
 */
package com.talvara.adapter.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.talvara.R;
import com.talvara.bean.product.BannerBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.BannerType;
import com.talvara.callback.ItemActionListener;
import com.talvara.util.AppUtil;
import com.talvara.view.widget.AutoScrollLoopViewPager;

import java.util.List;

/**
 * 包含滚动大图、固定三图的头部轮播
 */
public abstract class BannerAdapter<ENTITY> extends BaseRecyclerAdapter<ENTITY> {

    /**
     * View-type ids for the header rows; any view type a subclass adds must use other values, or
     * createHolder, getLayoutId and bindItem will treat it as a header.
     */
    protected final int TYPE_BIG_BANNER = 0x01_01;
    protected final int TYPE_FIXED_BANNER = 0x01_02;
    private final int TYPE_ACTIVITY_BANNER = 0x01_03;
    private final int TYPE_NEW_USER_BANNER = 0x01_04;
    /**
     * Carousel height in pixels, set by computeBannerHeight and read only when an AutoScrollHolder
     * is built.
     */
    protected int bannerHeight;
    private List<BannerBean> bigBanners;
    private List<BannerBean> activeBanners;
    private List<BannerBean> fixedBanners;
    private List<BannerBean> newUserBanners;
    protected ItemActionListener clickListener;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Picks BannerType.CommunityBanner instead of HomeBanner_BIG_BANNER for carousel clicks.
     */
    private boolean isCommunity;
    /**
     * Carousel page to show when the big banner is bound again; it is clamped to 0 when it is past
     * the end of bigBanners.
     */
    private int currentPosition = 0;
    /**
     * The constructor replaces these MATCH_PARENT params with dp_179 by dp_201 params; only the
     * first fixed tile uses them.
     */
    private LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Captured once at construction, so the header layouts do not follow later changes in width.
     */
    protected final int screenWidth;

    public BannerAdapter(@NonNull Context context) {
        super(context);
        screenWidth = ScreenUtil.getScreenWidth();
        bannerLayoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimensionPixelSize2(R.dimen.dp_179),
                ResourceUtil.getDimensionPixelSize2(R.dimen.dp_201));
        // Called after screenWidth is assigned because it reads it; subclasses may override it to
        // choose another height.
        computeBannerHeight();
    }

    protected void computeBannerHeight() {
        // Height is half the screen width, e.g. 1080 px wide gives 1080 * 180 / 360 = 540 px.
        bannerHeight = (int) (screenWidth * 180f / 360f);
    }

    /**
     * The setters below only store the list, by reference, and do not notify; row count and types
     * change only after the caller refreshes the adapter.
     */
    public void setBigBanners(List<BannerBean> bannerBeans) {
        this.bigBanners = bannerBeans;
    }

    public void setActiveBanners(List<BannerBean> activeBanners) {
        this.activeBanners = activeBanners;
    }

    public void setFixedBanners(List<BannerBean> bannerBeans) {
        fixedBanners = bannerBeans;
    }

    public void setNewUserBanners(List<BannerBean> newUserBanners) {
        this.newUserBanners = newUserBanners;
    }

    public void setClickListener(ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCommunity(boolean community) {
        isCommunity = community;
    }

    @Override
    @CallSuper
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        // Any type other than the four header types gives null, so a subclass override must build
        // holders for its own types.
        switch (viewType) {
            case TYPE_BIG_BANNER:
                return new AutoScrollHolder(itemView);
            case TYPE_FIXED_BANNER:
                return new PromotionHolder(itemView);
            case TYPE_ACTIVITY_BANNER:
                return new ActivityBannerHolder(itemView);
            case TYPE_NEW_USER_BANNER:
                return new SingleImageHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    @CallSuper
    public int getItemCount() {
        // One extra row per non-empty header list, added to the subclass's own count.
        int itemCount = super.getItemCount();
        if (hasActiveBanners()) {
            ++itemCount;
        }
        if (hasNewUserBanners()) {
            ++itemCount;
        }
        if (hasBigBanners()) {
            ++itemCount;
        }
        if (hasFixedBanners()) {
            ++itemCount;
        }
        return itemCount;
    }

    @Override
    @CallSuper
    public int getItemViewType(int position) {
        // Header rows come first in this order, each only when present: big, activity, new user, fixed.
        boolean hasBigBanners = hasBigBanners();
        boolean hasActiveBanners = hasActiveBanners();
        boolean hasNewUserBanners = hasNewUserBanners();
        boolean hasFixedBanners = hasFixedBanners();
        if (hasBigBanners && position == 0) {
            return TYPE_BIG_BANNER;
        }
        // The activity row sits at 0 without a big banner and at 1 with one; if the list is empty,
        // the position falls through to the next checks.
        if (false | (position == 0 && !hasBigBanners) | (position == 1 && hasBigBanners)) {
            if (hasActiveBanners) {
                return TYPE_ACTIVITY_BANNER;
            }
        }
        // The new-user row's index equals the number of big and activity rows present, e.g. a big
        // banner but no activity banners puts it at 1.
        if (false
                | (position == 0 && !hasBigBanners && !hasActiveBanners)
                | (position == 1 && ((!hasBigBanners) && hasActiveBanners || (hasBigBanners && !hasActiveBanners)))
                | (position == 2 && hasBigBanners && hasActiveBanners)) {
            if (hasNewUserBanners) {
                return TYPE_NEW_USER_BANNER;
            }
        }
        // The fixed row's index equals how many of the other three headers are present, e.g. all
        // three present puts it at 3 and only the activity row puts it at 1.
        if (false
                | (position == 0 && !hasBigBanners && !hasActiveBanners && !hasNewUserBanners)
                | (position == 1 && ((!hasBigBanners && !hasActiveBanners && hasNewUserBanners)
                | (hasBigBanners && !hasActiveBanners && !hasNewUserBanners)
                | (!hasNewUserBanners && !hasBigBanners && hasActiveBanners)))
                | (position == 2 && ((!hasBigBanners && hasActiveBanners && hasNewUserBanners)
                | (hasBigBanners && !hasActiveBanners && hasNewUserBanners)
                | (hasBigBanners && hasActiveBanners && !hasNewUserBanners)))
                | (position == 3 && (hasBigBanners && hasActiveBanners && hasNewUserBanners))) {
            if (hasFixedBanners) {
                return TYPE_FIXED_BANNER;
            }
        }
        // Positions past the headers go to the superclass unchanged; subclasses must use
        // getDataPosition to index their own data.
        return super.getItemViewType(position);
    }

    /**
     * The has* checks treat null and empty the same, so an empty list adds no row.
     */
    public boolean hasBigBanners() {
        return bigBanners != null && bigBanners.size() > 0;
    }

    public boolean hasActiveBanners() {
        return activeBanners != null && activeBanners.size() > 0;
    }

    public boolean hasFixedBanners() {
        return fixedBanners != null && fixedBanners.size() > 0;
    }

    public boolean hasNewUserBanners() {
        return this.newUserBanners != null && this.newUserBanners.size() > 0;
    }

    // Shifts an adapter position past the header rows that are present.
    public int getDataPosition(int position) {
        // Subtracts one per present header, e.g. with big and fixed banners present, adapter
        // position 5 becomes data position 3.
        if (hasNewUserBanners()) {
            --position;
        }
        if (hasActiveBanners()) {
            --position;
        }
        if (hasBigBanners()) {
            --position;
        }
        if (hasFixedBanners()) {
            --position;
        }
        return position;
    }

    @Override
    @CallSuper
    protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
        if (TYPE_BIG_BANNER == viewType) {//大图轮播横幅
            final AutoScrollHolder autoScrollHolder = (AutoScrollHolder) holder;
            if (bigBanners != null && bigBanners.size() > 0) {
                // Built once and reused on later binds; it is given the same bigBanners list
                // object, so removals below also change what it pages.
                if (pagerAdapter == null) {
                    pagerAdapter = new BannerPagerAdapter();
                }

                pagerAdapter.setBanners(bigBanners);
                autoScrollHolder.cardView.setVisibility(View.VISIBLE);
                autoScrollHolder.viewPager.setAdapter(pagerAdapter);
                // The list may have shrunk since the last bind, so a saved page past its end falls
                // back to the first.
                if (currentPosition >= bigBanners.size()) {
                    currentPosition = 0;
                }
                autoScrollHolder.viewPager.setCurrentItem(currentPosition);
                // On each tick, every banner that is not isAlways is counted down through
                // changeLeftTime (the tick value is divided by 1000 first), and a banner whose
                // getLeftTime is no longer positive is removed from the shared list.
                autoScrollHolder.viewPager.setOnLoopBannerChangeTimeListener(new AutoScrollLoopViewPager.OnLoopBannerChangeTimeListener() {
                    @Override
                    public void onChangeTime(long currentTime) {
                        try {
                            if (bigBanners != null && bigBanners.size() > 0) {
                                for (int i = 0; i < bigBanners.size(); i++) {
                                    BannerBean bannerBean = bigBanners.get(i);
                                    if (bannerBean.isAlways()) {//已经解锁了
                                        continue;
                                    }
                                    long lockedSeconds = bannerBean.getLeftTime();
                                    //没解锁
                                    if (lockedSeconds > 0) {
                                        bigBanners.get(i).changeLeftTime(currentTime / 1000);
                                    } else {
                                        autoScrollHolder.viewPager.stopAutoScroll();
                                        // This removes the banner from the caller's list as well,
                                        // because setBigBanners kept the reference.
                                        bigBanners.remove(i);
                                        // When the last banner goes, the card is hidden and the
                                        // outer adapter is notified so hasBigBanners and
                                        // getItemCount drop the row; the return ends the loop.
                                        if (bigBanners.isEmpty()) {
                                            pagerAdapter.notifyDataSetChanged();
                                            autoScrollHolder.cardView.setVisibility(View.GONE);
                                            notifyDataSetChanged();
                                            return;
                                        }
                                        // If the removed index was the page on screen, it moves to
                                        // the next index and wraps to 0, e.g. page 2 of 3 removed
                                        // leaves 2 banners, 3 wraps to 0.
                                        currentPosition = autoScrollHolder.viewPager.getCurrentItem();
                                        if (currentPosition == i) {
                                            currentPosition += 1;
                                        }
                                        if (currentPosition >= bigBanners.size()) {
                                            currentPosition = 0;
                                        }
                                        // Setting the adapter again rebuilds the pages from the
                                        // shortened list before auto scroll restarts.
                                        pagerAdapter.setBanners(bigBanners);
                                        autoScrollHolder.viewPager.setAdapter(pagerAdapter);
                                        autoScrollHolder.viewPager.startAutoScroll();
                                    }
                                }
                            } else {
                                autoScrollHolder.viewPager.stopAutoScroll();
                                pagerAdapter.clearBanners();
                                pagerAdapter.notifyDataSetChanged();
                                autoScrollHolder.cardView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                autoScrollHolder.viewPager.setInterval(4000);
                autoScrollHolder.indicator.setViewPager(autoScrollHolder.viewPager);
                autoScrollHolder.indicator.setVisibility(View.VISIBLE);
                // Direction and the indicator's starting dot both flip for right-to-left layouts;
                // in RTL the indicator starts on the last index.
                autoScrollHolder.viewPager.setDirection(AppUtil.isRtlLayout() ? 0 : 1);
                autoScrollHolder.indicator.setCurrentItem(AppUtil.isRtlLayout() ? bigBanners.size() - 1 : 0);
                // A single banner hides the indicator, turns cycling off and never starts auto
                // scroll.
                if (bigBanners.size() < 2) {
                    autoScrollHolder.indicator.setVisibility(View.GONE);
                    autoScrollHolder.viewPager.setCycle(false);
                } else {
                    autoScrollHolder.indicator.setVisibility(View.VISIBLE);
                    autoScrollHolder.viewPager.startAutoScroll();
                }
            } else {
                autoScrollHolder.cardView.setVisibility(View.GONE);
            }


        } else if (TYPE_FIXED_BANNER == viewType) {//固定横幅
            // Banners map to tiles by list index; entries past index 2 are ignored, and a null
            // entry leaves its tile unbound.
            final PromotionHolder promotionHolder = (PromotionHolder) holder;
            if (fixedBanners != null && fixedBanners.size() > 0) {
                for (int i = 0; i < fixedBanners.size(); i++) {
                    BannerBean bannerBean = fixedBanners.get(i);
                    if (bannerBean == null) continue;
                    switch (i) {
                        case 0:
                            // Only the first tile gets the fixed dp_179 by dp_201 size.
                            promotionHolder.ripplePromotionOne.setLayoutParams(bannerLayoutParams);
                            // Images show CENTER_INSIDE while loading and switch to CENTER_CROP
                            // once the load succeeds; a failed load keeps CENTER_INSIDE.
                            promotionHolder.promotionOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            ImageLoader2.load(promotionHolder.promotionOne,
                                    bannerBean.getImage_url(), new ImageLoadConfig.Builder()
                                            .setCenterCrop(true)
                                            .setOverrideWidth(R.mipmap.ic_loading_big)
                                            .setOverrideHeight(R.mipmap.ic_loading_failure_big)
                                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                                            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                                            .build(), new ImageLoadCallback() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bitmap) {
                                            promotionHolder.promotionOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        @Override
                                        public void onLoadFailed() {

                                        }
                                    });
                            // The tag holds the list index that FixedBannerClickListener reads
                            // back.
                            promotionHolder.ripplePromotionOne.setTag(R.id.recycler_view_item_id, 0);
                            promotionHolder.ripplePromotionOne.setOnClickListener(new FixedBannerClickListener());
                            break;
                        case 1:
                            promotionHolder.promotionTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            ImageLoader2.load(promotionHolder.promotionTwo, bannerBean.getImage_url(), null,
                                    new ImageLoadCallback() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bitmap) {
                                            promotionHolder.promotionTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        @Override
                                        public void onLoadFailed() {

                                        }
                                    });
                            promotionHolder.ripplePromotionTwo.setTag(R.id.recycler_view_item_id, 1);
                            promotionHolder.ripplePromotionTwo.setOnClickListener(new FixedBannerClickListener());
                            break;
                        case 2:
                            promotionHolder.promotionThree.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            ImageLoader2.load(promotionHolder.promotionThree, bannerBean.getImage_url(), null,
                                    new ImageLoadCallback() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bitmap) {
                                            promotionHolder.promotionThree.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }

                                        @Override
                                        public void onLoadFailed() {

                                        }
                                    });
                            promotionHolder.ripplePromotionThree.setTag(R.id.recycler_view_item_id, 2);
                            promotionHolder.ripplePromotionThree.setOnClickListener(new FixedBannerClickListener());
                            break;
                    }

                }
            }
        } else if (TYPE_ACTIVITY_BANNER == viewType) {
            bindActiveBanners(holder);
        } else if (TYPE_NEW_USER_BANNER == viewType) {
            final SingleImageHolder singleImageHolder = (SingleImageHolder) holder;
            if (newUserBanners != null && newUserBanners.size() > 0) {
                singleImageHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Height is screenWidth * 2 / 14.1176471, e.g. 1080 px wide gives 153 px.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
                        (int) (2f * screenWidth / 14.1176471f));
                singleImageHolder.image.setLayoutParams(lp);
                // Only the first new-user banner is shown, and the click handler below reports
                // that same entry at index 0.
                ImageLoader2.load(singleImageHolder.image, newUserBanners.get(0).getImage_url(), null,
                        new ImageLoadCallback() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                singleImageHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });
                singleImageHolder.image.setTag(R.id.recycler_view_item_id, 2);
                singleImageHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //标示出子业务
                        if (clickListener != null && newUserBanners != null && newUserBanners.size() > 0) {
                            BannerBean bannerBean = newUserBanners.get(0);
                            if (bannerBean != null) {
                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_NEW_USER_BANNER, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the strip from scratch on each bind: old children are removed and one child is
     * inflated per non-null activity banner.
     */
    private void bindActiveBanners(ItemViewHolder holder) {
        final ActivityBannerHolder activityBannerHolder = (ActivityBannerHolder) holder;
        if (activeBanners != null && activeBanners.size() > 0) {
            activityBannerHolder.container.removeAllViews();
            activityBannerHolder.container.setBackgroundResource(R.color.white);
            final int size = activeBanners.size();
            for (int i = 0; i < size; i++) {
                BannerBean activeBanner = activeBanners.get(i);
                if (activeBanner == null) {
                    continue;
                }

                // Inflated without a parent; the params passed to addView below size it.
                View itemView = inflater.inflate(R.layout.item_fragment_banner_activity, null);
                // The tag is the list index, not the child index, so skipped null entries do not
                // shift the banners that clicks report.
                itemView.setTag(R.id.recycler_view_item_id, i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            int position = (int) v.getTag(R.id.recycler_view_item_id);
                            // The list may have changed since binding, so the index is checked
                            // against its current size.
                            if (activeBanners != null && position >= 0 && position < activeBanners.size()) {
                                BannerBean bannerBean = activeBanners.get(position);
                                if (bannerBean == null) {
                                    return;
                                }
                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_ACTIVE_BANNER, position);
                            }
                        }
                    }
                });
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
                TextView nameTextView = (TextView) itemView.findViewById(R.id.activity_banner_text_view);
                ImageLoader2.load(imageView, activeBanner.getImage_url(), null, null);
                nameTextView.setText(activeBanner.getName());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_105);
                lp.width = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_76);
                // Spreads four dp_76 tiles across the width minus two dp_14 edges, giving three
                // equal gaps; e.g. 1080 px with dp_14 = 42 and dp_76 = 228 gives (1080 - 84 - 912)
                // / 3 = 28 px.
                int margins = (screenWidth - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_14) -
                        ResourceUtil.getDimensionPixelSize2(R.dimen.dp_14) -
                        ResourceUtil.getDimensionPixelSize2(R.dimen.dp_76) * 4) / 3;
                // The first child has no start margin; each later one gets the computed gap.
                if (i != 0) {
                    lp.setMarginStart(margins);
                }
                activityBannerHolder.container.addView(itemView, lp);
            }
        }
    }

    /**
     * Reports the fixed banner whose index is stored in the clicked view's tag, if that index is
     * still in the list and the entry is not null.
     */
    public class FixedBannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.recycler_view_item_id);
            if (fixedBanners != null && fixedBanners.size() > 0 &&
                    fixedBanners.size() > position) {
                BannerBean bannerBean = fixedBanners.get(position);
                if (bannerBean != null && clickListener != null) {
                    clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_FIXED_THRESS_BANNER, position);
                }
            }
        }
    }

    @Override
    @CallSuper
    public int getLayoutId(int viewType) {
        // Returns 0 for any type other than the four header types; a subclass override supplies
        // its own layouts.
        switch (viewType) {
            case TYPE_BIG_BANNER:
                return R.layout.include_buyer_show_banner;
            case TYPE_FIXED_BANNER:
                return R.layout.item_home_samll_banner_layout;
            case TYPE_ACTIVITY_BANNER:
                return R.layout.item_activity_banner_layout;
            case TYPE_NEW_USER_BANNER:
                return R.layout.include_image_view_new_user;
        }
        return 0;
    }

    /**
     * Hook read once in each AutoScrollHolder constructor; subclasses may override it to give the
     * carousel card elevation.
     */
    public float getCardElevation() {
        return 0;
    }

    /**
     * Holds the three tile images and the clickable views that carry each tile's index tag.
     */
    class PromotionHolder extends ItemViewHolder {
        private final ImageView promotionOne;
        private final ImageView promotionTwo;
        private final ImageView promotionThree;
        private final View ripplePromotionOne;
        private final View ripplePromotionTwo;
        private final View ripplePromotionThree;

        public PromotionHolder(View view) {
            super(view);
            promotionOne = (ImageView) view.findViewById(R.id.promotion_one);
            promotionTwo = (ImageView) view.findViewById(R.id.promotion_two);
            promotionThree = (ImageView) view.findViewById(R.id.promotion_three);
            ripplePromotionOne = view.findViewById(R.id.ripple_promotion_one);
            ripplePromotionTwo = view.findViewById(R.id.ripple_promotion_two);
            ripplePromotionThree = view.findViewById(R.id.ripple_promotion_three);
        }
    }

    public class AutoScrollHolder extends ItemViewHolder {
        private final AutoScrollLoopViewPager viewPager;
        private final CardView cardView;
        private final CirclePageIndicator indicator;

        public AutoScrollHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.auto_scroll_loop_banner_layout);
            viewPager = (AutoScrollLoopViewPager) view.findViewById(R.id.auto_scroll_loop_view_pager);
            cardView.setCardElevation(getCardElevation());
            // The pager is sized from bannerHeight when the holder is built, so a later
            // computeBannerHeight call only affects new holders.
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
            indicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        }
    }

    public class ActivityBannerHolder extends ItemViewHolder {
        private final LinearLayout container;

        public ActivityBannerHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.activity_banner_list);
        }
    }

    public class SingleImageHolder extends ItemViewHolder {
        final ImageView image;

        public SingleImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Builds one inflated image page per entry of the list it is given, which is the outer
     * adapter's bigBanners.
     */
    class BannerPagerAdapter extends PagerAdapter {

        List<BannerBean> banners;

        public void setBanners(List<BannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners != null ? banners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.include_image_view_ripple, container, false);
            // Assumes position is below getCount; the pager asks only for indexes in that range.
            BannerBean bannerBean = banners.get(position);
            if (bannerBean != null) {
                // A click handler is attached only if a listener is set when the page is built.
                if (clickListener != null) {
                    view.setTag(R.id.recycler_view_item_id, position);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The position comes from the tag and is checked again because the
                                // countdown may have shrunk the list.
                                int position = (int) v.getTag(R.id.recycler_view_item_id);
                                if (banners != null && position >= 0 && position < banners.size()) {
                                    BannerBean bannerBean = banners.get(position);
                                    if (bannerBean == null) {
                                        return;
                                    }
                                    clickListener.onBannerClick(bannerBean, isCommunity ? BannerType.CommunityBanner : BannerType.HomeBanner_BIG_BANNER, position);
                                }
                            }
                        }
                    });
                }
                String imageUrl = bannerBean.getImage_url();
                final ImageView image = (ImageView) view.findViewById(R.id.image_view);
                Logger.debug("LockBanner>>>position:" + position + ",imageUrl:" + imageUrl);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader2.load(image, imageUrl, new ImageLoadConfig.Builder()
                        .setCenterCrop(false)
                        .setOverrideWidth(R.mipmap.ic_loading_big)
                        .setOverrideHeight(R.mipmap.ic_loading_failure_big)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                        .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                        .build(), new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadFailed() {
                        // On failure the image goes back to CENTER_INSIDE, the scale type used
                        // while loading.
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
            }
            // The page is added even when its banner is null, which leaves an empty page in its
            // slot.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Empties the list in place; since it is the same object as bigBanners, hasBigBanners
         * becomes false too.
         */
        public void clearBanners() {
            if (banners != null) {
                banners.clear();
            }
        }
    }
}
