/*
 * Shows a paged, two-column staggered grid of goods for the category name found in the host
 * activity's intent, and opens a product detail screen when a cell is tapped. onViewCreated wires
 * the grid, pull-to-refresh and load-more to this fragment and makes the first request. onRefresh
 * and onLoadMoreRequested set the shared page counter before calling loadData, whose observer
 * fills or extends goodList and then tells the adapter. goodList is the same list the adapter
 * renders, so it is only ever changed in place.
 */
package com.talvara.moudel.categroy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.product.VmCategoryBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.categroy.adapter.CategoryGoodsAdapter;
import com.talvara.moudel.categroy.adapter.StaggeredSpacingItemDecoration;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class CategoryGoodsFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Backing list handed to the adapter in onViewCreated; replacing it instead of clearing and
     * refilling it would leave the adapter showing the old list.
     */
    List<VmCategoryBean.GoodListBean> goodList = new LinkedList<>();
    CategoryGoodsAdapter productAdapter;
    String categoryName;
    /**
     * One-based page number that is sent with each request; onRefresh resets it to 1,
     * onLoadMoreRequested increments it, and a failed load-more rolls it back.
     */
    int page = 1;
    int pageSize = 20;
    StaggeredGridLayoutManager layoutManager;
    private View netErrorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initStateViews();
        // Read from the host activity's intent and sent as cat_name; getStringExtra gives null
        // when the extra is absent.
        categoryName = getActivity().getIntent().getStringExtra("CAT_NAME");
        productAdapter = new CategoryGoodsAdapter(R.layout.include_item_product, goodList);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout manager does not move items between spans to close
        // gaps after scrolling.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView();
        StaggeredSpacingItemDecoration itemDecoration = new StaggeredSpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(productAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested when the
        // last row scrolls into view.
        productAdapter.setOnLoadMoreListener(this, recyclerView);
        productAdapter.setOnItemClickListener(this);
        // The first load shows no dialog but passes isRefresh true, so the state view shows its
        // loading screen while the list is still empty.
        loadData(false, true);

    }

    public void initStateViews() {

        findView(R.id.errorStateButton).setOnClickListener(this);
        netErrorView = findView(R.id.tv_net_work_interruption);
        // The network-interruption view opens the system settings screen so the user can turn on a
        // connection.
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    public void loadData(final boolean mIsShowDialog, final boolean isRefresh) {

        // Captures the page this call asks for, because page may change again before the response
        // arrives and the callbacks must know which page they are answering.
        final int requestPage = page;
        // With no network, nothing is requested; the spinner is stopped and the error state is
        // shown instead.
        if (NetworkUtil.checkNetworkAndNotify(true)) {
            RequestParam param = new RequestParam();
            param.put("cat_name", categoryName);
            param.put("page", page);
            param.put("page_size", pageSize);
            ApiClient.getProductApi().requestCategoryVirtual(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<VmCategoryBean>>(getContext(), mIsShowDialog, VmCategoryBean.class) {
                        @Override
                        public void showLoading() {
                            super.showLoading();
                            // Only the initial load passes isRefresh true, so pull-to-refresh and
                            // load-more keep the current grid visible instead of a full-screen
                            // loader.
                            if (isRefresh) {
                                stateView.showLoading();
                            }

                        }

                        @Override
                        public void onResult(NetResult<VmCategoryBean> result) {
                            stateView.showContent();
                            if (result.isSuccess()) {
                                // A first-page response replaces the list and turns load-more back
                                // on, undoing the disable set in onRefresh.
                                if (requestPage == 1) {
                                    productAdapter.setEnableLoadMore(true);
                                    goodList.clear();
                                }
                                goodList.addAll(result.result.goodList);
                                // An empty page tells the adapter there is nothing more to load,
                                // so the footer stops requesting further pages.
                                if (result.result.goodList.size() != 0) {
                                    productAdapter.loadMoreComplete();
                                } else {
                                    productAdapter.loadMoreEnd();
                                }
                                productAdapter.notifyDataSetChanged();
                            } else {
                                // Example: a load-more moves page from 2 to 3 and fails, so page
                                // goes back to 2 and the next load-more asks for 3 again. The
                                // check skips the rollback if page has since moved on or if it was
                                // page 1.
                                if (page == requestPage && requestPage > 1) {
                                    page--;
                                }
                                productAdapter.loadMoreComplete();
                                result.showMessage(getContext());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            try {
                                // The catch guards against views that no longer exist when the
                                // response arrives after the fragment's views are gone.
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
                                stateView.showError();
                                stateView.showNetworkError();

                            } catch (Exception ex) {
                                ex.printStackTrace();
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
            stateView.showError();
            stateView.showNetworkError();
        }
    }

    @Override
    public void onRefresh() {
        // Disabling load-more while the refresh runs stops a load-more from incrementing page
        // before page 1 returns; the success path turns it back on.
        page = 1;
        productAdapter.setEnableLoadMore(false);
        loadData(false, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before requesting, so loadData captures the new page number.
        page++;
        loadData(false, false);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.errorStateButton) {
            // The retry button reuses whatever page value is current and shows a loading dialog
            // for the request.
            loadData(true, false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        VmCategoryBean.GoodListBean bean = goodList.get(position);
        Product product = new Product();
        product.setId(bean.goods_id + "");
        product.setName(bean.goods_title);

        product.setCategory(categoryName);

        // Analytics list positions are one-based, while adapter positions start at 0.
        product.setPosition(position + 1);
        String openFlag;
        String fireBaseOpenFlag;
        // Both labels identify the click source for the Google Analytics product click and the
        // Firebase content type; the argument tested here is a fixed literal.
        if (TextUtil.isNullString("vmcategory")) {
            openFlag = "vmcategory - " + bean.goods_id;
            fireBaseOpenFlag = "vmcategory_Goods_" + bean.goods_id;
        } else {
            openFlag = "Channel - " + categoryName;
            fireBaseOpenFlag = "Channel_" + categoryName + "_Goods_" + bean.goods_id;
        }


        GoogleAnalyticsHelper.getInstance().sendEvent(getContext(), "Product List", "List - Product Tab", "List - Product Tab");
        FirebaseEventLogger.builderForContext(getContext())
                .setClickHomeChannelName(categoryName)//channel
                .setItems(FirebaseEventLogger.builder()
                        .setItemCategory(categoryName)//商品类别
                        .setItemName(bean.goods_title)//商品名称
                        .setItemId(bean.goods_id)//商品ID
                        .setCurrency("USD")//货币
                        .setPrice(bean.shop_price)//价格
                        .toBundle())
                .setContentType(fireBaseOpenFlag)
                .setEventName("select_content")
                .build();

        GoogleAnalyticsHelper.getInstance().sendProductClick(getContext(), openFlag, product);
        Intent intent = new Intent(BaseApplication.getAppContext(), ProductDetailActivity.class);
        // CLEAR_TOP reuses an existing detail activity in the task by clearing the activities
        // above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("productId", NumberUtil.toStringValue(bean.goods_id));
        intent.putExtra("productWid", NumberUtil.toStringValue(bean.wid));
        //图片
        intent.putExtra("SHARE_IMAGE_URL", bean.goods_img);
        //商品列表跳转到商品详情页的标识加上类别名称
        intent.putExtra("open_product_detail_flag", "recommend_category_list_" + categoryName);
        // The detail screen receives the id, wid, image and a source flag built from the category,
        // e.g. recommend_category_list_Shoes for the category Shoes.
        startActivity(intent);

    }
}
