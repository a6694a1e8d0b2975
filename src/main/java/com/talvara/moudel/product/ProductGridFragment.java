/*
 * Shows the products of one channel or one search keyword in a two-column staggered grid, built on
 * a base list fragment whose hooks it fills in. The fragment arguments are read during
 * loading-dialog setup and decide the mode, the page size and the gender. hasMore sends a products
 * request or a search request through the presenter, and the choice depends on searchKeyword. The
 * first request reads only the cache and schedules a refresh half a second later. Results come
 * back through onSuccess or onError2, and onDataResponse adds banners to page 1, reports
 * impressions and passes the list to setData.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.adapter.product.ProductListAdapter;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.ProductBannerBean;
import com.talvara.bean.product.ProductBean;
import com.talvara.bean.request.product.ProductsRequest;
import com.talvara.bean.request.product.SearchRequest;
import com.talvara.bean.response.product.ProductsResponse;
import com.talvara.callback.BannerView;
import com.talvara.callback.PageListener;
import com.talvara.callback.PriceFormatter;
import com.talvara.enums.Gender;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.util.DeepLinkHandler;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.product.ProductChannelActivity;
import com.talvara.view.activity.product.ProductSearchResultActivity;
import com.talvara.view.fragment.base.BaseListFragment;
import com.talvara.view.fragment.home.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品列表
 */
public class ProductGridFragment extends BaseListFragment implements Keyed, PriceFormatter, BannerView {
    /**
     * A non-empty keyword puts the fragment in search mode for hasMore and for the no-data rule in
     * onDataResponse; readArguments defaults it to an empty string.
     */
    private String searchKeyword;
    private String channelId;
    /**
     * Picks the analytics labels: when TextUtil.isNullString accepts it, screens are labelled as
     * search, otherwise as channel.
     */
    private String channelName;
    /**
     * Sets the page size (20 with the floating button, 100 without) and whether createFloatingView
     * builds the button at all.
     */
    private boolean containFab = false;
    /**
     * Sent as the sex of channel requests; readArguments replaces a missing GENDER with NORMAL, so
     * the request never carries null.
     */
    private Gender gender = Gender.NORMAL;
    //是否界面创建了
    private boolean viewCreated = false;
    /**
     * Set only when the host context implements PageListener; when present, it takes the scroll
     * button over from the base class in animateFab.
     */
    private PageListener listener;

    /**
     * True until the first hasMore call, which reads only the cache and schedules the follow-up
     * refresh; after that, requests are no longer cache-only.
     */
    private boolean firstLoad = true;
    /**
     * Never changed in this class; isPreloadEnabled reports it to the base class.
     */
    boolean loadOnStart = true;

