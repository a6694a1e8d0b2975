/*
 * Shows a paged two-column product grid inside CategoryDetailActivity. It fetches either a
 * category listing, using the activity's filters, price range and sort order, or a keyword search
 * from the GUIDE banner in the intent, as the activity's mode decides. When the view is created,
 * the extras are read, the views are wired and page 1 is requested. Pull-to-refresh resets to page
 * 1, and load-more asks for the next page until the server's page count is passed. Both paths
 * share currentPage, totalPages and mList, which the adapter renders in place, and each successful
 * page rebuilds the filter list and sends impression events.
 */
package com.talvara.moudel.categroy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.view.widget.RecyclerScrollListener;
import com.talvara.R;
import com.talvara.callback.PageListener;
import com.talvara.base.BaseFragment2;
import com.talvara.base.StateLayout;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.CategoryNewBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.activity.CategoryDetailActivity;
import com.talvara.moudel.categroy.adapter.GoodListAdapter;
import com.talvara.moudel.home.adapter.SpacingItemDecoration;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppsFlyerHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分类详情，商品列表
 *
 */
public class CategoryProductFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Number of the next page to request, not the last one loaded: it starts at 1 and each
     * non-empty successful response increments it, so after two pages it is 3.
     */
    private int currentPage = 1;// 起始分页
    /**
     * Sent as page_size; the search path compares each response's item count with it to decide
     * whether more pages remain.
     */
    private int pageSize = 20;// 每页数量
    /**
     * Page count reported by the last successful response; onLoadMoreRequested stops paging once
     * currentPage exceeds it.
     */
    private int totalPages = 0;// 总分页
    /**
     * The adapter is built on this very list, so it is only ever cleared and appended to, followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<CategoryNewBean.GoodListBean> mList = new LinkedList<>();
    /**
     * Filter groups rebuilt from each successful response and handed out through getFilterList;
     * null until the first success.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> filterList;
    private GoodListAdapter productAdapter;
    private StaggeredGridLayoutManager layoutManager;

    private String categoryName;
    private String categoryId;
    private BannerBean guideBanner;
    /**
     * The host activity, cast in onViewCreated; it supplies the mode, filters, price range and
     * sort position, and is checked for isFinishing before loads and clicks.
     */
    private CategoryDetailActivity categoryActivity;

    private PageListener pageListener;
    private View networkErrorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null)
            return;

        // Set only when the attached context implements PageListener; otherwise it stays null, so
        // every use below is null-checked and the scroll button is never toggled.
        if (context instanceof PageListener) {
            pageListener = (PageListener) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the activity must be cast before readIntentExtras and loadData use it,
        // and initViews must create the adapter before loadData's callbacks touch it. Any
        // exception here is only printed, leaving the fragment without wired views or data.
        try {
            categoryActivity = (CategoryDetailActivity) getActivity();
            readIntentExtras();
            initViews();
            loadData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or finishing activity makes this a no-op, so no request starts for a closing
     * screen.
     */
    private void loadData(boolean isShowLoading){
        if (categoryActivity == null || categoryActivity.isFinishing()){
            return;
        }
        if(categoryActivity.isCategoryMode()) {
            loadCategoryProducts(isShowLoading);
        } else {
            loadSearchProducts(isShowLoading);
        }

    }

    private void readIntentExtras() {
        // Reads the category name and id and the serialized GUIDE banner; the banner's url later
        // serves as the search keyword, and the name labels analytics events and the detail-screen
        // flag.
        if (categoryActivity.getIntent() != null) {
            categoryName = getActivity().getIntent().getStringExtra(
                    "CAT_NAME");
            categoryId = getActivity().getIntent()
                    .getStringExtra("CAT_ID");
            guideBanner = (BannerBean) getActivity().getIntent().getSerializableExtra("GUIDE");
        }
    }


    public void scrollToPosition(int position) {
        // Called by the host; does nothing before the recycler view exists.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Returns the same list instance that buildFilterList refills, so callers see it change after
     * each successful page; null before the first success.
     */
    public List<com.chad.library.adapter.base.entity.MultiItemEntity> getFilterList(){
        return filterList;
    }

    public void initViews() {
        // The empty state uses the empty_product_search layout, whose text_no_data view showNoData
        // fills in.
        stateLayout.addStateView(StateLayout.STATE_EMPTY,R.layout.empty_product_search);
        // Retry button of the error state; onClick reloads with the loading view shown.
        findView(R.id.errorStateButton).setOnClickListener(this);
        networkErrorView = findView(R.id.tv_net_work_interruption);
        // The network-interruption notice opens the system settings screen so the user can
        // reconnect.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        productAdapter = new GoodListAdapter(R.layout.include_item_product, mList);
        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to close gaps.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        initRecyclerView();

        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(false);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(productAdapter);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is bound to the recycler view so the adapter calls onLoadMoreRequested as the
        // end of the grid is reached.
        productAdapter.setOnLoadMoreListener(this, recyclerView);
        productAdapter.setOnItemClickListener(this);
        // The loading view shows at once; loadData(true) shows it again when the request starts.
        stateLayout.showLoading();

        // The scroll button appears only when there are items to scroll through, and hides on the
        // listener's hide callback.
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {

            @Override
            public void onHide() {
                if (pageListener != null) {
                    pageListener.showScrollButton(false);
                }
            }

            @Override
            public void onShow() {
                if (mList != null && mList.size() > 0) {
                    if (pageListener != null) {
                        pageListener.showScrollButton(true);
                    }
                }
            }
        });
    }

    public void loadCategoryProducts(final boolean isShowLoading) {

        // When offline with nothing shown yet, the error and network-interruption views replace
        // the grid and no request is sent; with items already listed the request still goes out
        // and a failure ends in loadMoreFail.
        if (!NetworkUtil.checkNetworkAndNotify(true) && !hasGoods()) {
            stateLayout.showError();
            stateLayout.showNetworkInterruption();
            return;
        }

        RequestParam params = new RequestParam();
        // The activity's filter map is sent as a JSON body under the key "filter"; if building it
        // throws, the body is an empty object and the other parameters still apply.
        JSONObject filterJson = new JSONObject();
        try {
            filterJson.put("filter", new JSONObject(categoryActivity.getFilterMap()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setJson(filterJson.toString());
        params.put("price", categoryActivity.getPriceRange());
        params.put("cat_id", categoryId);
        params.put("order_by", categoryActivity.getSortPosition());
        // currentPage is read as the request is built, so a refresh must reset it to 1 before
        // calling loadData.
        params.put("page", currentPage);
        params.put("page_size", pageSize);
        ApiClient.getProductApi()
                .requestCategoryProductList(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<CategoryNewBean>>(getContext(), false, CategoryNewBean.class) {

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        if (isShowLoading) {
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    public void onResult(NetResult<CategoryNewBean> dataObject) {
                        // The content view is shown for every response, failures included, before
                        // the grid or the empty view is chosen below.
                        stateLayout.showContent();

                        if (dataObject.isSuccess()) {
                            // totalPages and the filter list are taken from every successful
                            // response, even an empty one.
                            totalPages = dataObject.result.pageCount;
                            buildFilterList(dataObject.result.filter);
                            if (dataObject.result.goodList.size() == 0) {
                                Logger.debug("listdev", "goodList.size=========");
                                // An empty page after items were already appended means the list
                                // has ended; an empty first page clears the grid and shows the
                                // no-data view.
                                if (hasGoods() && currentPage > 1) {
                                    Logger.debug("listdev", "goodList.size=========");
                                    productAdapter.loadMoreEnd();
                                } else {
                                    Logger.debug("listdev", "1111111111");
                                    mList.clear();
                                    productAdapter.notifyDataSetChanged();
                                    showNoData();
                                }
                            } else {
                                // Page 1 (first load or refresh) replaces the list and re-enables
                                // load-more, which onRefresh turned off while the first page
                                // loads.
                                if (currentPage == 1) {
                                    productAdapter.setEnableLoadMore(true);
                                    mList.clear();
                                }
                                mList.addAll(dataObject.result.goodList);
                                productAdapter.notifyDataSetChanged();
                                // The counter advances only after a non-empty page, so a failed or
                                // empty response leaves the same page to be requested again.
                                currentPage++;
                                if (dataObject.result.goodList.size() != 0) {
                                    Logger.debug("listdev", "loadMoreComplete");
                                    productAdapter.loadMoreComplete();
                                } else {
                                    Logger.debug("listdev", "loadMoreEnd");
                                    productAdapter.loadMoreEnd();
                                }

                                trackListImpressions();
                            }

                        } else {
                            // Status 202 is treated as no results; any other failure shows the
                            // server message and marks the load-more footer failed.
                            if (dataObject.statusCode == 202) {
                                showNoData();
                            } else {
                                dataObject.showMessage(CategoryProductFragment.this.getContext());
                                productAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava delivers either onError or onComplete, never both, so the refresh
                        // spinner is stopped in each.
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        // With nothing listed, a failure replaces the grid with the error views;
                        // with items already shown, only the load-more attempt is marked failed
                        // and the list stays.
                        if (!hasGoods()) {
                            stateLayout.showError();
                            stateLayout.showNetworkInterruption();
                        } else {
                            productAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.setRefreshing(false);
                    }

                });

    }

    public void loadSearchProducts(final boolean isShowLoading) {

        if (!NetworkUtil.checkNetworkAndNotify(true) && !hasGoods()) {
            stateLayout.showError();
            stateLayout.showNetworkInterruption();
            return;
        }
        // Without the GUIDE banner there is no keyword, so no request is sent and the current view
        // stays as it is.
        if (guideBanner == null) {
            return;
        }
        RequestParam params = new RequestParam();
        // Only the keyword and paging are sent; filters, price and sort order do not apply to
        // search.
        params.put("keyword", guideBanner.url);
        params.put("page", currentPage);
        params.put("page_size", pageSize);
        ApiClient.getProductApi()
                .requestSearch(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<CategoryNewBean>>(getContext(), false, CategoryNewBean.class) {

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        if (isShowLoading) {
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    public void onResult(NetResult<CategoryNewBean> dataObject) {
                        stateLayout.showContent();

                        if (dataObject.isSuccess()) {
                            totalPages = dataObject.result.pageCount;
                            buildFilterList(dataObject.result.filter);
                            if (dataObject.result.goodList.size() == 0) {
                                Logger.debug("listdev", "goodList.size=========");
                                if (hasGoods() && currentPage > 1) {
                                    Logger.debug("listdev", "2222222222");
                                    productAdapter.loadMoreEnd();
                                } else {
                                    Logger.debug("listdev", "1111111111");
                                    mList.clear();
                                    productAdapter.notifyDataSetChanged();
                                    showNoData();
                                }
                            } else {
                                if (currentPage == 1) {
                                    productAdapter.setEnableLoadMore(true);
                                    mList.clear();
                                }
                                mList.addAll(dataObject.result.goodList);
                                productAdapter.notifyDataSetChanged();
                                currentPage++;
                                // A short page ends paging here: 20 items keeps load-more on,
                                // while 7 items calls loadMoreEnd at once without waiting for
                                // totalPages.
                                if (dataObject.result.goodList.size() == pageSize) {
                                    Logger.debug("listdev", "loadMoreComplete");
                                    productAdapter.loadMoreComplete();
                                } else {
                                    Logger.debug("listdev", "loadMoreEnd");
                                    productAdapter.loadMoreEnd();
                                }
                                trackListImpressions();
                            }
                        } else {
                            if (dataObject.statusCode == 202) {
                                showNoData();
                            } else {
                                dataObject.showMessage(CategoryProductFragment.this.getContext());
                                productAdapter.loadMoreFail();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                        if (!hasGoods()) {
                            stateLayout.showError();
                            stateLayout.showNetworkInterruption();
                        } else {
                            productAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.setRefreshing(false);
                    }
                });


    }

    private boolean hasGoods() {
        // True only when the adapter exists and reports more than one row; a count of 0 or 1
        // counts as empty, which decides between the full error views and a load-more failure.
        return !(productAdapter == null || productAdapter.getItemCount() <= 1);
    }

    private void  showNoData(){
        if (categoryActivity == null || categoryActivity.isFinishing()){
            return;
        }
        // The empty view comes from the addStateView call in initViews, so this must not run
        // before initViews.
        TextView textView = (TextView) stateLayout.getStateView(StateLayout.STATE_EMPTY).findViewById(R.id.text_no_data);
        textView.setText(getActivity().getResources().getString(R.string.no_filte_data));
        stateLayout.showEmpty();
    }

    /**
     * Reuses the list instance so holders of getFilterList see the new content. A null filterBeans
     * leaves it empty; otherwise a Price entry comes first, followed by each filter group in
     * server order.
     */
    private void buildFilterList(List<CategoryNewBean.FilterBean> filterBeans) {
        if (filterList != null) {
            filterList.clear();
        } else {
            filterList = new LinkedList<>();
        }

        if (filterBeans != null) {
            filterList.add(new CategoryNewBean.FilterBean.Price());
            for (int i = 0, len = filterBeans.size(); i < len; i++) {
                CategoryNewBean.FilterBean filterBean = filterBeans.get(i);
                if (filterBean != null && filterBean.search_values != null) {
                    for (int j = 0, size = filterBean.search_values.size(); j < size; j++) {
                        CategoryNewBean.FilterBean.SearchValuesBean searchValue = filterBean.search_values.get(j);
                        // Each value records its group's search_attr_id and starts checked when
                        // the server marked it selected (selected == 1), then is attached to its
                        // group as a sub-item.
                        searchValue.parentId = filterBean.search_attr_id;
                        searchValue.isChecked = searchValue.selected == 1;
                        filterBean.addSubItem(searchValue);
                    }
                }
                filterList.add(filterBean);
            }
        }
    }


    @Override
    public void onRefresh() {
        try {
            // Resetting to page 1 makes the next success replace the list; load-more is disabled
            // so it cannot fire while the refresh is in progress.
            currentPage = 1;
            productAdapter.setEnableLoadMore(false);
            loadData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载下一页，超过总页数时结束加载
    @Override
    public void onLoadMoreRequested() {
        try {
            // currentPage is the next page, so with totalPages 3, pages 1 to 3 load and at
            // currentPage 4 loadMoreEnd ends paging. Before the first success totalPages is 0, so
            // any load-more request ends at once.
            if (currentPage <= totalPages) {
                loadData(false);
            } else {
                if (productAdapter != null) {
                    productAdapter.loadMoreEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (categoryActivity == null || categoryActivity.isFinishing()){
            return;
        }
        try {
            if (mList != null && mList.size() > 0) {
                // The adapter position is used directly as an index into mList. Any exception from
                // tracking or opening, such as a non-numeric id, is printed and nothing opens.
                CategoryNewBean.GoodListBean item = mList.get(position);

                trackProductClick(item);

                openProductDetail(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the error-state retry button is routed here; the network notice has its own
        // listener.
        if (v.getId() == R.id.errorStateButton) {
            try {
                loadData(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到商品详情
     */
    private void openProductDetail(CategoryNewBean.GoodListBean item) {
        if (item != null) {
            // goods_id and wid are parsed with Integer.valueOf, so a non-numeric value throws
            // before startActivity and the catch in onItemClick swallows it. CLEAR_TOP removes
            // activities above an existing detail screen in the task.
            Intent intent = new Intent(BaseApplication.getAppContext(), ProductDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("productId", NumberUtil.valueOf(Integer.valueOf(item.goods_id)));
            intent.putExtra("productWid", NumberUtil.valueOf(Integer.valueOf(item.wid)));

            intent.putExtra("SHARE_IMAGE_URL", item.goods_img); // shareImageUrl
            // Tells the detail screen that the item came from this category's list, e.g.
            // "recommend_category_list_Shoes" for the category Shoes.
            intent.putExtra("open_product_detail_flag","recommend_category_list_"+categoryName);
            startActivity(intent);
        }
    }

    /**
     * 商品点击埋点
     */
    private void trackProductClick(CategoryNewBean.GoodListBean item) {
        if (item != null) {
            // The reported position is the page counter plus one, not the item index: after page 1
            // loads currentPage is 2, so every click then reports 3.
            int position = currentPage + 1;

            // 商品点击事件
            Product product = new Product();
            product.setId(item.goods_id + "");
            product.setName(item.goods_title);
            product.setCategory(categoryName);
            product.setPosition(position);

            Logger.debug("clickdev", "点击指定分类id列表中的商品,goods id:" + item.goods_id
                    + ",title:" + item.goods_title
                    + ",cat name:" + categoryName
                    + ",currentPage:" + position);
            // One tap sends a generic GA event, a GA product click under "Cate - " plus the name,
            // and a Firebase select_content event whose item id joins the category name and goods
            // id.
            GoogleAnalyticsHelper.getInstance().sendEvent(getActivity(),
                    "Product List", "List - Product Tab", "List - Product Tab");
            GoogleAnalyticsHelper.getInstance().sendProductClick(getActivity(),
                    "Cate - " + categoryName, product);

            FirebaseEventLogger.builderForActivity(getActivity())
                    .setItemCategory(categoryName )
                    .setItems(FirebaseEventLogger.builder().setItemCategory((Object) categoryName)
                            .setItemName(item.goods_title)
                            .setItemId(item.goods_id)
                            .setCurrency((Object) "USD")
                            .setPrice(item.shop_price)
                            .toBundle())
                    .setItemId("Category_"+ categoryName + "_Goods_" + item.goods_id)
                    .setEventName("select_content")
                    .build();
        }

    }


    /**
     * 商品曝光埋点
     */
    private void trackListImpressions() {
        // Runs after every non-empty page and reports the whole accumulated list, so earlier pages
        // are sent again; every item gets the already incremented page counter, e.g. 40 items at
        // position 3 after page 2.
        if (mList != null && mList.size() > 0) {
            List firebaseList = new ArrayList<>();
            List<Product> impressions = new ArrayList<>();

            StringBuilder productIdSb = new StringBuilder();
            for (CategoryNewBean.GoodListBean item : mList) {
                // 商品曝光
                Product product = new Product();
                product.setId(item.goods_id + "");
                product.setName(item.goods_title);
                product.setCategory("");
                product.setPosition(currentPage);
                impressions.add(product);
                firebaseList.add(FirebaseEventLogger.builder().setItemCategory((Object) "")
                        .setItemName(item.goods_title)
                        .setItemId(Integer.valueOf(item.goods_id))
                        .setCurrency((Object) "USD")
                        .setPrice(Double.valueOf(item.shop_price))
                        .toBundle());
                // Only items with a goods_sn join the comma-separated id string sent to AppsFlyer,
                // each followed by a comma.
                if (!TextUtil.isEmpty(item.goods_sn)) {
                    productIdSb.append(item.goods_sn).append(",");
                }
            }


            // Firebase view_item_list receives the goods list itself as item bundles; the GA
            // impressions carry an empty category label.
            FirebaseEventLogger.builderForActivity(categoryActivity)
                    .setEventName("view_item_list")
                    .setItemBundles(mList)
                    .build();
            GoogleAnalyticsHelper.getInstance().sendProductImpressions(
                    categoryActivity,
                    "Cate - " + "",
                    impressions
            );

            sendCategoryImpression(mList, productIdSb);
        }

    }


    private void sendCategoryImpression(List<CategoryNewBean.GoodListBean> goodList, StringBuilder productIdSb) {
        if (goodList != null) {
            try {
                String productId = "";
                // Drops the trailing comma, so "A1,B2," becomes "A1,B2"; when no ids were
                // collected nothing is trimmed. The event is tagged with the category name as
                // inner media source, and any exception is only printed.
                if (productIdSb != null && productIdSb.length() > 1) {
                    productId = productIdSb.toString().substring(0, productIdSb.toString().length() - 1);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("af_content_id", productId);
                map.put("af_inner_mediasource",  "category_" + categoryName);
                AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_impression", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
