/*
 * Shows a channel's or a search's products in a two-column staggered grid, using the base
 * fragment's recyclerView, swipe layout and page-state views, and calls the product API directly
 * with RxJava. The factory methods store the mode in the arguments and set needLoad. onViewCreated
 * wires the adapter and listeners, then loads at once if needLoad is set; otherwise the first load
 * waits for setUserVisibleHint. pageIndex is the shared cursor: refresh resets it to 1, load-more
 * increments it and loadData sends it. ProductResultObserver handles each response on the main
 * thread, and appendProducts rewrites or extends the shared items list.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.VmCategoryBean;
import com.talvara.bean.request.product.ProductsRequest;
import com.talvara.bean.response.product.ProductBean;
import com.talvara.callback.BannerView;
import com.talvara.callback.PageListener;
import com.talvara.enums.Gender;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.home.adapter.ProductItemDecoration;
import com.talvara.moudel.product.adapter.ProductAdapter;
import com.talvara.moudel.product.adapter.ProductItem;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.activity.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener , BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.RequestLoadMoreListener, Keyed, BannerView {

    /**
     * Created in onViewCreated over the items list, so it is null until the view exists;
     * setUserVisibleHint and changeExchange check for that.
     */
    ProductAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Shared by the adapter and onItemClick, so an adapter position indexes straight into it:
     * banners first with itemType 0, then goods with itemType 1.
     */
    List<ProductItem> items = new LinkedList<>();
    public View emptyView;

    private String searchKeyword;
    private String channelId;
    private String channelName;
    private boolean containFab = false;
    /**
     * True makes onViewCreated load at once; a fragment built with false loads the first time it
     * becomes visible, and the flag is then set true so that path runs only once.
     */
    private boolean needLoad = true;
    private PageListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment生命周期
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // pageState and adapter are checked so that a hint arriving before the view is set up
        // loads nothing and leaves needLoad false for a later hint.
        if (isVisibleToUser && !needLoad && pageState != null && adapter != null) {
            needLoad = true;
            loadData(false, true);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PageListener) {
            this.listener = (PageListener) context;
        }
    }

    // 频道列表
    public static ProductListFragment newInstance(@NonNull String channelId, @NonNull String channelName, Gender gender) {
        // Channel fragments made through this overload load as soon as their view is created.
        return newInstance(channelId, channelName, gender, true);
    }

    public static ProductListFragment newInstance(@NonNull String channelId, @NonNull String channelName, Gender gender, boolean needLoad) {
        Bundle args = new Bundle();
        args.putString("CHANNEL_ID", channelId);
        Logger.debug("channelId:>>>>>>>>>>" + channelId + "channelName:>>>>" + channelName);
        args.putString("CHANNEL_NAME", channelName);
        // Channel lists never get the floating button.
        args.putBoolean("CONTAIN_FAB", false);
        args.putSerializable("GENDER", gender);
        ProductListFragment fragment = new ProductListFragment();
        // needLoad lives on the instance and not in the arguments, so a fragment the system
        // recreates from its arguments starts with the field default of true.
        fragment.needLoad = needLoad;
        fragment.setArguments(args);
        return fragment;
    }

    // 搜索列表
    public static ProductListFragment newSearchInstance(@NonNull String keyword, boolean containFab) {
        Bundle args = new Bundle();
        args.putString("SEARCH_KEYWORD", keyword);
        args.putBoolean("CONTAIN_FAB", containFab);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 搜索列表
    public static ProductListFragment newSearchInstance(@NonNull String keyword, boolean containFab, boolean needLoad) {
        Bundle args = new Bundle();
        args.putString("SEARCH_KEYWORD", keyword);
        args.putBoolean("CONTAIN_FAB", containFab);
        ProductListFragment fragment = new ProductListFragment();
        fragment.needLoad = needLoad;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupErrorViews();
        // Must run before loadData below, because the request type depends on searchKeyword.
        readArguments();
        adapter = new ProductAdapter(items, this);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView();
        ProductItemDecoration decoration = new ProductItemDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        // A fragment built with needLoad false skips this and loads later in setUserVisibleHint.
        if (needLoad) {
            loadData(false, true);
        }
        // The empty view is attached after the first request goes out; if inflation fails, the
        // error is printed and the adapter has no empty view.
        try {
            emptyView = createEmptyView(LayoutInflater.from(getContext()));
            adapter.setEmptyView(emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            channelId = args.getString("CHANNEL_ID", "");
            searchKeyword = args.getString("SEARCH_KEYWORD", "");
            channelName = args.getString("CHANNEL_NAME", "");
            containFab = args.getBoolean("CONTAIN_FAB", false);
            Logger.debug("sendRequest>>>>"
                    + "channelId=" + channelId
                    + ",searchKeyword=" + ""
                    + ",channelName=" + channelName + searchKeyword);
        }
    }

    /**
     * Stores the keyword in the arguments, creating them if needed, and re-reads every argument
     * field; before pageState exists it only stores the keyword, and afterwards it reloads from
     * page 1 through onRefresh.
     */
    public void setSearchKeyword(@NonNull String keyword) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString("SEARCH_KEYWORD", keyword);
        readArguments();

        if (pageState == null) {
            return;
        }
        onRefresh();
    }

    //产品页的无网络横幅
    private View networkErrorView;
    /**
     * The retry button routes to onClick; a tap on the no-network banner opens the system Settings
     * screen.
     */
    public void setupErrorViews() {
        findView(R.id.errorStateButton).setOnClickListener(this);
        networkErrorView = findView(R.id.tv_net_work_interruption);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    ////////////////////////////////////////////////////
    //数据请求
    ///////////////////////////////////////////////////

    public void loadData(boolean ignoreNetwork, boolean showLoading) {
        // The first flag reaches the observer as showErrorTip and the second as its refresh flag;
        // when the network check fails, no request is sent, and the error view replaces loading
        // and the swipe indicator stops.
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            RequestParam param= new RequestParam();
            param.put("page",pageIndex);
            param.put("page_size",pageSize);
            if (TextUtil.isEmpty(searchKeyword)) {//非搜索模式
                ProductsRequest request = new ProductsRequest();
                param.put("id",channelId);
                // Gender is read from the arguments on each load, defaults to WOMEN when absent
                // and is sent as its enum ordinal, so reordering Gender changes the value sent.
                Gender gender = getArguments() != null ? (Gender) getArguments().getSerializable("GENDER") : null;
                param.put("sex",(gender != null ? gender : Gender.WOMEN).ordinal());
                // The request runs on the io scheduler and the observer's callbacks run on the
                // Android main thread, where it is safe to touch views.
                ApiClient.getProductApi()
                        .requestProductList(param.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProductResultObserver(this.getContext(), ignoreNetwork,showLoading));
            } else {

                // Search mode sends the keyword and no channel id or sex.
                param.put("keyword",searchKeyword);
                ApiClient.getProductApi()
                        .requestSearch(param.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProductResultObserver(this.getContext(), ignoreNetwork,showLoading));
            }
        } else {
            pageState.showNetworkError();
            pageState.hideLoading();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    //列表回到顶部
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public String getPageTitle() {
        // The title is the CHANNEL_NAME argument, which is null when absent; with no arguments at
        // all, it is the class's simple name.
        if (getArguments() != null) {
            return getArguments().getString("CHANNEL_NAME");
        } else {
            return getClass().getSimpleName();
        }
    }


    /**
     * Page 1 clears items and adds each banner as type 0; every page then appends its goods as
     * type 1 and sends one impression event for that page.
     */
    public void appendProducts(ProductBean result) {

        if (pageIndex == 1) {//第一页的时候
            this.items.clear();
            if(result.bannerList != null){
                for (BannerBean bannerBean : result.bannerList) {
                    ProductItem item = new ProductItem();
                    item.data = bannerBean;
                    item.itemType = 0;
                    items.add(item);
                }
            }
        }
        if (result.goodList != null) {
            // Collects the non-empty goods_sn values, each followed by a comma, for example
            // "A1,B2,"; trackImpressions removes the final comma.
            StringBuilder builder = new StringBuilder();
            for (VmCategoryBean.GoodListBean good : result.goodList) {
                ProductItem item = new ProductItem();
                item.itemType = 1;
                item.data = good;
                items.add(item);
                if (!TextUtil.isEmpty(good.goods_sn)) {
                    builder.append(good.goods_sn).append(",");
                }
            }
            trackImpressions(result.goodList, builder);
        }
    }

    private void trackImpressions(List<VmCategoryBean.GoodListBean> result, StringBuilder builder) {
        if (result != null) {
            try {
                String contentId = "";
                // Any added sn makes the builder at least two characters long, so dropping the
                // last character turns "A1,B2," into "A1,B2"; with no sn at all, contentId stays
                // empty.
                if (builder != null && builder.length() > 1) {
                    contentId = builder.toString().substring(0, builder.toString().length() - 1);
                }
                Map<String, Object> properties = new HashMap<>();
                properties.put("af_content_id", contentId);
                // The media source is "search_" followed by the keyword, for example
                // "search_boots".
                properties.put("af_inner_mediasource", "search_" + searchKeyword);
                AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_impression", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {

        // Refresh always restarts from page 1 so appendProducts clears the old items. The swipe
        // indicator is turned off in the observer's onComplete or onError.
        pageIndex = 1;
        ProductAdapter currentAdapter = this.adapter;
        // Exceptions thrown while starting the request are printed and swallowed.
        try {
            loadData(false, false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex moves forward before the request, so after pages 1 and 2 this asks for page 3,
        // and appendProducts appends because the page is not 1.
        pageIndex++;
        loadData(false, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.errorStateButton) {
            // A retry keeps the current pageIndex, passes showErrorTip true and shows no loading
            // view.
            loadData(true, false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter helper, View view, int position) {
        // The adapter shares this list, so position maps directly to the tapped item.
        ProductItem item = items.get(position);
        // itemType 0 holds a BannerBean and is only tracked; every other type is treated as a
        // product and opens the detail screen.
        if(item.itemType == 0) {//是一个bannerBean
            try {

                BannerBean bannerBean = (BannerBean) items.get(position).data;
                DeepLinkHandler.trackBannerClick(getActivity(), BannerType.HomeBanner_SPECIAL_BANNER, "HomeBanner",
                        position, bannerBean);
                FirebaseEventLogger.builderForContext(getContext())
                        .setItemName("Home_TopBanner" + position + "_" + bannerBean.getName())
                        .addBean(bannerBean)
                        .setEventName("select_content")
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else {//是一个produce
            try {
                VmCategoryBean.GoodListBean product = (VmCategoryBean.GoodListBean) items.get(position).data;
                Product mProduct = new Product();
                mProduct.setId("" + product.goods_id);
                mProduct.setName(product.goods_title);
                // The position is the one-based row and counts banners: the first product below
                // two banners reports 3.
                mProduct.setPosition(position+1);
                String screenName;
                String action;
                // With the keyword "boots" and goods_id 42, the screen is "Search - boots" and the
                // action is "Search_boots_Goods_42"; channel mode uses the channel name instead.
                if (!TextUtil.isEmpty(searchKeyword)) {
                    screenName = "Search - " + searchKeyword;
                    action = "Search_" + searchKeyword +"_Goods_" + product.goods_id;
                } else {
                    screenName = "Channel - " + channelName;
                    action = "Channel_" + channelName +"_Goods_" + product.goods_id;
                }
                GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product List", "List - Product Tab", "List - Product Tab");
                FirebaseEventLogger.builderForContext(getContext())
                        .setItems(FirebaseEventLogger.builder()
                                .setItemName(product.goods_title)
                                .setItemId(product.goods_id)
                                .setCurrency("USD")
                                .setPrice(product.shop_price)
                                .toBundle())
                        .setItemName(action)
                        .setEventName("select_content")
                        .build();

                //统计商品点击埋点
                GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(), screenName, mProduct);

                Intent intent = new Intent(BaseApplication.getInstance(), ProductDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("productId", NumberUtil.convert(Integer.valueOf(product.goods_id)));
                intent.putExtra("productWid", NumberUtil.convert(Integer.valueOf(product.wid)));
                intent.putExtra("SHARE_IMAGE_URL", product.goods_img);
                // The flag is "search_" followed by the keyword in both modes.
                intent.putExtra("open_product_detail_flag", "search_"+searchKeyword);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only a MainActivity host gets the product-list empty layout; every other host gets the
     * search layout.
     */
    public View createEmptyView(LayoutInflater inflater) {
        if (getActivity() instanceof MainActivity) {
            return inflater.inflate(R.layout.empty_product_list, null);
        } else {
            return inflater.inflate(R.layout.empty_product_search,null);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeExchange(EventExchangeCurrent event) {
        // Rebinds the rows when the exchange rate changes, once the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStatusChange(int status) {
        if (listener != null) {
            if (status == 4098) {
                listener.showScrollButton(false);
            } else if (status == 4099) {
                listener.showScrollButton(true);
            }
        } else {
            super.onStatusChange(status);
        }
    }


    @Override
    public boolean isLoadEnabled() {
        // Load more is always on; whether it keeps firing is governed by loadMoreComplete and
        // loadMoreEnd in the observer.
        return true;
    }

    ////////////////////////////////////////////////////////////
    //"商品列表"页的数据请求
    ////////////////////////////////////////////////////////////
    class ProductResultObserver extends ResultObserver<NetResult<ProductBean>> {
        boolean refresh;

        /**
         * showErrorTip goes to ResultObserver; refresh only decides whether onRequestStart shows
         * the loading view.
         */
        public ProductResultObserver(Context ctx, boolean showErrorTip,boolean refresh) {
            super(ctx, showErrorTip);
            this.refresh = refresh;
        }

        @Override
        public void onRequestStart() {
            super.onRequestStart();
            if (this.refresh) {
                pageState.showLoading();
            }
        }

        @Override
        public void onSuccess(NetResult<ProductBean> result) {

            try {
                // Content is shown before success is checked, so an unsuccessful result keeps the
                // list on screen and only shows its message.
                pageState.showContent();
                if (result.isSuccess()) {
                    appendProducts(result.result);
                    adapter.notifyDataSetChanged();
                    // A page with goods re-arms load more; a missing or empty goods list tells the
                    // adapter there are no further pages, so load more stops firing.
                    if(result.result.goodList != null && result.result.goodList.size()!= 0){
                        adapter.loadMoreComplete();
                    }else {
                        adapter.loadMoreEnd();
                    }
                    int currentPage = pageIndex;
                } else {
                    result.showMessage(context);
                }


            } catch (Exception e) {
                // Any exception here is printed, and the load-more state is left as it was.
                e.printStackTrace();

            }
        }



        @Override
        public void onError(Throwable e) {
            // Stops the swipe indicator, marks the load-more attempt as failed, shows a toast and
            // switches to the network error view.
            super.onError(e);
            try {
                swipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreFail();
                Toast.makeText(context,R.string.request_failed, Toast.LENGTH_LONG).show();
                pageState.showNetworkError();
                pageState.hideLoading();
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            // RxJava delivers either onComplete or onError, never both, so each path stops the
            // swipe indicator on its own.
            super.onComplete();
            try {
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
