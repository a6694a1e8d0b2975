/*
 * Shows one home channel as a two-column staggered grid of goods, with banner sections above it.
 * hasMore builds a ProductBannerRequest for the current page and hands it to the injected
 * ProductPresenter. The very first call only reads the cache, then schedules onRefresh 500 ms
 * later so the next request goes out with onlyReadCache false. Replies come back through onSuccess
 * into handleResponse. On a refresh, handleResponse replaces every banner section in the
 * HomeBannerAdapter, counts the non-empty sections into the header count of the item decoration,
 * and reports promotion and product impressions before passing the goods to setData. Goods clicks
 * open ProductDetailActivity, and banner clicks go to DeepLinkHandler, both with analytics events.
 */
package com.talvara.view.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.BannerView;
import com.talvara.callback.ItemActionListener;
import com.talvara.callback.PageListener;
import com.talvara.callback.PriceFormatter;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.product.HomeBannerAdapter;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.GoodsBean;
import com.talvara.bean.product.ProductBannerResponse;
import com.talvara.bean.request.product.ProductBannerRequest;
import com.talvara.enums.Gender;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.googleanalytics.PromotionReporter;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.util.AppUtil;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its adapter's click listener and price formatter and as the banner click target, so
 * adapter callbacks come back into the methods below.
 */
public class HomeChannelFragment extends BaseListFragment implements Keyed, ItemActionListener, PriceFormatter, BannerView {
    /**
     * Read from the arguments under CHANNEL_NAME, both in initLoadingDialog and again in getKey,
     * and empty when the key is absent.
     */
    private String channelName;
    private PageListener pageListener;
    private Gender gender;
    /**
     * Number of non-empty header sections found in the last refresh reply. It becomes the header
     * count of itemDecoration.
     */
    private int sectionCount;
    /**
     * True only until the first hasMore call, which reads cached data alone and then clears the
     * flag.
     */
    boolean onlyReadCache = true;
    /**
     * Kept so handleResponse can update its header count later, so getItemDecoration must have run
     * before the first refresh reply arrives.
     */
    private SpacingItemDecoration itemDecoration;

    @Override
    protected View createFloatingView() {
        return null;
    }


    /**
     * Builds a new HomeBannerAdapter on every call instead of returning the existing one.
     */
    @Override
    public Object getAdapter() {
        return createAdapter();
    }

    /**
     * Bridges the generic listener to the GoodsBean overload below. An item of any other type
     * makes the cast throw.
     */
    @Override
    public void onItemClicked(View view, Object item, int position) {
        onItemClicked(view, (GoodsBean) item, position);
    }

    /**
     * Every successful presenter reply is cast to ProductBannerResponse before being handled.
     */
    @Override
    public void onSuccess(@NonNull Object object) {
        handleResponse((ProductBannerResponse) object);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only if it implements PageListener. Without one, animateFab passes
        // actions to the superclass.
        if (context instanceof PageListener) {
            pageListener = (PageListener) context;
        }
    }

    /**
     * Runs on the main thread and redraws every row, so prices are formatted again through
     * formatPrice. Any exception from the cast or the redraw is printed and not rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeRateChanged(EventExchangeCurrent event) {
        Logger.debug("onExchangeRateChanged>>>>>>>event=" + event);
        try {
            ((HomeBannerAdapter) adapter).notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View createNoDataView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.empty_product_list, null);
    }

    /**
     * The empty state and the no-data state use the same empty_product_list layout.
     */
    @Override
    public View createEmptyView(LayoutInflater inflater) {
        return createNoDataView(layoutInflater);
    }

