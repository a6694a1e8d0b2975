/*
 * Shows one special zone's page as a two-column RecyclerView list, built by flattening the modules
 * returned by the specialIndex request into the shared dataList of typed rows. A channel-header
 * module fills a ViewPager with empty pages, so the pager and the pinned TabLayout act only as a
 * tab selector. Each tab's goods rows are cached in tabGoodsCache and spliced into dataList right
 * after the header row when that tab is selected. Load-more requests page further goods for the
 * selected tab, and a scroll listener shows the pinned tab bar once the list reaches the header
 * row. Coupon requests send the user to login first and retry when login returns successfully.
 */
package com.talvara.moudel.categroy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.category.SubjectCategoryBean;
import com.talvara.bean.category.SubjectPageBean;
import com.talvara.bean.home.HomeDiscover;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.entity.CategoryItemAlt;
import com.talvara.moudel.categroy.adapter.GridSpacingItemDecoration;
import com.talvara.moudel.categroy.adapter.SubjectAdapter;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.UserManager;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.dialog.ReceivedDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 专区列表
 */
public class SubjectListFragment extends BaseFragment2
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request code that makes onActivityResult reload the whole page when the started screen
     * returns RESULT_OK.
     */
    public static int REQUEST_REFRESH = 101;
    public static String COUPON_GET_TAG = "coupon_get_tag";
    /**
     * Pinned tab bar at the top of the screen, hidden until the list scrolls to the channel header
     * row.
     */
    LinearLayout channelLayout;
    TabLayout tabLayout;
    public ViewPager viewPager;
    private View netErrorView;
    /**
     * Request code for the login screen started by requestCoupon, so a coupon can be retried after
     * login.
     */
    private int requestCodeLogin = 100;
    /**
     * Last coupon code asked for; it is kept so onActivityResult can repeat the request after a
     * successful login.
     */
    String couponCode = "";
    public ChannelPagerAdapter pagerAdapter;
    /**
     * Flat row list the adapter draws, holding image, flash-sale, gift, header and goods rows. The
     * selected tab's goods rows are always its tail after the header.
     */
    List<CategoryItemAlt> dataList = new LinkedList<>();
    SubjectAdapter goodsAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Sent as the product position in the analytics click events; load-more paging works out its
     * own page number instead.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Adapter position of the first visible row, updated on every scroll and saved per tab in
     * switchTab.
     */
    private int firstVisiblePosition;
    /**
     * Tab index whose goods rows are in dataList right now; reset to 0 on refresh and on each
     * header bind.
     */
    public int currentTabPosition;
    /**
     * Adapter index of the channel header row, or -1 until a header module has been bound or
     * scrolled past.
     */
    public int channelHeaderPosition = -1;
    /**
     * Parallel to channelNames and channelSorts: entry i of each belongs to tab i, which is also
     * the key into tabGoodsCache and tabPositionMap.
     */
    public List<Fragment> channelFragments = new ArrayList<>();
    public List<String> channelNames = new ArrayList<>();
    /**
     * Channel sort value sent with load-more requests for the tab at the same index.
     */
    public List<Integer> channelSorts = new ArrayList<>();
    public String specialId;
    /**
     * Tab index to the first visible adapter position when that tab was left, used to restore the
     * scroll on return.
     */
    public HashMap<Integer, Integer> tabPositionMap = new HashMap<>();
    /**
     * Tab index to every goods row loaded so far for that tab. loadTabGoods appends to these lists
     * in place.
     */
    public HashMap<Integer, List<CategoryItemAlt>> tabGoodsCache = new HashMap<>();
    /**
     * While true, switchTab swaps rows but does not scroll. It is set by refresh and starts true;
     * bindSubjectData or switchTab clears it.
     */
    public boolean needReload = true;
    /**
     * Counts tab switches while needReload is set on Arabic layouts, so the flag survives exactly
     * one switch.
     */
    public int reloadCount = 1;
    public String oldUserCartTips;
    /**
     * Colour string from the header module, parsed by applyTabColour; null until a header module
     * is bound.
     */
    String themeColour;
    /**
     * Set in onCreate and compared with endTime in onDestroy to report how long the page was open.
     */
    long startTime;
    long endTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subject_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Zone id from the host activity's intent, sent with every page, goods and coupon request.
        specialId = getActivity().getIntent().getStringExtra("CAT_ID");
        goodsAdapter = new SubjectAdapter(dataList, this);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        recyclerView.addItemDecoration(itemDecoration);
        // Goods rows (type 1) take one of the two columns; every other row type spans both.
        goodsAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (dataList.get(i).itemType == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        recyclerView.setAdapter(goodsAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        goodsAdapter.setOnLoadMoreListener(this, recyclerView);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setHeaderAndEmpty(false);
        // First load shows the state view's loading screen, not a dialog.
        loadSubjectData(false, true);
        addScrollListener();
    }

    /**
     * Tracks the first visible row to decide whether the pinned tab bar should be shown.
     */
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This can be NO_POSITION (-1) on an empty list; dataList.get then throws, the
                // catch drops it and the bar keeps its state.
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                try {
                    // Records the header index when it is the first visible row, in case the
                    // header moved.
                    if (dataList.get(firstVisiblePosition).itemType == 2) {
                        channelHeaderPosition = firstVisiblePosition;
                    }
                    // Hidden while there is no header or the list is above it; shown from the
                    // header downward. Example: header at 4, first visible 3 hides the bar, 4 or
                    // more shows it.
                    if (channelHeaderPosition < 0 || (firstVisiblePosition < channelHeaderPosition)) {
                        setChannelVisible(View.GONE);
                    } else {
                        setChannelVisible(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on every scroll event, so the rebind runs again on each scroll while the bar stays
     * visible.
     */
    private void setChannelVisible(int visible) {
        if (visible == View.VISIBLE) {
            tabLayout.setupWithViewPager(viewPager);       //显示时重新绑定 tab 与 ViewPager
        }
        channelLayout.setVisibility(visible);
    }

    /**
     * Colours the tab indicator and the selected tab text with themeColour. An empty or unparsable
     * value leaves the tabs as they are, since the parse exception is caught.
     */
    public void applyTabColour(TabLayout tabLayout) {
        try {
            if (StringUtil.isNotNullOrNull(themeColour)) {
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeColour));
                // Unselected tabs use a fixed dark grey; only the selected text follows the theme
                // colour.
                tabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor(themeColour));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the tab bar, pager and error views and wires their listeners. It must run before the
     * adapter exists, but the page listener reads goodsAdapter only when a page is selected.
     */
    public void initViews() {
        channelLayout = (LinearLayout) findView(R.id.ll_subject_channel);
        channelLayout.setVisibility(View.GONE);
        tabLayout = (TabLayout) findView(R.id.subject_tab_layout);
        // themeColour is still null here, so this has no effect until bindSubjectData sets the
        // colour and calls it again.
        applyTabColour(tabLayout);
        viewPager = (ViewPager) findView(R.id.subject_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Ends any load-more in progress before the rows are swapped, so the footer of the
                // old tab is released.
                goodsAdapter.loadMoreComplete();
                switchTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        findView(R.id.errorStateButton).setOnClickListener(this);
        netErrorView = findView(R.id.tv_net_work_interruption);
        // Tapping the network-error notice opens the system Settings screen.
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectListFragment.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

    }

    /**
     * Replaces the outgoing tab's goods rows at the tail of dataList with the incoming tab's
     * cached rows, then restores the incoming tab's scroll position when needReload is false.
     */
    public void switchTab(int position) {
        Logger.log("changeListData");
        try {

            // Only the outgoing tab's cached rows are taken out of the flat list, so header and
            // banner rows survive the swap. If that tab has no cache entry, an empty list is
            // removed, so nothing is taken out.
            dataList.removeAll(loadTabGoods(currentTabPosition, null));
            // The position is saved under the outgoing tab before currentTabPosition changes to
            // the new one.
            tabPositionMap.put(currentTabPosition, firstVisiblePosition);
            List<CategoryItemAlt> tabDataList = tabGoodsCache.get(position);
            // Passing null only reads the cache; an uncached tab yields an empty list, so only the
            // header is left.
            List<CategoryItemAlt> curentDataList = loadTabGoods(position, null);
            dataList.addAll(curentDataList);
            int scrollTo = 0;
            try {
                // Unboxing a missing map entry throws NullPointerException, which sends a tab
                // never visited to the fallback below.
                scrollTo = tabPositionMap.get(position);
                // A saved position above the header is raised to the header, so the tab bar and
                // the new goods stay at the top. Example: header 4, saved 1 gives a scroll to 4.
                if (channelHeaderPosition > 0 && channelHeaderPosition > scrollTo && !needReload)
                    scrollTo = channelHeaderPosition;
            } catch (Exception e) {
                e.printStackTrace();
                // First visit to a tab: stay where the list is if there is no header, otherwise
                // jump to the header.
                if (channelHeaderPosition < 0)
                    scrollTo = firstVisiblePosition;
                else
                    scrollTo = channelHeaderPosition;
            }

            // Keeps the target inside the shortened list. Example: saved 30 with 12 rows scrolls
            // to 11.
            if (scrollTo >= dataList.size())
                scrollTo = dataList.size() - 1;
            currentTabPosition = position;
            goodsAdapter.notifyDataSetChanged();
            // Right after a load or refresh the delayed scroll to top in bindSubjectData decides
            // the position, so no scroll is done here.
            if (!needReload)
                gridLayoutManager.scrollToPositionWithOffset(scrollTo, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example on Arabic layouts: after a load needReload is true and reloadCount is 1. The
        // first switch raises the count to 2 and keeps the flag. The second resets the count to 1
        // and clears the flag. Other layouts clear it on the first switch.
        if (MyApplication.getInstance().isArabic()) {        //阿语时第二次切换后才关闭 needReload
            if (needReload && reloadCount % 2 != 0) {
                reloadCount++;
            } else {
                reloadCount = 1;
                needReload = false;
            }
        } else {
            needReload = false;
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the cached goods rows of a tab, creating an empty list if none exist. With products
     * given, it wraps each as a type 1 row, appends them to that list and stores it. With null it
     * only reads, and an empty list it returns is not stored.
     */
    public List<CategoryItemAlt> loadTabGoods(int channelIndex, List<SubjectCategoryBean.MutiProtogeneBean.GoodsListBean> currentProducts) {
        CategoryItemAlt itemAlt = new CategoryItemAlt();
        List<CategoryItemAlt> subDataList = tabGoodsCache.get(channelIndex);
        if (subDataList == null) {
            subDataList = new LinkedList<>();
        }

        // Appending to the cached list object changes the same list other callers already hold,
        // which is why callers remove the old rows from dataList before adding it again.
        if (currentProducts != null) {
            for (SubjectCategoryBean.MutiProtogeneBean.GoodsListBean currentProduct : currentProducts) {
                itemAlt = new CategoryItemAlt<>();
                itemAlt.itemType = 1;
                itemAlt.data = currentProduct;
                subDataList.add(itemAlt);
            }
            tabGoodsCache.put(channelIndex, subDataList);
        } else {
            return subDataList;
        }

        return subDataList;
    }

    /**
     * Loads the whole zone page and rebuilds dataList. hasDialog asks the observer for a progress
     * dialog, and showState shows the state view's loading screen.
     */
    public void loadSubjectData(final boolean hasDialog, final boolean showState) {
        // With no network the request is skipped and the refresh spinner is stopped at once.
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            RequestParam params = new RequestParam();
            params.put("specialId", specialId);
            ApiClient.getProductApi().specialIndex(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<SubjectCategoryBean>>(getContext(), hasDialog) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (showState) {
                                // Only the first load passes showState; refresh and retry rely on
                                // the spinner or the dialog.
                                stateView.showLoading();
                            }
                        }

                        @Override
                        public void onSuccess(NetResult<SubjectCategoryBean> result) {
                            stateView.hideLoading();
                            if (result.isSuccess()) {
                                // bindSubjectData replaces every row; the loadMoreComplete call
                                // afterwards resets the adapter's load-more footer for the new
                                // list.
                                bindSubjectData(result.result);
                                goodsAdapter.notifyDataSetChanged();
                                goodsAdapter.loadMoreComplete();
                            } else {
                                stateView.showEmpty();
                                result.showMessage(getContext());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                // Stops the spinner on failure; any exception from the views is
                                // printed and dropped.
                                swipeRefreshLayout.setRefreshing(false);
                                stateView.showNetError();
                                stateView.showContent();
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            try {
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            stateView.showNetError();
            stateView.showContent();
        }
    }

    /**
     * Requests the next page of goods for one tab and appends it to that tab's cache, but only if
     * the same tab is still shown and no refresh is running.
     */
    public void loadMoreGoods(final int currentTab) {
        RequestParam params = new RequestParam();
        int channelSort = 1;
        try {
            // Falls back to sort 1 if the tab index is outside channelSorts.
            channelSort = channelSorts.get(currentTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pageNo = 0;
        try {
            // The count comes from the pager's current item. A tab with no cache throws here, and
            // the catch asks for page 2.
            int totals = tabGoodsCache.get(viewPager.getCurrentItem()).size();
            double totalOne = totals;
            // Pages hold 10 goods, so the page number is worked out from the rows already cached.
            // Examples: 10 rows gives (int)(1.0+0.9)+1 = 2; 15 rows gives (int)(1.5+0.9)+1 = 3; 20
            // rows gives (int)(2.0+0.9)+1 = 3.
            pageNo = (int) (totalOne / 10.0 + 0.9d) + 1;
        } catch (Exception e) {
            e.printStackTrace();
            pageNo = 2;
        }

        if (pageNo == 0) {
            pageNo = 2;
        }
        params.put("channelSort", channelSort);
        // The page size of 10 matches the divisor above and the fewer-than-10 end test in
        // onSuccess.
        params.put("pageSize", 10);
        params.put("page", pageNo);
        params.put("specialId", specialId);
        ApiClient.getProductApi().specialIndexGoods(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<SubjectPageBean>>(getContext(), false) {

                    @Override
                    public void onSuccess(NetResult<SubjectPageBean> result) {

                        // A result for a tab that is no longer shown, or one that arrives during a
                        // refresh, is dropped without caching. The same page is then worked out
                        // again on the next load-more.
                        if (result.isSuccess() && result.result != null && currentTab == viewPager.getCurrentItem() && !swipeRefreshLayout.isRefreshing()) {
                            // The old rows leave dataList before the grown cache list is added, so
                            // each row appears once.
                            dataList.removeAll(tabGoodsCache.get(currentTabPosition));
                            dataList.addAll(loadTabGoods(currentTab, result.result.goodsList));
                            goodsAdapter.notifyDataSetChanged();
                        }

                        // No goods list marks the load as failed, a short page ends paging, and a
                        // full page lets the next load-more run.
                        if (result.result == null || result.result.goodsList == null) {
                            goodsAdapter.loadMoreFail();
                        } else if (result.result.goodsList.size() < 10) {
                            goodsAdapter.loadMoreEnd();
                        } else {
                            goodsAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                            stateView.showNetError();
                            stateView.showContent();
                            goodsAdapter.loadMoreFail();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the product page for a home-feed goods item, after sending an analytics product click
     * and before logging a click event. Any exception is printed and dropped.
     */
    public void openHomeGoodsDetail(HomeDiscover.GoodslistBean.GoodListBean goodListBean) {
        try {
            if (goodListBean != null) {
                Product product = new Product();
                product.setId("" + goodListBean.goods_id);
                product.setName(goodListBean.goods_title);
                product.setCategory("default");
                // The page field is sent as the product position, not the item's index in the
                // list.
                product.setPosition(page);
                String screenName = ResourceUtil.getString2(R.string.screen_name_home_recommend);
                GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(), screenName, product);
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("productId", NumberUtil.format(goodListBean.goods_id));
                intent.putExtra("productWid", NumberUtil.format(goodListBean.wid));
                intent.putExtra("SHARE_IMAGE_URL", goodListBean.goods_img);
                // Only this variant adds the open_product_detail_flag extra, built from the goods
                // id.
                intent.putExtra("open_product_detail_flag", "recommend_theme_activity_" + goodListBean.goods_id);
                getActivity().startActivity(intent);
                FirebaseEventLogger.builderForContext(getContext()).setEventName("Home_Goods_" + goodListBean.goods_id).addBean(goodListBean).setClickEventName("home_goods").build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as openHomeGoodsDetail for a zone goods row, using its urlTitle and goodsImg,
     * without the detail flag extra.
     */
    public void openSubjectGoodsDetail(SubjectCategoryBean.MutiProtogeneBean.GoodsListBean goodsListBean) {
        try {
            if (goodsListBean != null) {
                Product product = new Product();
                product.setId("" + goodsListBean.goods_id);
                product.setName(goodsListBean.urlTitle);
                product.setCategory("default");
                product.setPosition(page);
                String screenName = ResourceUtil.getString2(R.string.screen_name_home_recommend);
                GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(), screenName, product);
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                intent.putExtra("productId", NumberUtil.format(goodsListBean.goods_id));
                intent.putExtra("productWid", NumberUtil.format(goodsListBean.wid));
                intent.putExtra("SHARE_IMAGE_URL", goodsListBean.goodsImg);
                getActivity().startActivity(intent);
                FirebaseEventLogger.builderForContext(getContext()).setEventName("Home_Goods_" + goodsListBean.goods_id).addBean(goodsListBean).setClickEventName("home_goods").build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears dataList and rebuilds it module by module in server order; module types not handled
     * below add no row. Example: image, three goods and a header give rows 0 image, 1 to 3 goods,
     * 4 header, then tab 0's goods from 5.
     */
    public void bindSubjectData(SubjectCategoryBean data) {
        dataList.clear();
        int position = 0;
        CategoryItemAlt itemAlt = new CategoryItemAlt();
        // Type 1 gives goods rows, types 2, 8 and 9 give an image row (type 0), type 6 a
        // flash-sale row (3), type 11 a gift row (4), and type 7 the channel header (2).
        for (SubjectCategoryBean.MutiProtogeneBean mutiProtogeneBean : data.mutiProtogene) {
            if (mutiProtogeneBean.type == 1) {
                for (SubjectCategoryBean.MutiProtogeneBean.GoodsListBean goodsListBean : mutiProtogeneBean.goodsList) {
                    itemAlt = new CategoryItemAlt<>();
                    itemAlt.data = goodsListBean;
                    itemAlt.itemType = 1;
                    dataList.add(itemAlt);
                    position++;
                }
            } else if (mutiProtogeneBean.type == 2) {
                itemAlt = new CategoryItemAlt<>();
                itemAlt.data = mutiProtogeneBean.modeImg;
                itemAlt.itemType = 0;
                dataList.add(itemAlt);
            } else if (mutiProtogeneBean.type == 9 || mutiProtogeneBean.type == 8) {
                itemAlt = new CategoryItemAlt<>();
                itemAlt.data = mutiProtogeneBean.modeImg;
                itemAlt.itemType = 0;
                dataList.add(itemAlt);
            } else if (mutiProtogeneBean.type == 6) { // 闪购
                itemAlt = new CategoryItemAlt<>();
                HomeDiscover.HomeSpikeSlide homeSpikeSlide = new HomeDiscover.HomeSpikeSlide();
                homeSpikeSlide.goods_list = mutiProtogeneBean.slideList;
                itemAlt.data = homeSpikeSlide;
                itemAlt.itemType = 3;
                dataList.add(itemAlt);
            } else if (mutiProtogeneBean.type == 11) {
                itemAlt = new CategoryItemAlt<>();
                itemAlt.data = mutiProtogeneBean.giftList;
                itemAlt.itemType = 4;
                dataList.add(itemAlt);
                oldUserCartTips = mutiProtogeneBean.oldUserCartTips;
            } else if (mutiProtogeneBean.type == 7) {
                try {
                    // 频道头部，频道商品添加在此条目之后
                    itemAlt = new CategoryItemAlt<>();
                    itemAlt.itemType = 2;
                    dataList.add(itemAlt);
                    // position is the row count before this module, and is stored as the header's
                    // index for the scroll listener and switchTab.
                    channelHeaderPosition = position;
                    // The tab lists are rebuilt from scratch, and the first tab becomes the
                    // current one.
                    channelFragments.clear();
                    channelNames.clear();
                    channelSorts.clear();
                    currentTabPosition = 0;

                    if (MyApplication.getInstance().isArabic()) {
                        // Reversing changes the bean's own channel list, so the later size lookup
                        // and the tab order both use the reversed order.
                        Collections.reverse(mutiProtogeneBean.channel);  //阿语时反向显示tab
                    }

                    int tabPosition = 0;
                    // Each channel gets an empty pager page, its name and sort at the same index,
                    // and its first goods in the cache under that index.
                    for (SubjectCategoryBean.MutiProtogeneBean.ChannelBean channelBean : mutiProtogeneBean.channel) {
                        String channelName = channelBean.channelName;
                        channelNames.add(channelName);
                        channelFragments.add(new EmptyFragment());
                        channelSorts.add(channelBean.channelSort);
                        loadTabGoods(tabPosition, channelBean.goodsList);
                        tabPosition++;
                    }
                    // Puts tab 0's cached goods after the header. Each call has its own try, so a
                    // missing cache entry only skips that step.
                    try {
                        dataList.removeAll(tabGoodsCache.get(currentTabPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        dataList.addAll(tabGoodsCache.get(currentTabPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Setting a new adapter replaces the old pages; the TabLayout is bound to it
                    // later, when the bar becomes visible.
                    pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
                    pagerAdapter.setData(channelFragments, channelNames);
                    viewPager.setAdapter(pagerAdapter);

                    if (MyApplication.getInstance().isArabic()) {
                        viewPager.setCurrentItem(mutiProtogeneBean.channel.size() - 1);     //默认选中第一个tab
                    }
                    goodsAdapter.notifyDataSetChanged();
                    // Colour is applied after the adapter is set, so the new tabs are coloured.
                    themeColour = mutiProtogeneBean.colour;
                    applyTabColour(tabLayout);

                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridLayoutManager.scrollToPositionWithOffset(0, 0);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }, 50);               //延迟滑动到顶部并刷新adapter

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After each module, position equals the row count, so the next header module records
            // its own index.
            position = dataList.size();
        }

        // Arabic layouts keep needReload set, so the tab switches that follow binding are handled
        // by switchTab's count.
        if (!MyApplication.getInstance().isArabic()) {
            needReload = false;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        needReload = true;
        tabGoodsCache.clear();
        tabPositionMap.clear();
        currentTabPosition = 0;
        firstVisiblePosition = 0;
        // showState is false because the swipe spinner already shows progress; onComplete or a
        // failure turns it off.
        loadSubjectData(false, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // A page without channel tabs has nothing to page, so load-more ends at once.
        if (channelNames.size() == 0) {
            goodsAdapter.loadMoreEnd();
            return;
        }
        // During a refresh the footer is released without a request, since the list is about to be
        // replaced.
        if (swipeRefreshLayout.isRefreshing()) {
            goodsAdapter.loadMoreComplete();
            return;
        }
        // The request uses the selected pager page as the tab index.
        loadMoreGoods(viewPager.getCurrentItem());

    }

    @Override
    public void onClick(View v) {
        // The error-state retry button reloads with a progress dialog instead of the loading
        // screen.
        if (v.getId() == R.id.errorStateButton) {
            loadSubjectData(true, false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Claims a coupon for this zone when the user is logged in; otherwise it starts login, and
     * onActivityResult repeats the claim.
     */
    public void requestCoupon(String couponCode) {
        this.couponCode = couponCode;
        if (UserManager.getInstance().isLogin()) {
            RequestParam params = new RequestParam();
            params.put("couponCode", couponCode);
            params.put("specialId", specialId);
            ApiClient.getProductApi().requestGetCoupon(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<String>>(getContext(), true) {
                        @Override
                        public void onSuccess(NetResult<String> result) {
                            if (result != null) {
                                // Status 20001 shows the received dialog with the server message;
                                // any other status shows the server message.
                                if (result.isStatus20001()) {
                                    showReceivedDialog(result.message);
                                } else {
                                    result.showMessage(getActivity());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                    });
        } else {
            startLoginForResult(requestCodeLogin);
        }
    }

    /**
     * Shows the received dialog with the message passed in as its received_tip argument.
     */
    public void showReceivedDialog(String message) {
        ReceivedDialog dialog = new ReceivedDialog();
        Bundle bundle = new Bundle();
        bundle.putString("received_tip", message);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "has_received_dialog");
    }

    public void startLoginForResult(int requestCode) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts: the login code with a stored coupon retries the claim, and
        // REQUEST_REFRESH reloads the page with a dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeLogin && StringUtil.isNotNullOrNull(couponCode)) {
                requestCoupon(couponCode);
            } else if (requestCode == REQUEST_REFRESH) {
                Logger.info("刷新页面数据...");
                loadSubjectData(true, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        endTime = System.currentTimeMillis();
        try {
            Logger.info("开始时间：" + startTime + "，结束时间：" + endTime + "，时长为：" + (endTime - startTime));
            FirebaseEventLogger.builderForContext(getContext()).setEventName("subject_open_time")
                    .putExtra("specialId", specialId)
                    .putExtra("duration", endTime - startTime)
                    .setClickEventName("subject_open_time").build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
