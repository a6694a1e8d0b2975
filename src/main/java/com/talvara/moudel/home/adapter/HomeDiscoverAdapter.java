/*
 * Binds each row of the home discover list to one of twenty integer item types, each registered
 * with its own layout. convert first makes every row except goods cells span the whole staggered
 * grid. It then dispatches by type to a bind method that casts item.data to the shape that type
 * carries: a list of BannerBean, one BannerBean, a HomeSpikeSlide, a goods bean, subject images or
 * cart entries. Most clicks are forwarded to the HomeFragment given to the constructor through
 * onBannerClicked, onGoodsClicked or openCart, while subject-banner clicks build a BannerBean and
 * log tracking events directly. State that must outlive holder recycling, such as countdown timers
 * and slide adapters, is cached on the item's data object, and the type-15 row rewrites its own
 * item.data and refreshes the whole adapter.
 */
package com.talvara.moudel.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.GlideApp;
import com.talvara.R;
import com.talvara.adapter.product.DiscoverCartAdapter;
import com.talvara.bean.category.SubjectCategoryBean;
import com.talvara.bean.home.HomeDiscover;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.user.CountDownTimerBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.home.HomeFragment;
import com.talvara.moudel.home.HomeSlideAdapter;
import com.talvara.moudel.home.widget.SecondKillView;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.AutoWeightLinearLayoutView;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.HorizontalRecyclerView;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.decoration.SpacingItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose items choose a layout through getItemType; types 5/6, 7/8 and 14/15
 * share a layout and differ only in how they are bound.
 */
public class HomeDiscoverAdapter extends BaseMultiItemQuickAdapter<HomeDiscoverItem, BaseViewHolder> implements View.OnClickListener {
    /**
     * Taken from the fragment once at construction and used to build layout managers and slide
     * adapters.
     */
    private Context context;
    /**
     * Receives banner, goods and cart clicks from every row type except the subject banner.
     */
    HomeFragment listener;

