/*
 * Shows one store's products in a two-column staggered grid with paged loading, plus a cart badge
 * in the toolbar. onCreate reads storeId from the bundle and requests page 1 through the base
 * presenter, cast to ProductPresenter. The response arrives in onProductsResult and passes through
 * showProducts to showProductList. updateViewState then picks the content, empty or error state
 * and tells the list whether more pages exist. Reaching the end of the list calls onLoadMore,
 * which advances the page field and requests again. The cart count reaches updateCartBadge from
 * CartCountChangeEvent on the main thread and from showCartGoods.
 */
package com.talvara.view.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.view.widget.MultiStateView;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.adapter.banner.SpacingItemDecoration;
import com.talvara.adapter.product.ProductAdapter;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.product.ProductBean;
import com.talvara.bean.product.StoreBean;
import com.talvara.bean.request.product.StoreProductsRequest;
import com.talvara.bean.response.product.StoreProductsResponse;
import com.talvara.event.CartCountChangeEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.remote.session.CartManager;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.user.CartGoodsView;
import com.talvara.view.widget.badge.BadgeFrameLayout;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreDetailActivity extends OldBaseActivity
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, SmartRecyclerView.OnLoadMoreListener, PriceFormatter, CartGoodsView {
    /**
     * Load settings with sample size 2, skipped cache, source disk caching and high priority;
     * backgroundConfig below differs only in the resource passed as override width and height.
     */
    public static final ImageLoadConfig logoConfig = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.mipmap.ic_store_log).setOverrideHeight(R.mipmap.ic_store_log)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    public static final ImageLoadConfig backgroundConfig = new ImageLoadConfig.Builder()
            .setSampleSize(2)
            .setSkipCache(true)
            .setOverrideWidth(R.mipmap.bg_store).setOverrideHeight(R.mipmap.bg_store)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPriority(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    private MultiStateView stateView;
    private BadgeFrameLayout cartBadge;
    private ImageView cartIcon;

    /**
     * Read from the launching bundle key storeId, -1 when absent, and sent unchanged in every
     * product request.
     */
    private int storeId;

    @Inject
    CartPresenter cartPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    private ProductAdapter productAdapter;
    private SmartRecyclerView productList;
    private SpacingItemDecoration spacingDecoration;

    /**
     * Next page to request, starting at 1; only onLoadMore changes it, so the page numbers
     * reported by responses never write back here.
     */
    private int page = 1;

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    /**
     * 刷新商品数据
     *
     * @param result
     */
    @Override
    public void onProductsResult(@NonNull Object result) {
        showProducts((StoreProductsResponse) result);
    }

    /**
     * 初始化商品列表
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_store_detail))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_store_detail))
                .buildScreen();

        // The adapter is built and wired with this activity as price formatter and click target
        // before the list exists, so it can be attached below.
        productAdapter = new ProductAdapter(context);
        productAdapter.setPriceFormatter(this);
        productAdapter.setOnItemClickListener(this);

        stateView = (MultiStateView) findViewById(R.id.multi_state_view);

        productList = (SmartRecyclerView) findViewById(R.id.srv_store_product_list);
        productList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Item spacing of dp_8; its header count is raised to 1 later, once a response carries
        // store info.
        spacingDecoration = new SpacingItemDecoration(true, false, 0, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8));
        productList.addItemDecoration(spacingDecoration);
        productList.setAdapter(productAdapter);
        productList.setAutoLoadMoreEnable(true);
        productList.setOnRecycleViewLoadMoreListener(this);

        // Must be read before loadProducts, which sends storeId in the request; the bundle title
        // holds until a response carries a non-empty store name.
        storeId = getBundle().getInt("storeId", -1);
        setTitle(getBundle().getString("storeName", ""));

        cartPresenter.setLockView(this);
        stateView.showLoading();
        loadProducts();
    }

    /**
     * Builds the request from the current page and storeId fields, so callers set page first; the
     * cast assumes the base presenter is a ProductPresenter.
     */
    private void loadProducts() {
        ((ProductPresenter) super.presenter).loadStoreProducts(
                new StoreProductsRequest(page, storeId));
    }



    /**
     * 增加消息提示
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart icon sits in a custom action view, so its clicks reach onClick through the
        // listener set here rather than through onMenuItemClick.
        View view = LayoutUtil.inflate2(this, R.layout.menu_cart_main);
        cartIcon = (ImageView) view.findViewById(R.id.ib_cart);
        cartIcon.setOnClickListener(this);

        cartBadge = (BadgeFrameLayout) view.findViewById(R.id.bfl_cart_num);
        menu.findItem(R.id.action_cart).setActionView(view);
        // The cart is requested only after cartBadge exists, so updateCartBadge has a view to
        // write to.
        CartManager.getInstance().loadCart(this, false);
        return true;
    }

    /**
     * 搜索框
     *
     * @param itemId
     * @param menuItem
     * @return
     */
    @Override
    public boolean onMenuItemClick(@IdRes final int itemId, @NonNull final MenuItem menuItem) {
        switch (itemId) {
            case R.id.action_search:
                openActivity(SearchActivity.class);
                return true;
            case R.id.ib_cart:
                // The cart id is consumed without action; the icon's own listener opens the cart.
                return true;
        }
        return false;
    }

    /**
     * cartBadge is null until the options menu is built, so counts that arrive earlier are
     * dropped. Counts above 99 show 99+, e.g. 150 gives 99+ and 7 gives the formatted 7; zero or
     * negative clears the badge.
     */
    private void updateCartBadge(int count) {
        if (cartBadge != null) {
            if (count > 0) {
                cartBadge.setBadgeText(count > 99 ? "99+" : NumberUtil.format(count));
            } else {
                cartBadge.clearBadge();
            }
        }
    }

    /**
     * 购物车数量变化，刷新角标
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        updateCartBadge(event.count);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_cart:
                openActivity(CartActivity.class);
                break;
        }
    }

    /**
     * 显示商品列表
     *
     * @param response
     */
    public void showProducts(@NonNull StoreProductsResponse response) {
        // Defaults of page 1 of 1 apply when the response is null, so the list counts as fully
        // loaded with no more pages. These locals hide the page field, which this method never
        // updates.
        int page = 1, pageCount = 1;
        List<ProductBean> productList = null;
        if (response != null) {
            pageCount = response.getPageCount();
            page = response.getCurrentPage();
            productList = response.getResult();
            StoreBean storeInfo = response.getStoreInfo();
            if (storeInfo != null) {
                // One header is counted for spacing whenever store info is present, matching the
                // store info handed to the adapter below.
                spacingDecoration.setHeaderCount(1);
                String storeName = storeInfo.getName();
                // The bundle title is kept when the response name is null or a null string.
                if (!StringUtil.isNullOrNullString(storeName)) {
                    setTitle(storeName);
                }
                productAdapter.setStoreInfo(storeInfo);
            }
        }

        showProductList(productList, page, pageCount);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Error code 201 is handled as a finished load, so an empty adapter shows the empty state;
        // any other code shows error unless items are already listed. Both cases turn off further
        // load-more.
        if (errCode == 201) {
            updateViewState(true, false);
        } else {
            updateViewState(false, false);
        }
    }

    public final void showProductList(List<ProductBean> productList, int page, int pageCount) {
        if (productAdapter != null) {
            // A null or empty list leaves the adapter untouched; page 1 replaces the items and
            // later pages append.
            if (productList != null && productList.size() > 0) {
                if (page == 1) {
                    productAdapter.setItems(productList);
                } else {
                    productAdapter.addItems(productList);
                }
                productAdapter.notifyDataSetChanged();
            }
        }

        // E.g. page 2 of 3 gives true and keeps auto load-more on, while page 3 of 3 gives false.
        boolean hasMore = page < pageCount;  //是否有更多数据
        updateViewState(true, hasMore);
    }

    /**
     * Existing items take priority, so a failed later page still shows content. The empty state
     * shows only when the load finished with no items; otherwise error.
     */
    private void updateViewState(boolean dataLoaded, boolean hasMore) {
        //切换ViewState
        if (productAdapter != null && productAdapter.getItemCount() > 0) {
            stateView.showContent();
        } else if (productAdapter != null && dataLoaded && productAdapter.getItemCount() <= 0) {
            stateView.showEmpty();
        } else {
            stateView.showError();
        }

        productList.setLoadMoreFinish(hasMore);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so loadProducts sends the next page number.
        page++;
        loadProducts();
    }

    /**
     * 更新购物车
     *
     * @param goodsList
     * @param totalGoodsCount
     */
    @Override
    public void showCartGoods(@NonNull List<List<CartGoodsBean>> goodsList, int totalGoodsCount) {
        updateCartBadge(totalGoodsCount);
    }

    /**
     * 加入购物车报错提醒
     *
     * @param errCode
     * @param errMsg
     */
    @Override
    public void showCartError(int errCode, String errMsg) {

    }

    /**
     * 查看商品详情，跳转页面
     *
     * @param itemView
     * @param position
     */
    @Override
    public void onItemClick(View itemView, int position) {
        ProductBean product = productAdapter.getProduct(position);
        if (product != null) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            // Ids are passed as strings formatted by NumberUtil, together with the goods image
            // URL.
            intent.putExtra("productId", NumberUtil.format(product.getGoods_id()));
            intent.putExtra("productWid", NumberUtil.format(product.getWid()));
            intent.putExtra("SHARE_IMAGE_URL", product.getGoods_img());
            startActivity(intent);
        }
    }

    @Override
    public String formatPrice(double price) {
        // Delegates to the presenter, so adapter prices use the presenter's formatting; this
        // assumes it is a ProductPresenter.
        return ((ProductPresenter) super.presenter).formatPrice(price);
    }
}
