/*
 * Shows one channel of the home feed as a two-column staggered grid and, on a timer, pops up a
 * recent-order toast. loadDiscover requests a page from the product API, and on success
 * bindDiscover turns the response into typed HomeDiscoverItem rows in the items list that
 * HomeDiscoverAdapter renders. The first page rebuilds every section, while later pages only
 * append goods. Paging relies on the shared page counter, which onLoadMoreRequested raises and
 * which refresh and reconnect reset to 1. The toast cycle starts 8 seconds after the view is
 * created and is re-armed through scheduleToastCheck by dismissal, errors, visibility changes,
 * resume and HomeShowEvent, each gated on the home tab being visible.
 */
package com.talvara.moudel.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.SpUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.base.StateLayout;
import com.talvara.bean.BuyerToastBean;
import com.talvara.bean.category.SubjectCategoryBean;
import com.talvara.bean.home.HomeDiscover;
import com.talvara.bean.product.BannerBean;
import com.talvara.callback.BannerView;
import com.talvara.callback.PageListener;
import com.talvara.enums.Gender;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.event.HomeShowEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.home.adapter.HomeDiscoverAdapter;
import com.talvara.moudel.home.adapter.HomeDiscoverItem;
import com.talvara.moudel.home.adapter.SpacingItemDecoration;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.widget.customtoast.CustomToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements load-more paging for the adapter, supplies a channel key through getKey, and handles
 * banner clicks as a BannerView.
 */
