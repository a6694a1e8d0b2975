/*
 * Shows the review state of one order and lets the user rate it or review each of its goods. The
 * order id comes from the fragment arguments. loadReviews fetches the data, and buildItems
 * flattens it into typed MultiTypeItem rows for ReviewAdapter. ReviewAdapter receives this
 * fragment, which exposes submitReview and openReviewPage for it. A successful rating submission
 * reloads the data. A per-good review returning RESULT_OK marks that good as reviewed locally,
 * through the position remembered in clickedPosition.
 */
package com.talvara.moudel.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.bean.user.OrderReviewBean;
import com.talvara.moudel.order.adapter.MultiTypeItem;
import com.talvara.moudel.order.adapter.ReviewAdapter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.view.activity.user.MyReviewActivity;
import com.talvara.view.activity.user.WriteReviewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderReviewFragment extends BaseFragment {

    private String orderId;
    private RecyclerView recyclerView;
    private List<MultiTypeItem> reviewItems;
    private ReviewAdapter adapter;

    /**
     * Request code for WriteReviewActivity. onActivityResult only reacts when the returning code
     * matches it.
     */
    private int requestCode = 200;

    /**
     * The row index of the last good opened for review, or -1 when none has been opened yet.
     */
    private int clickedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_review;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reviewItems = new ArrayList<>();

        // The order id from the arguments is reused by every load, by the submission and by the
        // review screens.
        orderId = getArguments().getString("order_id");
        recyclerView = (RecyclerView) findView(R.id.rv_order_review);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReviewAdapter(reviewItems, this);
        recyclerView.setAdapter(adapter);

        stateView.showLoading();
        loadReviews(false);

        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showLoading();
                loadReviews(false);
            }
        });
    }

    private void loadReviews(boolean cancelable) {
        RequestParam requestParam = new RequestParam();
        requestParam.put("order_id", orderId);
        ApiClient.getReviewApi()
                .getOrderReviews(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<OrderReviewBean>>(getContext(), cancelable) {
                    @Override
                    public void onSuccess(NetResult<OrderReviewBean> result) {
                        // A null body in a successful result shows the empty state. A failed
                        // status and a thrown error both show the network-required toast and the
                        // error state.
                        if (result.isSuccess()) {
                            if (result.result != null) {
                                stateView.showContent();
                                buildItems(result.result);
                            } else {
                                stateView.showEmpty();
                            }
                        } else {
                            ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
                            stateView.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_network_require));
                        stateView.showError();
                    }
                });

    }

    /**
     * Rebuilds reviewItems from scratch. When there are goods it adds a type 3 spacer, then one
     * type 0 row per good. It then always adds another type 3 spacer and a single order-level row:
     * type 2 when is_review is 1, otherwise type 1. For example, 2 goods in an unreviewed order
     * give 3, 0, 0, 3, 1. An order with no goods gives just 3, 1.
     */
    private void buildItems(OrderReviewBean data) {

        // Clearing first keeps repeated loads, such as the one after submitReview, from
        // duplicating rows.
        reviewItems.clear();

        if (data.goods != null && data.goods.size() > 0) {

            MultiTypeItem sp = new MultiTypeItem();
            sp.itemType = 3;
            reviewItems.add(sp);

            for (int i = 0; i < data.goods.size(); i++) {
                MultiTypeItem item = new MultiTypeItem();
                item.itemType = 0;
                item.data = data.goods.get(i);
                reviewItems.add(item);
            }
        }

        MultiTypeItem sp = new MultiTypeItem();
        sp.itemType = 3;
        reviewItems.add(sp);

        if (data.is_review == 1) {//已经评论过了
            MultiTypeItem review = new MultiTypeItem();
            review.itemType = 2;
            review.data = data;
            reviewItems.add(review);
        } else {//没有评论过
            MultiTypeItem review = new MultiTypeItem();
            review.itemType = 1;
            review.data = data;
            reviewItems.add(review);
        }

        adapter.notifyDataSetChanged();
    }

    public void submitReview(OrderReviewBean bean, float shipping, float seller, float delivery, float service) {
        Logger.debug("XYZ评分为======" + shipping + ";" + seller + ";" + delivery + ";" + service);


        // The four ratings map to request keys in argument order: shipping to transport_rate,
        // seller to goods_rate, delivery to pay_rate and service to service_rate. Each is sent as
        // its float string, such as "4.0".
        RequestParam requestParam = new RequestParam();
        requestParam.put("order_id", orderId);

        requestParam.put("transport_rate", String.valueOf(shipping));
        requestParam.put("goods_rate", String.valueOf(seller));
        requestParam.put("pay_rate", String.valueOf(delivery));
        requestParam.put("service_rate", String.valueOf(service));

        ApiClient.getReviewApi()
                .submitOrderReviews(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult>(getContext(), true) {
                    @Override
                    public void onSuccess(NetResult result) {
                        // On success the whole page is reloaded, so the order row switches to type
                        // 2 if the server now reports is_review as 1.
                        if (result.isSuccess()) {
                            loadReviews(true);
                        } else {
                            result.showMessage(getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        ToastUtil.showShortToast(getString(R.string.text_failure_message));
                    }
                });

    }

    public void openReviewPage(OrderBeanNew.GoodsListBean bean, int clickedPosition) {//去评论
        try {
            // The position is stored before either screen opens, because onActivityResult needs it
            // to find the row to update.
            this.clickedPosition = clickedPosition;

            // A good already reviewed ("1") opens its existing review without expecting a result.
            // Any other value opens the writer for a result.
            if ("1".equals(bean.is_review)) {//1已评论
                Intent intent = new Intent(getContext(), MyReviewActivity.class);
                intent.putExtra("ORDER_GOOD_BEAN", bean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), WriteReviewActivity.class);
                intent.putExtra("productId", bean.goods_id);
                intent.putExtra("photos", bean.goods_thumb);
                intent.putExtra("ORDER_ID", orderId);
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is -1. Only a result from the writer screen started by openReviewPage updates
        // the list.
        if (resultCode == -1 && requestCode == this.requestCode) {
            try {
                // The bounds check skips the update when no row was remembered or when the list
                // has since shrunk. The cast assumes the stored index points at a type 0 goods
                // row, and a failed cast is caught below.
                if (reviewItems != null && clickedPosition != -1 && clickedPosition < reviewItems.size()) {
                    Logger.debug("XYZ评价当前位置=======" + clickedPosition);
                    OrderBeanNew.GoodsListBean b = (OrderBeanNew.GoodsListBean) reviewItems.get(clickedPosition).data;
                    // Only the local flag is changed, so the row shows as reviewed without
                    // reloading from the server.
                    b.is_review = "1";
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