    /**
     * The fragment should be attached when this runs, because getContext on a detached fragment
     * returns null and the null would then reach the layout managers built later.
     */
    public HomeDiscoverAdapter(List<HomeDiscoverItem> data, HomeFragment listener) {
        super(data);
        addItemType(0, R.layout.discover_item_ad);
        addItemType(1, R.layout.discover_type_topic);
        addItemType(2, R.layout.discover_type_three);
        addItemType(3, R.layout.discover_type_new_user);
        addItemType(5, R.layout.discover_type_spike_slide_header);
        addItemType(6, R.layout.discover_type_spike_slide_header);
        addItemType(4, R.layout.discover_type_spike);
        addItemType(7, R.layout.discover_type_slide);
        addItemType(8, R.layout.discover_type_slide);
        addItemType(9, R.layout.discover_type_block_1);
        addItemType(10, R.layout.discover_type_block_2);
        addItemType(11, R.layout.discover_type_block_3);
        addItemType(12, R.layout.discover_type_block_4);
        addItemType(13, R.layout.discover_type_block_5);
        addItemType(14, R.layout.discover_type_block_8_16);
        addItemType(15, R.layout.discover_type_block_8_16);
        addItemType(16, R.layout.discover_type_goods_activity);
        addItemType(17, R.layout.discover_type_goods);
        addItemType(18, R.layout.item_subjectbanner);

        addItemType(19, R.layout.layout_popular_cart);

        this.listener = listener;
        context = listener.getContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDiscoverItem item) {
        // A failure while binding one row, such as item.data not matching the cast its type
        // expects or a banner list too short for its slots, is only logged, so that row stays
        // partly bound instead of crashing the whole list.
        try {
            // This runs before the switch, and its cast means the host RecyclerView must use a
            // StaggeredGridLayoutManager; with any other manager every row fails here and nothing
            // is bound.
            setFullSpanIfNeeded(helper, item);

            switch (item.getItemType()) {
                case 3:
                    bindNewUser(helper, item);
                    break;

                case 0:
                    bindBigBanner(helper, item);
                    break;

                case 1:
                    bindTopic(helper, item);
                    break;

                case 17:
                    bindGoods(helper, item);
                    break;

                case 16:
                    bindGoodsActivity(helper, item);
                    break;

                case 2:
                    bindPromotion(helper, item);
                    break;

                case 5:
                    bindSpikeHeader(helper, item);
                    break;

                case 6:
                    bindHeaderBanner(helper, item);
                    break;

                case 4:
                    bindSpikeCountdown(helper, item);
                    break;

                case 7:
                    bindSpikeSlide(helper, item);
                    break;

                case 8:
                    bindSlideWithEnd(helper, item);
                    break;

                case 9:
                    bindFirstHouseBanner(helper, item);
                    break;

                case 10:
                    bindSecondHouseBanner(helper, item);
                    break;

                case 11:
                    bindThirdHouseBanner(helper, item);
                    break;

                case 12:
                    bindFourthHouseBanner(helper, item);
                    break;
                case 13:
                    bindFifthHouseBanner(helper, item);
                    break;
                case 14:
                    bindEightHouseBanner(helper, item);
                    break;

                case 15:
                    bindDoubleHouseBanner(helper, item);
                    break;

                case 19:
                    bindCartPopular(helper, item);
                    break;
                case 18:
                    bindSubjectBanner(helper, item);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 18: the layout view sizes each image from its width and height fields and calls back
     * here for URLs and clicks.
     */
    private void bindSubjectBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        List<SubjectCategoryBean.MutiProtogeneBean.ModeImgBean> list = (List<SubjectCategoryBean.MutiProtogeneBean.ModeImgBean>) item.data;

        AutoWeightLinearLayoutView weightLinearLayoutView = helper.getView(R.id.auto_weight_view);
        weightLinearLayoutView.setItems(list, new AutoWeightLinearLayoutView.ItemBinder<SubjectCategoryBean.MutiProtogeneBean.ModeImgBean>() {
            @Override
            public int getItemHeight(SubjectCategoryBean.MutiProtogeneBean.ModeImgBean item) {
                return item.imagesHeight;
            }

            @Override
            public void bindImage(RatioImageView iv, SubjectCategoryBean.MutiProtogeneBean.ModeImgBean item) {
                iv.setUrl(item.images);
            }

            @Override
            public int getItemWidth(SubjectCategoryBean.MutiProtogeneBean.ModeImgBean item) {
                return item.imagesWidth;
            }

            @Override
            public void onClick(View view) {
                try {
                    SubjectCategoryBean.MutiProtogeneBean.ModeImgBean banner = (SubjectCategoryBean.MutiProtogeneBean.ModeImgBean) view.getTag(R.id.recycler_view_item_id);
                    BannerBean bannerBean = new BannerBean();
                    bannerBean.url = banner.url;
                    bannerBean.actionType = banner.pageType;
                    bannerBean.share_doc = banner.shareDoc;
                    bannerBean.share_img = banner.shareImg;
                    bannerBean.share_title = banner.shareTitle;
                    bannerBean.name = banner.name;
                    bannerBean.image_url = banner.images;
                    // banner_id and the click event name are both derived from the digits
                    // StringUtil.extractDigits finds in the image URL, so two images whose URLs
                    // carry the same digits report the same id.
                    String bannerId = StringUtil.extractDigits(bannerBean.getImage_url());
                    try {
                        // Tracking uses the fragment's activity rather than the clicked view's
                        // context; an exception here is caught by the inner handler.
                        DeepLinkHandler.trackBannerClick(HomeDiscoverAdapter.this.listener.getActivity(), BannerType.SubjectBanner, "HomeBanner", 0, bannerBean);

                        FirebaseEventLogger.builderForContext(view.getContext())
                                .setEventName("Home_Subject_" + bannerBean.getName())
                                .addBean(bannerBean)
                                .putExtra("banner_id", bannerId)
                                .setClickEventName("home_banner__" + bannerId)
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Type 4: the countdown is created once per data object and kept there, so scrolling the row
     * away and back continues the same timer instead of restarting it.
     */
    private void bindSpikeCountdown(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.HomeSpikeSlide info = (HomeDiscover.HomeSpikeSlide) item.data;
        final SecondKillView view = helper.getView(R.id.ll_second_kill);
        if (info.countDownTimerBean == null) {
            // timing is in seconds and is turned into milliseconds; for example, 3600 becomes
            // 3,600,000, and the long literal keeps the product in long arithmetic.
            info.countDownTimerBean = new CountDownTimerBean(info.timing * 1000L);
        }

        // The link goes both ways: the view points at the running timer, and the timer bean points
        // at whichever view last bound it, so ticks update the row on screen now rather than a
        // recycled holder.
        view.currentTimer = info.countDownTimerBean.zafulCountDownTimer;
        info.countDownTimerBean.zafulCountDownTimerView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked(info.banner, BannerType.HomeBanner_SPIKE, 0);
            }
        });
    }

    /**
     * Type 7: a horizontal strip of goods whose taps all open the section's banner rather than a
     * single product.
     */
    private void bindSpikeSlide(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.HomeSpikeSlide info = (HomeDiscover.HomeSpikeSlide) item.data;
        final List list = new ArrayList();
        list.clear();
        list.addAll(info.goods_list);
        final HorizontalRecyclerView view = helper.getView(R.id.rv_slide);
        // The adapter is created once and stored on the data object, so later binds reuse it
        // together with the list it was first built with.
        if (info.homeSlideAdapter == null) {
            info.homeSlideAdapter = createSlideAdapter(helper, list);
            info.homeSlideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onBannerClicked(info.banner, BannerType.HomeBanner_SPIKE_SLIDE, 0);
                }
            });
        }
        // createSlideAdapter already sets a manager on the holder it receives, so this check
        // matters when a cached adapter is attached to a different holder that has no manager yet.
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        view.setAdapter(info.homeSlideAdapter);
        // Forces a redraw, because setAdapter with the same cached adapter may not refresh the
        // visible cells.
        info.homeSlideAdapter.notifyDataSetChanged();
    }

    /**
     * Type 8: like type 7, but with an optional trailing "more" banner and per-item product
     * clicks.
     */
    private void bindSlideWithEnd(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.HomeSpikeSlide info = (HomeDiscover.HomeSpikeSlide) item.data;
        final List list = new ArrayList();
        list.clear();
        list.addAll(info.goods_list);
        if (info.end_more != null) {
            // end_more always goes last, which is what the click handler relies on to tell it
            // apart from the goods.
            list.add(info.end_more);
        }
        final HorizontalRecyclerView view = helper.getView(R.id.rv_slide);
        if (info.homeSlideAdapter == null) {
            info.homeSlideAdapter = createSlideAdapter(helper, list);
            info.homeSlideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // With, for example, 5 goods plus end_more, the list holds 6 entries, so
                    // position 5 opens end_more and positions 0 to 4 map straight onto goods_list.
                    if (info.end_more != null && position == list.size() - 1) {
                        //最后结尾
                        listener.onBannerClicked(info.end_more, BannerType.HomeBanner_SLIDE_SCROLL, position);
                    } else {
                        listener.onGoodsClicked(info.goods_list.get(position));
                    }
                }
            });
        }
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        view.setAdapter(info.homeSlideAdapter);
        info.homeSlideAdapter.notifyDataSetChanged();
    }

    @NonNull
    private HomeSlideAdapter createSlideAdapter(BaseViewHolder helper, List list) {
        HorizontalRecyclerView view = helper.getView(R.id.rv_slide);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view.setLayoutManager(linearLayoutManager);
        return new HomeSlideAdapter(context, list);
    }

    /**
     * Type 6: fixed width-to-height ratio; for example, 1080 px wide gives about 153 px high.
     * Without a banner or an image URL, the image and the click listener are cleared.
     */
    private void bindHeaderBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.HomeSpikeSlide info = (HomeDiscover.HomeSpikeSlide) item.data;
        RatioImageView view = helper.getView(R.id.iv_banner);
        view.setRatio(7.0588236F);
        if (info.banner != null && StringUtil.isNotNullOrNull(info.banner.image_url)) {
            view.setUrl(info.banner.image_url);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClicked(info.banner, BannerType.HomeBanner_SLIDE_HEADER, 0);
                }
            });
        } else {
            // The holder may have shown a banner before, so both the image and the click must be
            // cleared or the old banner would stay visible and tappable.
            view.setImageDrawable(null);
            view.setOnClickListener(null);
        }
    }

    /**
     * Type 5: same as the type-6 header, but with ratio 5.54, so at 1080 px wide the image is
     * about 195 px high and therefore taller than the type-6 header.
     */
    private void bindSpikeHeader(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.HomeSpikeSlide info = (HomeDiscover.HomeSpikeSlide) item.data;
        RatioImageView view = helper.getView(R.id.iv_banner);
        view.setRatio(5.54F);
        if (info.banner != null && StringUtil.isNotNullOrNull(info.banner.image_url)) {
            view.setUrl(info.banner.image_url);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClicked(info.banner, BannerType.HomeBanner_SPIKE_HEADER, 0);
                }
            });
        } else {
            view.setImageDrawable(null);
            view.setOnClickListener(null);
        }
    }

    /**
     * Type 9: the list supplies a title image and one detail image; each slot index matches its
     * list index.
     */
    private void bindFirstHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[2];
        resIds[0] = R.id.iv_first_house_banner_title;
        resIds[1] = R.id.iv_first_house_banner_detail;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_FIRST_HOUSE_BANNER);
    }

    /**
     * Type 10: title, left and right slots in list order.
     */
    private void bindSecondHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[3];
        resIds[0] = R.id.iv_second_house_banner_title;
        resIds[1] = R.id.iv_second_house_banner_left;
        resIds[2] = R.id.iv_second_house_banner_right;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_SECONDE_HOUSE_BANNER);
    }

    /**
     * Type 11: title, then left, middle and right.
     */
    private void bindThirdHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[4];
        resIds[0] = R.id.iv_third_house_banner_title;
        resIds[1] = R.id.iv_third_house_banner_left;
        resIds[2] = R.id.iv_third_house_banner_middle;
        resIds[3] = R.id.iv_third_house_banner_right;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_THIRD_HOUSE_BANNER);
    }


    /**
     * Type 12: title, left, upper, and two bottom slots in list order.
     */
    private void bindFourthHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[5];
        resIds[0] = R.id.iv_fourth_house_banner_title;
        resIds[1] = R.id.iv_fourth_house_banner_left;
        resIds[2] = R.id.iv_fourth_house_banner_up;
        resIds[3] = R.id.iv_fourth_house_banner_bottom_left;
        resIds[4] = R.id.iv_fourth_house_banner_bottom_right;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_FOURTH_HOUSE_BANNER);
    }

    /**
     * Type 13: title, left, and four slots in two rows.
     */
    private void bindFifthHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[6];
        resIds[0] = R.id.iv_fifth_house_banner_title;
        resIds[1] = R.id.iv_fifth_house_banner_left;
        resIds[2] = R.id.iv_fifth_house_banner_up_left;
        resIds[3] = R.id.iv_fifth_house_banner_up_right;
        resIds[4] = R.id.iv_fifth_house_banner_bottom_left;
        resIds[5] = R.id.iv_fifth_house_banner_bottom_right;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_FIFTH_HOUSE_BANNER);
    }

    /**
     * Type 14: title plus two rows of four, bound from list entries 0 to 8.
     */
    private void bindEightHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[9];
        resIds[0] = R.id.iv_house_banner_title;
        resIds[1] = R.id.iv_top_one;
        resIds[2] = R.id.iv_top_two;
        resIds[3] = R.id.iv_top_three;
        resIds[4] = R.id.iv_top_four;

        resIds[5] = R.id.iv_bottom_one;
        resIds[6] = R.id.iv_bottom_two;
        resIds[7] = R.id.iv_bottom_three;
        resIds[8] = R.id.iv_bottom_four;

        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_EIGHT_HOUSE_BANNER);

        RatioImageView ratioImageView = helper.getView(R.id.iv_view_more);
        // Types 14 and 15 share one layout, and only type 15 shows the "view more" image, so a
        // recycled holder must hide it here.
        ratioImageView.setVisibility(View.GONE);
    }


    /**
     * Type 15 expects its list as: entry 0 the title, entries 1 to 8 the grid shown now, entries 9
     * to size-2 the banners waiting, and the last entry the "view more" image; a list shorter than
     * 10 makes a subList call throw, and the outer catch leaves the row partly bound.
     */
    private void bindDoubleHouseBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        try {
            final List<BannerBean> list = (List<BannerBean>) item.data;

            int resIds[] = new int[8];
            resIds[0] = R.id.iv_top_one;
            resIds[1] = R.id.iv_top_two;
            resIds[2] = R.id.iv_top_three;
            resIds[3] = R.id.iv_top_four;
            resIds[4] = R.id.iv_bottom_one;
            resIds[5] = R.id.iv_bottom_two;
            resIds[6] = R.id.iv_bottom_three;
            resIds[7] = R.id.iv_bottom_four;
            RatioImageView titleView = helper.getView(R.id.iv_house_banner_title);
            RatioImageView ratioImageView = helper.getView(R.id.iv_view_more);
            ratioImageView.setVisibility(View.VISIBLE);

            final List<BannerBean> topicList = new ArrayList<>();
            final List<BannerBean> moreList = new ArrayList<>();

            topicList.clear();
            moreList.clear();

            // Takes entries 1 through 8, which fill the eight grid slots in resIds order.
            topicList.addAll(list.subList(1, 9));

            final HomeDiscoverItem finalItem = item;
            bindBannerGroup(helper, topicList, resIds, BannerType.HomeBanner_EIGHT_DOUBLE_HOUSE_BANNER);
            // The title is bound outside bindBannerGroup because the grid's resIds do not include
            // it and its click always reports index 0.
            ImageLoader2.load((ImageView) titleView, list.get(0).image_url, (ImageLoadConfig) null);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBannerClicked(list.get(0), BannerType.HomeBanner_EIGHT_DOUBLE_HOUSE_BANNER, 0);
                }
            });
            // With 20 banners, this takes entries 9 to 18 (ten waiting banners), leaving entry 19
            // as the "view more" image.
            moreList.addAll(list.subList(9, list.size() - 1));

            ImageLoader2.load((ImageView) ratioImageView, list.get(list.size() - 1).getImage_url(), (ImageLoadConfig) null);

            // "view more" puts the remaining banners in front of the ones shown so far
            ratioImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        List listNew = new ArrayList<>();
                        listNew.clear();
                        listNew.add(list.get(0));
                        listNew.addAll(moreList);
                        listNew.addAll(topicList);
                        listNew.add(list.get(list.size() - 1));
                        // Continuing the 20-banner example, the new list is title, the 10 waiting
                        // banners, the 8 shown ones, then the "view more" entry, still 20 long, so
                        // the next bind shows the first 8 of those waiting and pushes the current
                        // 8 to the back.
                        finalItem.data = listNew;
                        // Refreshes the whole adapter rather than a single row, which rebinds this
                        // item from the list just assigned.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views in resIds with the list in order and reports the slot index on click; the
     * list must not be longer than resIds, and views past the list's size are left as they were.
     */
    private void bindBannerGroup(BaseViewHolder helper, final List<BannerBean> list, int resIds[], final BannerType bannerType) {
        for (int i = 0; i < list.size(); i++) {
            BannerBean banner = list.get(i);
            RatioImageView view = helper.getView(resIds[i]);
            view.setUrl(banner.image_url);
            // The index is stored on the view and read back on click, so the reported position
            // always matches the slot that was bound.
            view.setTag(R.id.recycler_view_item_id, i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag(R.id.recycler_view_item_id);
                    listener.onBannerClicked(banner, bannerType, index);
                }
            });
        }
    }

    /**
     * Type 17: a single product cell, the only type that takes one grid column instead of the full
     * width.
     */
    private void bindGoods(BaseViewHolder helper, HomeDiscoverItem item) {
        final HomeDiscover.GoodslistBean.GoodListBean good = (HomeDiscover.GoodslistBean.GoodListBean) item.data;

        if (good != null) {
            int width = NumberParser.parseInt(good.goods_img_w);
            int height = NumberParser.parseInt(good.goods_img_h);

            CurrencyTextView tv_shop_price = helper.getView(R.id.tv_shop_price);
            tv_shop_price.setCurrency(good.shop_price);

            CurrencyTextView tv_market_price = helper.getView(R.id.tv_market_price);
            tv_market_price.setCurrency(good.market_price);
            tv_market_price.refresh();

            TextView tv_percent = helper.getView(R.id.tv_cutoff);
            // For cutoff 30, the label reads "30%", then a new line, then the text_off string.
            tv_percent.setText(good.cutoff + "%" + "\n" + ResourceUtil.getString2(R.string.text_off));
            if (good.show_discount_icon == 0) {
                // INVISIBLE rather than GONE keeps the label's space, so cells with and without a
                // discount keep the same layout.
                tv_percent.setVisibility(View.INVISIBLE);
            } else {
                tv_percent.setVisibility(View.VISIBLE);
            }

            RatioImageView ratioImageView = helper.getView(R.id.imageView);
            ratioImageView.setUrl(good.goods_img);
            // The image ratio comes from the product's own image size, so cells in the staggered
            // grid take different heights.
            ratioImageView.setRatio(width, height);
            View linearLayout = helper.getView(R.id.rl_item_view);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGoodsClicked(good);
                }
            });
        }
    }

    private void bindGoodsActivity(BaseViewHolder helper, HomeDiscoverItem item) {
    }

    /**
     * Type 19: a horizontal strip of cart entries with a new adapter on every bind; tapping the
     * check text or any entry opens the cart.
     */
    private void bindCartPopular(BaseViewHolder helper, HomeDiscoverItem item) {
        final RecyclerView recyclerView = helper.getView(R.id.cr_recycler);
        final TextView tvCheck = helper.getView(R.id.tv_check);

        final List list = (List) item.data;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        DiscoverCartAdapter cartadapter = new DiscoverCartAdapter(list);

        RecyclerView.ItemDecoration decoration = null;
        // Any decoration already at index 0 is taken to be the spacing added on an earlier bind of
        // this holder.
        if (recyclerView.getItemDecorationCount() > 0) {
            decoration = recyclerView.getItemDecorationAt(0);
        } else {
            decoration = null;
        }

        // the holder is reused, so add the spacing only once
        if (decoration == null) {
            recyclerView.addItemDecoration(new SpacingItemDecoration());
        }
        recyclerView.setAdapter(cartadapter);

        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openCart();
            }
        });

        cartadapter.setItemClickListener(new DiscoverCartAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick() {
                listener.openCart();
            }
        });
    }

    /**
     * Type 0: an auto-playing carousel; a null or empty list leaves the holder as it was.
     */
    private void bindBigBanner(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        if (list != null && list.size() > 0) {
            Banner banner = helper.getView(R.id.banner_guide_content);

            List<String> imageUrls = new ArrayList<>();
            // Kept in step with imageUrls so that a carousel position maps to the bean it shows;
            // for [A, null, C], the URLs are [A, C] and position 1 opens C.
            final List<BannerBean> shownBanners = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && StringUtil.isNotNullOrNull(list.get(i).image_url)) {
                    imageUrls.add(list.get(i).image_url);
                    shownBanners.add(list.get(i));
                }
            }

            banner.getLayoutParams().width = ScreenUtil.getScreenWidth();
            // The carousel is always twice as wide as it is tall; for example, a 1080 px screen
            // gives 540 px.
            banner.getLayoutParams().height = ScreenUtil.getScreenWidth() / 2;
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(6);
            banner.setImages(imageUrls)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            try {
                                if (path instanceof String) {
                                    String uri = (String) path;
                                    // Only String paths are loaded; any other path type leaves the
                                    // image view untouched.
                                    GlideApp.with(imageView.getContext()).asBitmap()
                                            .placeholder(R.drawable.loading_normal_icon)
                                            .error(R.drawable.loading_fail_icon)
                                            .load(uri)
                                            .into(imageView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes the filtered list rather than the original one, which
                    // is why shownBanners is built alongside imageUrls.
                    listener.onBannerClicked(shownBanners.get(position), BannerType.HomeBanner_BIG_BANNER, 1);
                }
            });
            banner.start();
        }
    }

    /**
     * Type 1: up to four topic slots filled from the list in order; entries past the fourth are
     * not shown.
     */
    private void bindTopic(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        if (list != null && list.size() > 0) {
            LinearLayout one = helper.getView(R.id.ll_topic_one);
            RatioImageView iv_topic_one = helper.getView(R.id.iv_topic_one);
            TextView tv_topic_one_desc = helper.getView(R.id.tv_topic_one_desc);

            LinearLayout two = helper.getView(R.id.ll_topic_two);
            RatioImageView iv_topic_two = helper.getView(R.id.iv_topic_two);
            TextView tv_topic_two_desc = helper.getView(R.id.tv_topic_two_desc);

            LinearLayout three = helper.getView(R.id.ll_topic_three);
            RatioImageView iv_topic_three = helper.getView(R.id.iv_topic_three);
            TextView tv_topic_three_desc = helper.getView(R.id.tv_topic_three_desc);

            LinearLayout four = helper.getView(R.id.ll_topic_four);
            RatioImageView iv_topic_four = helper.getView(R.id.iv_topic_four);
            TextView tv_topic_four_desc = helper.getView(R.id.tv_topic_four_desc);

            LinearLayout[] ll_views = new LinearLayout[4];
            ll_views[0] = one;
            ll_views[1] = two;
            ll_views[2] = three;
            ll_views[3] = four;

            RatioImageView[] iv_views = new RatioImageView[4];
            iv_views[0] = iv_topic_one;
            iv_views[1] = iv_topic_two;
            iv_views[2] = iv_topic_three;
            iv_views[3] = iv_topic_four;

            TextView[] tv_views = new TextView[4];
            tv_views[0] = tv_topic_one_desc;
            tv_views[1] = tv_topic_two_desc;
            tv_views[2] = tv_topic_three_desc;
            tv_views[3] = tv_topic_four_desc;

            for (int i = 0; i < 4; i++) {
                LinearLayout linearLayout = ll_views[i];
                RatioImageView imageView = iv_views[i];
                TextView textView = tv_views[i];
                // With 2 banners, slots 0 and 1 are shown and slots 2 and 3 are GONE; a recycled
                // holder needs both branches so that no slot keeps an earlier topic.
                if (list.size() <= i) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    final BannerBean banner = list.get(i);
                    ImageLoader2.load(imageView, banner.image_url, null, null);
                    textView.setText(banner.name);
                    linearLayout.setTag(R.id.recycler_view_item_id, i);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag(R.id.recycler_view_item_id);
                            listener.onBannerClicked(banner, BannerType.HomeBanner_ACTIVE_BANNER, position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Type 2: three fixed promotion slots, so the list may hold at most three banners.
     */
    private void bindPromotion(BaseViewHolder helper, HomeDiscoverItem item) {
        final List<BannerBean> list = (List<BannerBean>) item.data;

        int resIds[] = new int[3];
        resIds[0] = R.id.promotion_one;
        resIds[1] = R.id.promotion_two;
        resIds[2] = R.id.promotion_three;
        bindBannerGroup(helper, list, resIds, BannerType.HomeBanner_FIXED_THRESS_BANNER);
    }

    /**
     * Type 3: a single banner whose image ratio comes from its own size when known.
     */
    private void bindNewUser(BaseViewHolder helper, HomeDiscoverItem item) {
        final BannerBean entity = (BannerBean) item.data;

        RatioImageView imageView = helper.getView(R.id.image_view);
        // Both dimensions must be non-zero to be used, and otherwise a fixed 7.06 ratio is
        // applied, for example about 153 px high at 1080 px wide.
        if (entity.width != 0 && entity.height != 0) {
            imageView.setRatio(entity.width, entity.height);
        } else {
            imageView.setRatio(7.06F);
        }
        imageView.setUrl(entity.image_url);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked(entity, BannerType.HomeBanner_NEW_USER_BANNER, 0);
            }
        });
    }

    /**
     * Runs for every row before its bind method, so a recycled holder always gets the full span
     * its new type needs.
     */
    protected void setFullSpanIfNeeded(BaseViewHolder helper, HomeDiscoverItem item) {
        // every row except the goods cells spans the whole staggered grid
        if (item.itemType != 17) {
            ((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