    /**
     * Keys must match those read in initLoadingDialog and getKey. Gender is stored as a
     * Serializable and cast back when read.
     */
    public static HomeChannelFragment newInstance(@NonNull String channelId, String channelName, Gender gender) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);
        bundle.putString("CHANNEL_NAME", channelName);
        bundle.putSerializable("GENDER", gender);
        HomeChannelFragment fragment = new HomeChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assumes arguments were set through newInstance, since getArguments is dereferenced without a
     * null check. Also assumes the superclass has already created the adapter as a
     * HomeBannerAdapter.
     */
    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        Bundle bundle = getArguments();
        channelName = bundle.getString("CHANNEL_NAME", "");
        setUseCache(false);
        gender = (Gender) bundle.getSerializable("GENDER");

        ((HomeBannerAdapter) adapter).setClickListener(this);
        ((HomeBannerAdapter) adapter).setPriceFormatter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        view.setBackgroundResource(R.color.color_ebebec);
    }

    @Override
    public void initViews() {
        // Fills the injected fields of this fragment through the application's fragment component.
        // Later casts of presenter to ProductPresenter rely on this.
        MyApplication.getFragmentComponent(this).inject(this);
    }


    public HomeBannerAdapter createAdapter() {
        return new HomeBannerAdapter(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }


    /**
     * Despite its name, this sends the load request for pageIndex and always returns true. The
     * reply arrives later through onSuccess or onError2.
     */
    @Override
    public boolean hasMore() {
        ProductBannerRequest request = new ProductBannerRequest();
        request.setOnlyReadCache(onlyReadCache);
        // Only the first page's reply is written back to the cache, so a later cache-only read
        // restores page one.
        request.setSaveCache(pageIndex == 1);//只请求第一页时保存到缓存
        request.setCurrentPage(pageIndex);
        request.setPageSize(pageSize);
        request.setSex(gender);
        request.setUser_id(((ProductPresenter) presenter).getUserId());
        ((ProductPresenter) presenter).loadBanners(request);
        // On the first call only, this clears the flag and posts onRefresh after 500 ms, so cached
        // content shows first and then a normal request replaces it.
        if (onlyReadCache) {
            onlyReadCache = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 500);
        }
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // The header count starts at whatever the decoration's default is and is overwritten from
        // sectionCount on each refresh reply.
        itemDecoration = new SpacingItemDecoration(true, true, true, 0, ResourceUtil.getDimensionPixelSize(R.dimen.dp_8));
        return itemDecoration;
    }

    /**
     * With a null response the banners are left alone and setData receives null goods and a total
     * of 1 page.
     */
    public void handleResponse(@NonNull ProductBannerResponse response) {
        int totalPage = 1;
        List<GoodsBean> goodsList = null;
        if (response != null) {
            goodsList = response.getResult();
            totalPage = response.getPageCount();
            // Banner sections and sectionCount are rebuilt only in refresh mode. Later pages only
            // add goods and impressions.
            if (isRefreshMode()) {
                sectionCount = 0;
                totalPage = response.getPageCount();
                List<BannerBean> bigBannerList = response.getBannerBeanList();
                // In right-to-left layouts the big banner list is reversed in place before it
                // reaches the adapter.
                if (AppUtil.isRtlLayout() && bigBannerList != null && bigBannerList.size() > 0) {
                    Collections.reverse(bigBannerList);
                }
                ((HomeBannerAdapter) adapter).setBigBanners(bigBannerList);
                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_BIG_BANNER, "HomeBanner - ", "HOME_Discovery", response.getBannerBeanList());
                // Each non-empty section adds one to sectionCount. For example, big banners plus
                // goods, with all other lists empty or null, gives 2.
                if (response.getBannerBeanList() != null && response.getBannerBeanList().size() > 0) {
                    sectionCount++;
                }

                ((HomeBannerAdapter) adapter).setActiveBanners(response.getTopicBannerList());
                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_ACTIVE_BANNER, "HomeBanner - ", "HOME_Discovery", response.getTopicBannerList());
                if (response.getTopicBannerList() != null && response.getTopicBannerList().size() > 0) {
                    sectionCount++;
                }

                ((HomeBannerAdapter) adapter).setFixedBanners(response.getThreeBannerList());
                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_FIXED_THRESS_BANNER, "HomeBanner - ", "HOME_Discovery", response.getThreeBannerList());
                if (response.getThreeBannerList() != null && response.getThreeBannerList().size() > 0) {
                    sectionCount++;
                }

                List<BannerBean> newUserBanner=response.getNewUserBannerList();
                ((HomeBannerAdapter) adapter).setNewUserBanners(newUserBanner);
                if (newUserBanner != null && newUserBanner.size() > 0) {
                    sectionCount++;
                }

                List<List<BannerBean>> bannerslist = response.getBannerHouseList();
                ((HomeBannerAdapter) adapter).setBannerGroups(bannerslist);
                if (bannerslist != null && bannerslist.size() > 0) {
                    sectionCount++;
                    for (List<BannerBean> bannerList : bannerslist) {
                        // Picks the report type from the group size minus one. A group of 2
                        // reports as FIRST and a group of 6 as FIFTH, while groups of 0, 1 or more
                        // than 6 banners are not reported.
                        switch (bannerList.size() - 1) {
                            case 1:
                                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_FIRST_HOUSE_BANNER, "HomeBanner - ", "HOME_Discovery", bannerList);
                                break;
                            case 2:
                                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_SECONDE_HOUSE_BANNER, "HomeBanner - ", "HOME_Discovery", bannerList);
                                break;
                            case 3:
                                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_THIRD_HOUSE_BANNER, "HomeBanner - ", "HOME_Discovery", bannerList);
                                break;
                            case 4:
                                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_FOURTH_HOUSE_BANNER, "HomeBanner - ", "HOME_Discovery", bannerList);
                                break;
                            case 5:
                                PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_FIFTH_HOUSE_BANNER, "HomeBanner - ", "HOME_Discovery", bannerList);
                                break;
                        }
                    }
                }
                // A non-empty goods list also counts as a section, after all the banner sections.
                if (goodsList != null && goodsList.size() > 0) {
                    sectionCount++;
                }
                // Requires itemDecoration to exist already. Otherwise this line throws a
                // NullPointerException.
                itemDecoration.setHeaderCount(sectionCount);
            }

            // Impressions are sent for every page, not only on refresh. Every product on the page
            // gets pageIndex as its position.
            if (goodsList != null && goodsList.size() > 0) {
                List<Product> products = new ArrayList<>();
                for (GoodsBean goods : goodsList) {
                    Product product = new Product();
                    product.setId(goods.getGoods_id() + "");
                    product.setName(goods.getGoods_title());
                    product.setCategory(goods.getCat_name());
                    product.setPosition(pageIndex);
                    products.add(product);
                }
                //Google AnalyticsHelper:推荐商品列表展示上报
                GoogleAnalyticsHelper.getInstance().sendProductImpressions(getContext(), ResourceUtil.getString(R.string.screen_name_home_recommend), products);
            }

            // Session banners are reported on every reply, including later pages, and without the
            // refresh-mode check.
            PromotionReporter.reportBannerPromotions(context, BannerType.HomeBanner_SPECIAL_BANNER, "Home - Session Banner - ", "HOME_Discovery", response.getBannerList());
        }
        // Hands goods and total page count to the base list, and is reached whether or not the
        // response is null.
        setData(goodsList, totalPage);
    }

    @Override
    public void onError2(int code, String err) {
        // Code 201 is shown as an empty single-page result. Every other code goes to the
        // load-failure state.
        if (code == 201) {
            setData(null, 1);
        } else {
            onLoadFailure();
        }
    }


    @Override
    public void onBannerClick(BannerBean bannerBean, BannerType type, int position) {
        if (bannerBean == null) {
            return;
        }
        DeepLinkHandler.trackBannerClick((OldBaseActivity) getActivity(), type, "HomeBanner", position, bannerBean);
        FirebaseEventLogger.builderForContext(context)
                .setItemName("Home_TopBanner" + position + "_" + bannerBean.getName())
                .addBean(bannerBean)
                .setEventName("home_banner_")
                .build();
    }

    /**
     * Reports the click, opens the detail screen, and then logs a Firebase event. A null item does
     * nothing.
     */
    public void onItemClicked(View itemView, GoodsBean goodsBean, int position) {
        if (goodsBean == null) {
            return;
        }
        // The click position is pageIndex + 1, while impressions use pageIndex. With pageIndex 1,
        // impressions report position 1 and a click reports 2.
        int currentPage = pageIndex + 1;
        Product product = new Product();
        product.setId(goodsBean.getGoods_id() + "");
        product.setName(goodsBean.getGoods_title());
        product.setCategory(goodsBean.getCat_name());
        product.setPosition(currentPage);

        String screenName = ResourceUtil.getString(R.string.screen_name_home_recommend);
        Logger.debug("点击主页channel列表或搜索列表中的商品" + ",goods id:" + goodsBean.getGoods_id() + ",title:" + goodsBean.getGoods_title() + ",cat name:" + goodsBean.getCat_name() + ",currentPage:" + currentPage + ",screenName:" + screenName);
        GoogleAnalyticsHelper.getInstance().sendProductClick(context, screenName, product);
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // Ids go through NumberUtil.formatNumber before becoming extras, and the goods image URL
        // is passed for sharing.
        intent.putExtra("productId", NumberUtil.formatNumber(goodsBean.getGoods_id()));
        intent.putExtra("productWid", NumberUtil.formatNumber(goodsBean.getWid()));
        intent.putExtra("SHARE_IMAGE_URL", goodsBean.getGoods_img());
        context.startActivity(intent);

        FirebaseEventLogger.builderForContext(context)
                .setItemName("Home_Goods_" + goodsBean.getGoods_id())
                .addBean(goodsBean)
                .setEventName("home_goods")
                .build();
    }

    /**
     * When the host is a PageListener, action 4098 hides its scroll button, 4099 shows it, and any
     * other action is ignored. Without a listener every action goes to the superclass.
     */
    @Override
    public void animateFab(int action) {
        if (pageListener != null) {
            if (action == 4098) {
                pageListener.showScrollButton(false);
            } else if (action == 4099) {
                pageListener.showScrollButton(true);
            }
        } else {
            super.animateFab(action);
        }
    }

    @Override
    public void retry() {
        onRefresh();
    }

    /**
     * Returns the channel name, or an empty string when the key is missing, and refreshes the
     * field. Falls back to the class's simple name when there are no arguments.
     */
    @Override
    public String getKey() {
        if (getArguments() != null) {
            channelName = getArguments().getString("CHANNEL_NAME", "");
            return channelName;
        } else {
            return getClass().getSimpleName();
        }
    }

    /**
     * On reconnect this reloads only when content is already showing, passing 18 to loadData.
     * Loading and error states are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus event) {
        if (event != null && event.connected) {
            if (isContentState()) {
                loadData(18);
            }
        }
    }

    /**
     * Used by the adapter through setPriceFormatter. The price is formatted by the presenter.
     */
    @Override
    public String formatPrice(double tPrice) {
        return ((ProductPresenter) presenter).formatPrice(tPrice);
    }
}