public class HomeFragment extends BaseFragment2 implements BaseQuickAdapter.RequestLoadMoreListener, Keyed, BannerView {
    /**
     * Handed to HomeDiscoverAdapter at creation and then rebuilt in place by bindDiscover and
     * clearItems, so the same list instance stays with the adapter.
     */
    public List<HomeDiscoverItem> items = new LinkedList<>();
    HomeDiscoverAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private View networkErrorView;
    private String channelName;
    private PageListener listener;
    private CustomToast buyerToast;
    /**
     * Set when a toast is configured and cleared only in its dismiss callback, so a later response
     * can neither replace nor hide a toast that is on screen.
     */
    private boolean toastShowing;
    /**
     * Arguments stored in the bundle survive fragment recreation; onCreate and getKey read
     * CHANNEL_NAME back from it.
     */
    public static HomeFragment newInstance(@NonNull String channelId, String channelName, Gender gender) {
        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        args.putString("CHANNEL_NAME", channelName);
        args.putSerializable("GENDER", gender);
        HomeFragment tab = new HomeFragment();
        tab.setArguments(args);
        return tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement PageListener, which makes
        // onStateChanged fall back to the base behaviour.
        if (context instanceof PageListener) {
            listener = (PageListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, because getArguments() would
        // otherwise be null; a missing name yields an empty string.
        channelName = getArguments().getString("CHANNEL_NAME", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyerToast = (CustomToast) findView(R.id.ct_toast);
        adapter = new HomeDiscoverAdapter(items, this);
        // Two vertical spans; GAP_HANDLING_NONE keeps items in their spans instead of letting the
        // layout manager move them to close gaps while scrolling.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(spacingItemDecoration);
        // Registering against the recycler view lets the adapter call onLoadMoreRequested when the
        // end of the list is reached.
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The first page is requested at once behind a loading state; the error and retry views
        // are wired afterwards.
        stateView.showLoading();
        loadDiscover(false);
        initNetworkErrorViews();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, so bindDiscover rebuilds the whole list
                // rather than appending to it.
                page = 1;
                loadDiscover(false);
            }
        });

        // 下单提示不立即请求，延迟 8 秒后首次请求
        try {
            // A Handler created here on the UI thread runs the first loadBuyerToast on that same
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { loadBuyerToast(); }
            },8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one recent-order toast. Status 1 shows it only when home is visible and no toast is
     * already up, and its dismiss callback then re-arms the cycle. Any other outcome hides the
     * toast view unless one is showing and does not reschedule, so the next attempt waits for a
     * visibility change, resume or HomeShowEvent.
     */
    private void loadBuyerToast() {
        RequestParam param = new RequestParam();
        ApiClient.getMessageApi().getOrderToast(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<BuyerToastBean>>(getContext(),false){
                    @Override
                    public void onResult(NetResult<BuyerToastBean> doc) {
                        Logger.debug("toast show "+(doc.result.getStatus() == 1));
                        if (doc.result.getStatus() == 1 && isHomeVisible() && !toastShowing) {
                            toastShowing = true;
                            buyerToast.setBuyerToast(doc.result)
                                    .setOnToastClickListener(new CustomToast.ClickListener() {
                                        @Override
                                        public void onToastClick(BuyerToastBean mBuyerToast) {
                                            // Tapping the toast opens the product detail for its
                                            // goods, passing id and wid as number strings; a toast
                                            // without goods info does nothing.
                                            if(mBuyerToast != null && mBuyerToast.getGoodsInfo() != null) {
                                                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                                                intent.putExtra("productId", NumberUtil.toNumberString(mBuyerToast.getGoodsInfo().getGoods_id()));
                                                intent.putExtra("productWid", NumberUtil.toNumberString(mBuyerToast.getGoodsInfo().getWid()));
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    })
                                    .setOnDismissListener(new CustomToast.DismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            toastShowing = false;
                                            // 消失后按间隔时间再请求下单提示（仅在首页可见时触发）
                                            if (isHomeVisible()) scheduleToastCheck();
                                        }
                                    });
                        } else if (!toastShowing) {
                            buyerToast.setVisibale(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 请求失败时也等间隔时间后再请求（仅在首页可见时触发）
                        scheduleToastCheck();
                    }
                });
    }

    /**
     * Returns false when there is no activity, and also when the host is not a MainActivity,
     * because the failed cast is caught.
     */
    private boolean isHomeTabSelected() {
        try {
            return getActivity() != null && ((MainActivity) getActivity()).getCurrentMenuItem() == TypeMenuItem.TO_HOME;
        } catch (Exception e) { e.printStackTrace(); return false; }
    }

    // 首页可见 = 首页被选中 且 该Fragment自身可见
    private boolean isHomeVisible() {
        return isHomeTabSelected() && getUserVisibleHint();
    }

    // 2 秒后若首页仍可见，再请求下单提示
    private void scheduleToastCheck() {
        // Visibility is checked again when the 2 seconds end, so a user who has left home by then
        // triggers no request. Several callers can schedule checks at once; toastShowing in
        // loadBuyerToast keeps their responses from stacking toasts.
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { if (isHomeVisible()) loadBuyerToast(); }
            }, 2000);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so that isHomeVisible, which reads getUserVisibleHint, sees the new
        // value in the scheduled check.
        super.setUserVisibleHint(isVisibleToUser);
        // 首页被选中且该Fragment可见 → 安排一次下单提示检测
        if (isHomeTabSelected() && isVisibleToUser) scheduleToastCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while this is the visible home tab re-arms one check, covering returns from
        // other activities.
        if (isHomeTabSelected() && getUserVisibleHint()) scheduleToastCheck();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeShowEvent(HomeShowEvent event) {
        // Re-arms the toast check when a HomeShowEvent is posted while this fragment is the
        // visible home tab.
        if (isHomeTabSelected() && getUserVisibleHint()) scheduleToastCheck();
    }

    private void initNetworkErrorViews() {
        // The network-interruption banner opens the system settings screen.
        networkErrorView = findView(R.id.tv_net_work_interruption);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
        });
        // The error-state button retries loadDiscover with whatever page value is current.
        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showLoading();
                loadDiscover(false);
            }
        });
    }

    /**
     * Requests one page of the discover feed using the shared page and pageSize, the stored
     * adgroup and the AppsFlyer user id. Without a network it only stops the refresh spinner. It
     * then shows the error view when rows already exist, or the no-network view when the list is
     * empty.
     */
    public void loadDiscover(boolean hasBottomTab) {
        RequestParam param = new RequestParam();
        param.put("page_size", pageSize);
        param.put("page", page);
        param.put("adgroup", SpUtil.getString("adgroup", ""));
        String appsFlyerUID= AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.getContext());
        param.put("appsFlyerUID", appsFlyerUID);
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            stateView.setState(StateLayout.STATE_ONLINE);
            ApiClient.getProductApi().requestDiscover(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<HomeDiscover>>(getContext(), false) {
                        @Override
                        public void onResult(NetResult<HomeDiscover> netResult) {
                            // On page 1, bindDiscover has already rebuilt items, so a full notify
                            // is needed; later pages hand the new goods to appendPageData.
                            if (netResult.isSuccess()) {
                                stateView.showContent();
                                bindDiscover(netResult.result);
                                if (page == 1) {
                                    adapter.loadMoreComplete();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    appendPageData(adapter, netResult.result.goodslist.goodList, true);
                                }
                            } else if (netResult.isAccepted()) {
                                adapter.loadMoreEnd(true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // A failed first page leaves nothing to show, so the error state
                            // appears. A failed later page rolls page back so the next load-more
                            // asks for the same page again: for example, page 3 failing sets page
                            // to 2, and the next onLoadMoreRequested requests 3 again.
                            if (page == 1) {
                                stateView.showError();
                            } else {
                                page--;
                            }
                            adapter.loadMoreFail();
                            // The spinner is stopped here as well as in onComplete because an
                            // RxJava stream that errors never reaches onComplete.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (items.size() > 0) {
                stateView.showError();
            } else {
                stateView.showNoNetwork();
            }
        }
    }

    /**
     * Cancels the countdown timer held by each type-4 row before emptying the list, so timers of
     * discarded rows stop running. The finally block empties the list even when a cast or a
     * missing timer throws part-way through.
     */
    public void clearItems() {
        try {
            for (HomeDiscoverItem item : items) {
                if (item.itemType == 4) {
                    ((HomeDiscover.HomeSpikeSlide)item.data).countDownTimerBean.zafulCountDownTimer.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                items.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On page 1 rebuilds the sections in this order: banner (0), topic (1), new-user banners (3),
     * flash-sale groups, slides, then either venue images or the three-block row and blocklist
     * grids, and finally the cart row. Every page then appends goods rows (17) and reports their
     * impression, with a header row (16) before them on page 1 only. When the response has no
     * goods the method returns before the header, so no impression is sent.
     */
    public void bindDiscover(HomeDiscover bean) {
        if (page == 1) {
            clearItems();
            HomeDiscoverItem homeDiscoverItem;
            if (StringUtil.isNotEmptyList(bean.banner)) {
                homeDiscoverItem = new HomeDiscoverItem<>();
                homeDiscoverItem.itemType = 0;
                homeDiscoverItem.data = bean.banner;
                items.add(homeDiscoverItem);
            }

            if (StringUtil.isNotEmptyList(bean.topic)) {
                HomeDiscoverItem brande_avenue = new HomeDiscoverItem<>();
                brande_avenue.itemType = 1;
                brande_avenue.data = bean.topic;
                items.add(brande_avenue);
            }

            if (StringUtil.isNotEmptyList(bean.newuser)) {
                for (BannerBean p : bean.newuser) {
                    HomeDiscoverItem item = new HomeDiscoverItem<>();
                    item.itemType = 3;
                    item.data = p;
                    items.add(item);
                }
            }
            if(bean.second_kill != null && StringUtil.isNotEmptyList(bean.second_kill)) {
                for (HomeDiscover.HomeSpikeSlide p : bean.second_kill) {
                    // Entries with timing 0 are left out; each remaining entry adds three rows, of
                    // types 5, 4 and 7, that share the same data object.
                    if(p.timing == 0) {
                        continue;
                    }
                    HomeDiscoverItem item = new HomeDiscoverItem<>();
                    item.itemType = 5;
                    item.data = p;
                    items.add(item);

                    // 倒计时项，clearItems 时需取消计时器
                    HomeDiscoverItem item1 = new HomeDiscoverItem<>();
                    item1.itemType = 4;
                    item1.data = p;
                    items.add(item1);

                    HomeDiscoverItem item2 = new HomeDiscoverItem<>();
                    item2.itemType = 7;
                    item2.data = p;
                    items.add(item2);
                }
            }

            if(bean.slide != null && StringUtil.isNotEmptyList(bean.slide)) {
                for (HomeDiscover.HomeSpikeSlide p : bean.slide) {
                    // Each slide adds a pair of rows, type 6 then type 8, on the same data.
                    HomeDiscoverItem item = new HomeDiscoverItem<>();
                    item.itemType = 6;
                    item.data = p;
                    items.add(item);

                    HomeDiscoverItem item2 = new HomeDiscoverItem<>();
                    item2.itemType = 8;
                    item2.data = p;
                    items.add(item2);
                }
            }
            // A non-empty venue list replaces both the three-block row and the blocklist grids;
            // each venue contributes its modeImg as a type-18 row.
            if(bean.index_venue != null && bean.index_venue.size() > 0) {
                for (SubjectCategoryBean.MutiProtogeneBean mutiProtogeneBean : bean.index_venue) {
                    HomeDiscoverItem item = new HomeDiscoverItem<>();
                    item.data = mutiProtogeneBean.modeImg;
                    item.itemType = 18;
                    items.add(item);
                }
            } else {
                if (StringUtil.isNotEmptyList(bean.three)) {
                    HomeDiscoverItem brande_avenue = new HomeDiscoverItem<>();
                    brande_avenue.itemType = 2;
                    brande_avenue.data = bean.three;
                    items.add(brande_avenue);
                }


                if(StringUtil.isNotEmptyList(bean.blocklist)) {
                    for (List<BannerBean> p : bean.blocklist) {
                        HomeDiscoverItem item = new HomeDiscoverItem<>();

                        int type = -1;

                        // Null or empty blocks are skipped.
                        if (p == null || p.size() <= 0)
                            continue;

                        // 按区块内图片数量决定条目类型
                        int firstType = p.size() - 1;
                        // Maps block size to a row type: 2 images give 9, 3 give 10, 4 give 11, 5
                        // give 12, 6 give 13, 9 give 14 and 18 give 15. Any other size, including
                        // a single image, leaves type at -1, and the check below then drops the
                        // block.
                        switch (firstType) {
                            case 1:
                                type = 9;
                                break;
                            case 2:
                                type = 10;
                                break;
                            case 3:
                                type = 11;
                                break;
                            case 4:
                                type = 12;
                                break;
                            case 5:
                                type = 13;
                                break;
                            case 8:
                                type = 14;
                                break;
                            case 17:
                                type = 15;
                                break;
                        }

                        if (type > 0) {
                            item.itemType = type;
                            item.data = p;
                            items.add(item);
                        }
                    }
                }
            }


            //最近浏览购物车
            if(bean.isShowCart == 1 && bean.cartGoodsList != null && bean.cartGoodsList.size() > 0) {
                // The cart row is added only when the server sets isShowCart to 1 and the cart
                // list has entries.
                HomeDiscoverItem CartItem = new HomeDiscoverItem<>();
                CartItem.itemType = 19;
                CartItem.data = bean.cartGoodsList;
                items.add(CartItem);
            }

        }
        if (bean.goodslist == null || bean.goodslist.goodList == null ||
                bean.goodslist.goodList.size() == 0) {
            return;
        }
        HomeDiscoverItem homeDiscoverItem = new HomeDiscoverItem<>();
        homeDiscoverItem.itemType = 16;
        // The header row is created on every page but inserted only on page 1, so later pages
        // append goods directly after the existing ones.
        if (page == 1) {
            items.add(homeDiscoverItem);
        }

        StringBuilder goods_snBuilder = new StringBuilder();
        for (HomeDiscover.GoodslistBean.GoodListBean p : bean.goodslist.goodList) {
            HomeDiscoverItem item = new HomeDiscoverItem<>();
            item.data = p;
            item.itemType = 17;
            items.add(item);
            // Goods without a goods_sn still get a row but are left out of the impression list.
            if (!TextUtil.isEmpty(p.goods_sn)) {
                goods_snBuilder.append(p.goods_sn);
                goods_snBuilder.append(",");
            }

        }

        reportImpression(bean.goodslist.goodList, goods_snBuilder); //曝光埋点上报
    }

    //上报af_impression事件
    private void reportImpression(List<HomeDiscover.GoodslistBean.GoodListBean> goodList, StringBuilder goods_snBuilder) {
        // Sends one af_impression event per loaded page with the comma-joined goods_sn values. The
        // substring drops the trailing comma, so "A1,B2," becomes "A1,B2", and when no goods had a
        // goods_sn the content id stays empty.
        if(goodList != null) {
            try {
                String substring = "";
                if (goods_snBuilder != null && goods_snBuilder.length() > 1) {
                    substring = goods_snBuilder.toString().substring(0, goods_snBuilder.toString().length() - 1);
                }
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("af_content_id", substring);
                eventValues.put("af_inner_mediasource", "recommend_homepage");
                AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_impression", eventValues);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The banner id is the digits pulled from the image URL, reused both as the banner_id
     * parameter and in the Firebase event name. The cast requires the host activity to extend
     * OldBaseActivity.
     */
    public void onBannerClicked(BannerBean banner, BannerType bannerType, int pos) {
        if (banner != null) {
            String bannerId = StringUtil.extractDigits(banner.getImage_url());
            DeepLinkHandler.trackBannerClick((OldBaseActivity) getActivity(),
                    bannerType, "HomeBanner", pos, banner);
            FirebaseEventLogger.builderForContext(getContext()).setClickEventName("Home_TopBanner"+pos+"_"+banner.getName())
                    .addBean(banner).putExtra("banner_id", bannerId)
                    .setEventName("home_banner__" + bannerId).build();
        }
    }

    /**
     * Reports the product click to Google Analytics, opens the product detail with id, wid, image
     * and the recommend_homepage source flag, then logs a Firebase event. The position sent is the
     * current page number, not the item's index in the list.
     */
    public void onGoodsClicked(HomeDiscover.GoodslistBean.GoodListBean goods) {
        if (goods != null) {
            Product product = new Product();
            product.setId(""+goods.goods_id);
            product.setName(goods.goods_title);
            product.setCategory("default");
            product.setPosition(page);
            String screenName = ResourceUtil.getString2(R.string.screen_name_home_recommend);
            GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(), screenName, product);

            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("productId", NumberUtil.toNumberString(goods.goods_id));
            intent.putExtra("productWid", NumberUtil.toNumberString(goods.wid));
            intent.putExtra("SHARE_IMAGE_URL", goods.goods_img);
            intent.putExtra("open_product_detail_flag", "recommend_homepage");
            getActivity().startActivity(intent);
            FirebaseEventLogger.builderForContext(getContext()).setClickEventName("Home_Goods_"+goods.goods_id)
                    .addBean(goods)
                    .setEventName("home_goods")
                    .build();
        }
    }

    public void openCart() {
        startActivity(new Intent(getActivity(), CartActivity.class));
    }

    @Override
    public String getKey() {
        // Re-reads the channel name on each call and caches it in channelName; without arguments,
        // the class's simple name is the key.
        if (getArguments() != null) {
            channelName = getArguments().getString("CHANNEL_NAME", "");
            return channelName;
        }
        return this.getClass().getSimpleName();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request and is rolled back when the request errors.
        page++;
        loadDiscover(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onStateChanged(int currentState) {
        if (listener != null) {
            // With a PageListener host, two state codes toggle the host's scroll button and all
            // other codes are ignored; without one, the base class handles every change.
            if (currentState == 4098) {
                listener.showScrollButton(false);
            } else if (currentState == 4099) {
                listener.showScrollButton(true);
            }
        } else {
            super.onStateChanged(currentState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus networkStatus) {
        if (networkStatus != null && networkStatus.connected) {
            // Reconnecting reloads from page 1 only while the state layout is in state 0; in any
            // other state the event does nothing.
            if (stateView.state == 0) {
                page = 1;
                loadDiscover(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeExchange(EventExchangeCurrent event) {
        if (adapter != null) {
            // Rebinds every row after the event without reloading any data.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing items here cancels the running countdown timers when the fragment is destroyed.
        clearItems();
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void scrollToTop() {
        try {
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