    ///////////////////////////////////////////////////////////////////////////
    // Fragment生命周期
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PageListener) {
            this.listener = (PageListener) context;
        }
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        // Requests go out even offline; the list refreshes itself after the cached first page.
        setUseCache(false);
        ((ProductListAdapter) adapter).setItemListener(this);
        readArguments();
        // Must run after readArguments because it depends on containFab; for example, a search
        // grid with a floating button asks for 20 items per page.
        pageSize = containFab ? 20 : 100;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the rows on every start, and is skipped while the adapter does not exist yet.
        if (adapter != null) {
            ((ProductListAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected boolean useEventBus() {
        return true;
    }

    @Override
    public Object getAdapter() {
        // Each call builds a new ProductListAdapter bound to the current activity.
        return createProductAdapter();
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean isPreloadEnabled() {
        return loadOnStart;
    }

    public ProductListAdapter createProductAdapter() {
        return new ProductListAdapter(getActivity());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SpacingItemDecoration(ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
    }

    /**
     * Copies the mode-defining arguments into fields; with no arguments the fields keep their
     * initial values, and only the gender fallback below still applies.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            channelId = args.getString("CHANNEL_ID", "");
            searchKeyword = args.getString("SEARCH_KEYWORD", "");
            channelName = args.getString("CHANNEL_NAME", "");
            containFab = args.getBoolean("CONTAIN_FAB", false);
            // getSerializable returns null when GENDER is absent, and the check below turns that
            // into NORMAL.
            gender = (Gender) args.getSerializable("GENDER");
            Logger.debug("sendRequest>>>>"
                    + "channelId=" + channelId
                    + ",searchKeyword=" + ""
                    + ",channelName=" + channelName + searchKeyword);
        }

        if (gender == null) {
            gender = Gender.NORMAL;
        }
    }

    @Override
    public void onItemClicked(View view, Object item, int position) {
        onProductClick(view, (ProductBean) item, position);
    }

    @Override
    public void onSuccess(@NonNull Object response) {
        onDataResponse((ProductsResponse) response);
    }


    /**
     * Banner rows and product rows share one list: a ProductBannerBean is tracked as a banner
     * click and goes no further, and any other item is tracked and opens ProductDetailActivity.
     */
    public void onProductClick(View view, final ProductBean item, int position) {
        Logger.dump("item", item);
        if (item instanceof ProductBannerBean) {
            // Any failure while building or tracking the banner is printed and swallowed, so a
            // banner click never reaches the product path.
            try {
                BannerBean bannerBean = ((ProductBannerBean) item).createBanner();
                DeepLinkHandler.trackBannerClick((OldBaseActivity) getActivity(), BannerType.HomeBanner_SPECIAL_BANNER, "HomeBanner",
                        position, bannerBean);
                FirebaseEventLogger.builderForContext(context)
                        .setItemName("Home_TopBanner" + position + "_" + bannerBean.getName())
                        .addBean(bannerBean)
                        .setEventName("select_content")
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The tracked position is a page number rather than the row: with pageIndex 2, every
        // clicked product reports position 3.
        int currentPage = pageIndex + 1;
        Product mProduct = new Product();
        mProduct.setId("" + item.getGoods_id());
        mProduct.setName(item.getGoods_title());
        mProduct.setCategory(item.getCat_name());
        mProduct.setPosition(currentPage);
        String screenName;
        String action;
        // With a channel name "Shoes", the screen is "Channel - Shoes" and the action is
        // "Channel_Shoes_Goods"; without one, the keyword fills the same slots.
        if (TextUtil.isNullString(channelName)) {
            screenName = "Search - " + searchKeyword;
            action = "Search_" + searchKeyword + "_Goods";
        } else {
            screenName = "Channel - " + channelName;
            action = "Channel_" + channelName + "_Goods";
        }
        GoogleAnalyticsHelper.getInstance().sendEvent(context, "Product List", "List - Product Tab", "List - Product Tab");
        // The event name embeds channelName, so each channel logs under its own name, and the item
        // price is always tagged as USD.
        FirebaseEventLogger.builderForContext(context)
                .setItemList(channelName)
                .setItems(FirebaseEventLogger.builder()
                        .setItemCategory(item.getCat_name())
                        .setItemName(item.getGoods_title())
                        .setItemId(item.getGoods_id())
                        .setCurrency("USD")
                        .setPrice(item.getShop_price())
                        .toBundle())
                .setItemName(action)
                .setEventName("home_goods_" + channelName)
                .build();

        Logger.debug("点击主页channel列表或搜索列表中的商品,goods id:"
                + item.getGoods_id() + ",title:" + item.getGoods_title() + ",cat name:" + item.getCat_name()
                + ",currentPage:" + currentPage + ",screenName:" + screenName);
        GoogleAnalyticsHelper.getInstance().sendProductClick(context, screenName, mProduct);
        Intent intent = new Intent(BaseApplication.getInstance(), ProductDetailActivity.class);
        // CLEAR_TOP reuses a detail screen already in the task, dropping the screens above it,
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("productId", NumberUtil.convert(Integer.valueOf(item.getGoods_id())));
        intent.putExtra("productWid", NumberUtil.convert(Integer.valueOf(item.getWid())));
        intent.putExtra("SHARE_IMAGE_URL", item.getGoods_img());
        startActivity(intent);
    }

    @Override
    public boolean hasMore() {
        if (TextUtil.isEmpty(searchKeyword)) {//非搜索模式
            ProductsRequest request = new ProductsRequest();
            request.setId(channelId);
            request.setOnlyReadCache(firstLoad);
            // Only page 1 responses are written to the cache.
            request.setSaveCache(pageIndex == 1);
            request.setPage(pageIndex);
            request.setPage_size(pageSize);
            request.setSex(gender);
            ((ProductPresenter) presenter).loadProducts(request);
        } else {
            SearchRequest request = new SearchRequest();
            request.setPage(pageIndex);
            request.setKeyword(searchKeyword);
            request.setSaveCache(pageIndex == 1);
            request.setPage_size(pageSize);
            request.setOnlyReadCache(firstLoad);
            ((ProductPresenter) presenter).searchProducts(request);
        }
        // After the cache-only request, a refresh 500 ms later fetches fresh data; firstLoad is
        // cleared first, so no later hasMore call is cache-only or schedules another refresh.
        if (firstLoad) {
            firstLoad = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProductGridFragment.this.onRefresh();
                }
            }, 500);
        }
        return true;
    }

    @Override
    public View createNoDataView(LayoutInflater inflater) {
        // The host activity picks the empty layout: channel and main hosts get the product-list
        // layout, search hosts get the search layout, and any other host gets the base default.
        if (getActivity() instanceof ProductChannelActivity
                || getActivity() instanceof MainActivity) {
            return inflater.inflate(R.layout.empty_product_list, null);
        } else if (getActivity() instanceof ProductSearchActivity
                || getActivity() instanceof ProductSearchResultActivity) {
            return inflater.inflate(R.layout.empty_product_search, null);
        }
        return super.createNoDataView(inflater);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        // The empty state and the no-data state share one view, chosen by createNoDataView.
        return createNoDataView(layoutInflater);
    }

    @Override
    public View createNetworkErrorView(LayoutInflater inflater) {
        return super.createNetworkErrorView(inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeRateChanged(EventExchangeCurrent event) {
        Logger.debug("onExchangeRateChanged>>>>>>>event=" + event);
        try {
            ((ProductListAdapter) adapter).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void animateFab(int status) {
        if (listener != null) {
            if (status == 4098) {
                listener.showScrollButton(false);
            } else if (status == 4099) {
                listener.showScrollButton(true);
            }
        } else {
            super.animateFab(status);
        }
    }

    @Override
    protected View createFloatingView() {
        // Builds no floating view when there are no arguments or CONTAIN_FAB was false.
        if (getArguments() == null || !containFab) {
            return null;
        }
        return super.createFloatingView();
    }


    @Override
    public String getKey() {
        if (getArguments() != null) {
            return getArguments().getString("CHANNEL_NAME");
        } else {
            return getClass().getSimpleName();
        }
    }

    /**
     * When the response is null, pageCount stays 1 and products stays null, and setData receives
     * them as they are.
     */
    public void onDataResponse(@NonNull ProductsResponse productsResponse) {
        Logger.debug("onSuccess>>>>productsResponse=" + productsResponse);
        int pageCount = 1;
        List<ProductBean> products = null;
        if (productsResponse != null) {
            pageCount = productsResponse.getPageCount();
            products = productsResponse.getResult();
            if (products != null) {
                if (pageIndex == 1) {
                    // On page 1 the banners are placed ahead of the products in the response's own
                    // list, so they are also counted in the impressions below.
                    products.addAll(0, productsResponse.bannerResponses);
                }
                List<Product> moeProducts = new ArrayList<>();
                for (ProductBean item : products) {
                    Product mProduct = new Product();
                    mProduct.setId("" + item.getGoods_id());
                    mProduct.setName(item.getGoods_title());
                    mProduct.setCategory(item.getCat_name());
                    // Impressions also use the page number as the position: every item on page 3
                    // reports 3.
                    mProduct.setPosition(pageIndex);
                    moeProducts.add(mProduct);
                }
                String screenName = null;
                if (TextUtil.isNullString(channelName)) {
                    screenName = "Search - " + searchKeyword;
                } else {
                    screenName = "Channel - " + channelName;
                }
                // One impression batch is sent per response, labelled by the same
                // channel-or-search rule used for clicks.
                GoogleAnalyticsHelper.getInstance().sendProductImpressions(context, screenName, moeProducts);
            }
        }


        // Only an empty first page of a search clears the list, so the no-data view shows. Empty
        // channel pages and later empty pages go to setData without clearing.
        boolean showNoData = products == null || products.size() == 0;

        showNoData = showNoData && !TextUtil.isEmpty(searchKeyword) && pageIndex == 1;
        setData(products, pageCount, showNoData);
    }

    @Override
    public void onError2(int statusCode, String statusMessage) {
        // Status 201 goes to setData with no items and one page; every other status counts as a
        // load failure.
        if (statusCode == 201) {
            setData(null, 1);
        } else {
            onLoadFailure();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus error) {
        // A reconnect while content is showing moves the page to state 18; disconnects, and
        // reconnects in any other state, change nothing.
        if (error != null && error.connected && isContentState()) {//网络链接成功
            setState(18);
        }
    }

    @Override
    public String formatPrice(double price) {
        // Prices for the list are formatted by the presenter, which must be a ProductPresenter.
        return ((ProductPresenter) presenter).formatPrice(price);
    }
}
