/*
 * Shows one tab of the user's goods reviews, either pending (type 0) or already reviewed (type 1),
 * as a paged list with pull-to-refresh and load-more. reloadFirstPage and onLoadMoreRequested set
 * pageNumber and call loadReviews, whose callbacks fill goodsList and update the adapter's footer
 * and the state layout. When a pending item is reviewed, its row is removed and a per-page count
 * is kept, so the next page request can send how many rows have left the list. A
 * RefreshReviewedEvent is then posted, which makes the reviewed tab reload from page 1.
 */
package com.talvara.moudel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.base.StateLayout;
import com.talvara.bean.user.MyGoodReviews;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.event.RefreshReviewedEvent;
import com.talvara.moudel.order.adapter.ReviewGoodsAdapter;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.view.activity.user.MyReviewActivity;
import com.talvara.view.activity.user.WriteReviewActivity;
import com.talvara.view.widget.a.ColorDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsReviewFragment extends BaseFragment2 implements BaseQuickAdapter.RequestLoadMoreListener {
    private ReviewGoodsAdapter adapter;
    /**
     * Backing list passed to the adapter in onViewCreated; after changing it, the code calls
     * notifyDataSetChanged.
     */
    private List<OrderBeanNew.GoodsListBean> goodsList = new ArrayList();
    /**
     * Matched in onActivityResult, so only results from WriteReviewActivity remove a row.
     */
    private int reviewRequestCode = 200;//评价请求码
    private int reviewType = 0;//0 待评价  已评价 1
    /**
     * Set by openReviewPage and read by onActivityResult; -1 means no row, and onActivityResult
     * skips the removal then.
     */
    private int clickedPosition = -1;//记录当前点击评价位置
    /**
     * The key is the page that was last loaded when the reviews happened, and SparseIntArray.get
     * returns 0 for a missing key. Example: page 1 is loaded and two items are reviewed, giving
     * {1:2}; loading page 2 then reads key 1 and sends reviewed=2.
     */
    private SparseIntArray reviewedCounts = new SparseIntArray();//根据页码来 记录当前页面评价过的商品个数,修正页面个数


    /**
     * Also sets the value that onViewCreated reads into reviewType; 0 or 1 selects the list the
     * server returns.
     */
    public static GoodsReviewFragment newInstance(int reviewType) {
        Bundle bundle = new Bundle();
        bundle.putInt("review_type", reviewType);
        GoodsReviewFragment fragment = new GoodsReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Needed so the fragment receives the NetworkStatus and RefreshReviewedEvent subscriptions
        // below.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reviewType = getArguments().getInt("review_type");
        recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.color_f1f1f1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a 0.5dp divider line between rows.
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(R.color.color_e5e5e5,
                ResourceUtil.getDimensionPixelSize2(R.dimen.dp_0_5), 1));
        adapter = new ReviewGoodsAdapter(goodsList, this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        findView(R.id.tv_net_work_interruption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen so the user can turn the network back on.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadFirstPage();
            }
        });
        // Load-more is wired before the first load, so reaching the list end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        statusLayout.reset();
        reloadFirstPage();
    }


    /**
     * 重新加载数据
     */
    private void reloadFirstPage() {
        //初始化评论个数
        reviewedCounts.clear();
        // The counts are cleared first because the offsets apply only to pages already shown, and
        // they are wrong once the list is loaded again.
        this.pageNumber = 1;
        loadReviews(false);
    }

    /**
     * Requests pageNumber and routes the result to onReviewsLoaded and updatePagingState; callers
     * must set pageNumber beforehand.
     */
    private void loadReviews(boolean showProgressDialog) {

        int reviewed = 0;
        try {
            if (reviewedCounts != null && reviewedCounts.size() > 0) {
                // Reads the count stored under the previous page, which onActivityResult recorded
                // while that page was the last one loaded.
                reviewed = reviewedCounts.get(pageNumber - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParam param = new RequestParam();
        param.put("type", reviewType);//评论状态 0：待评论 1：已评论列表
        param.put("page", pageNumber);
        param.put("page_size", pageSize);
        param.put("reviewed", reviewed);//当前页评价过的个数 默认0

        if (NetworkUtil.checkNetworkAndNotify(true)) {
            // Only the first page covers the screen with a loading state; later pages show the
            // adapter's load-more footer.
            if (pageNumber == 1) statusLayout.showLoading(StateLayout.STATE_ONLINE);
            ApiClient.getReviewApi().getMyGoodsReviews(param.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<MyGoodReviews>>(getContext(), showProgressDialog) {
                        @Override
                        public void onResult(NetResult<MyGoodReviews> myGoodReviewsNetResult) {
                            if (myGoodReviewsNetResult.isSuccess()) {
                                onReviewsLoaded(myGoodReviewsNetResult.result.goodsList);
                                updatePagingState(myGoodReviewsNetResult.result.totalPage);
                            } else if (myGoodReviewsNetResult.isAccepted()) {
                                if (pageNumber == 1) statusLayout.showEmpty();
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // A failed later page leaves the loaded rows visible and only touches
                            // the adapter's footer and the page number.
                            if (pageNumber == 1) statusLayout.showError();
                            else pageNumber--;
                            adapter.loadMoreFail();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Stops the refresh spinner on success; the error path has no such
                            // call.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            // With rows already on screen, a network banner is shown over them; with none, the
            // error state is shown.
            if (goodsList.size() > 0) {
                statusLayout.showNetworkInterruption();
            } else {
                statusLayout.showError();
            }
            // Undoes the increment from onLoadMoreRequested so a retry asks for the same page.
            if (pageNumber > 1) {
                pageNumber--;
                adapter.loadMoreFail();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 设置评论数据
     */
    private void onReviewsLoaded(List<OrderBeanNew.GoodsListBean> list) {
        try {
            // Page 1 replaces the list, and later pages append to it.
            if (pageNumber == 1) {
                clearGoods();
            }
            if ((pageNumber == 1) && (list == null || list.size() <= 0)) {
                statusLayout.showEmpty();
            }
            if (list != null && list.size() > 0) {
                statusLayout.showContent();
                goodsList.addAll(list);
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearGoods() {
        if (goodsList != null) {
            goodsList.clear();
        }
    }

    /**
     * 前往评论页面
     */
    public void openReviewPage(OrderBeanNew.GoodsListBean clickedBean, int clickedPosition) {
        try {
            this.clickedPosition = clickedPosition;
            if ("1".equals(clickedBean.is_review)) {
                Intent intent = new Intent(getContext(), MyReviewActivity.class);
                intent.putExtra("ORDER_GOOD_BEAN", clickedBean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), WriteReviewActivity.class);
                intent.putExtra("productId", clickedBean.goods_id);
                intent.putExtra("photos", clickedBean.goods_thumb);
                intent.putExtra("ORDER_ID", clickedBean.order_id);
                startActivityForResult(intent, reviewRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往商品详情
     */
    public void openProductDetail(OrderBeanNew.GoodsListBean bean) {
        try {
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Ids go through NumberUtil.formatId before they are put in the intent.
            intent.putExtra("productId", NumberUtil.formatId(bean.goods_id));
            intent.putExtra("productWid", NumberUtil.formatId(bean.wid));
            intent.putExtra("SHARE_IMAGE_URL", bean.goods_thumb);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评价回调后 状态刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == reviewRequestCode) {
            //评论成功后 单个刷新
            try {
                // The bounds check stops a stale position from removing the wrong row or throwing
                // after the list has been reloaded.
                if (goodsList != null && clickedPosition != -1 && clickedPosition < goodsList.size()) {
                    Logger.debug("QRS评价回调当前位置=======" + clickedPosition);
                    // Removing the row locally avoids reloading the pending list, and the per-page
                    // count below makes up for the shorter list.
                    goodsList.remove(clickedPosition);
                    adapter.notifyDataSetChanged();
                    //记录当前点击页已评论的个数和修正页数逻辑 已评价个数也是计算当前页码的条件之一
                    if (reviewedCounts != null) {
                        // The count goes under the current pageNumber, so the next load-more
                        // (pageNumber + 1) reads it as pageNumber - 1.
                        int reviewedCount = reviewedCounts.size() > 0 ? reviewedCounts.get(pageNumber) : 0;
                        reviewedCount++;
                        reviewedCounts.put(pageNumber, reviewedCount);
                    }
                    //通知另一个数据源刷新
                    postEvent(new RefreshReviewedEvent(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // loadReviews decrements this again if the request fails or there is no network.
        pageNumber++;
        loadReviews(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus status) {
        if (status != null && status.connected) {
            statusLayout.reset();
            // After connectivity returns, the list is rebuilt from page 1 and the state layout is
            // reset.
            reloadFirstPage();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReviewedEvent(RefreshReviewedEvent event) {
        // Only the reviewed tab reacts; the pending tab posted the event and has already removed
        // its row.
        if (event != null && reviewType != 0) {
            pageNumber = 1;
            reloadFirstPage();
        }
    }

    public void updatePagingState(int totalPage) {
        // For example, with totalPage 3, pages 1 and 2 leave load-more enabled and page 3 ends it.
        if (pageNumber < totalPage) {
            adapter.loadMoreComplete();
        } else   //最后一页的数据小于泥个数，直接提示结束
        {     //因为第一页的时候还没有上拉操作
            // When there is only one page, the end footer is hidden because the user has not
            // scrolled up to load more yet.
            adapter.loadMoreEnd(pageNumber == 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list when the fragment is destroyed.
        clearGoods();
    }
}
