/*
 * Shows the signed-in user's orders as a paged list and reacts to payment, re-purchase, review and
 * detail actions that OrderListAdapter routes back to the public methods. loadOrders checks the
 * network and the login state, then requests one page using the inherited pageNumber and pageSize.
 * showOrders expands each order into several typed rows in the shared orderItems list.
 * updateLoadMore decides whether paging continues. Swipe refresh, the error button, a return from
 * login, network recovery and some EventBus events all reset pageNumber to 1 before reloading.
 * Page 1 always clears the old rows and their countdown timers first.
 */
package com.talvara.moudel.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.contract.MessageView;
import com.talvara.R;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.cart.RePurchase;
import com.talvara.bean.user.OrderListBean;
import com.talvara.bean.user.PayResultNewBean;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.adapter.OrderItem;
import com.talvara.moudel.order.adapter.OrderListAdapter;
import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.UserManager;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.LoginActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment2 implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The adapter is built over orderItems itself, so showOrders and clearItems mutate its data
     * directly and must call notifyDataSetChanged afterwards.
     */
    private OrderListAdapter orderAdapter;
    private List<OrderItem> orderItems = new ArrayList<>();
    /**
     * Keeps the last server total so onHiddenChanged can re-post it without a new request. It
     * stays null until a non-empty page arrives.
     */
    private String totalCount;
    private AppCompatTextView emptyBackButton;

    /**
     * Set only when the host activity implements MessageView. Otherwise it stays null and the
     * title update is skipped.
     */
    private MessageView titleHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MessageView) {
            titleHost = (MessageView) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseEventLogger.builderForContext(getContext()).setScreenName(ResourceUtil.getString(R.string.screen_name_my_orders))
                .setScreenClass(ResourceUtil.getString(R.string.screen_name_my_orders)).buildScreen();

        stateView.setEmptyLayout(2, R.layout.empty_activity_orders);
        orderAdapter = new OrderListAdapter(orderItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);
        emptyBackButton = (AppCompatTextView) stateView.getStateView(2).findViewById(R.id.empty_back_to_home_page);

        // The first load starts at page 1 with the loading state already visible. bindListeners
        // runs after the request is started, and it registers load-more paging on the adapter.
        pageNumber = 1;
        stateView.showLoading();
        loadOrders(false);
        bindListeners();
    }




    /*刷新请求数据*/
    private void loadOrders(boolean showDialog) {

        // With no network the error state is shown, and the request is not sent at all.
        if (!NetworkUtil.checkNetworkAndNotify(true)) {
            stateView.showError();
            return;
        }

        // A logged-out user is sent to LoginActivity with request code 257. onActivityResult
        // reloads page 1 when that screen returns RESULT_OK (-1).
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, 257);
            return;
        }


        // The request always asks for status 1 and uses the current pageNumber, so callers set
        // pageNumber before calling this method.
        RequestParam requestParam = new RequestParam();
        requestParam.put("status", 1);
        requestParam.put("page", pageNumber);
        requestParam.put("page_size", pageSize);

        ApiClient.getOrderApi().getOrderLists(requestParam.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<OrderListBean>>(getContext(), showDialog) {
                    @Override
                    public void onSuccess(NetResult<OrderListBean> result) {
                        // Only a successful result adds rows. An accepted result closes load-more
                        // without touching the list. Any other status changes nothing.
                        if (result.isSuccess()) {
                            showOrders(result.result);
                        } else if (result.isAccepted()) {
                            orderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // A failure on the first page shows the error state. A failure on a later
                        // page rolls pageNumber back, so the next load-more asks for the same page
                        // again. For example, a failed page 3 sets pageNumber to 2, and
                        // onLoadMoreRequested then raises it to 3 again.
                        if (pageNumber == 1) {
                            stateView.showError();
                        } else {
                            pageNumber--;
                        }
                        orderAdapter.loadMoreFail();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the swipe spinner whichever way the request ended, including after
                        // a pull-to-refresh.
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /*订单展示*/
    private void showOrders(OrderListBean orderListBean) {

        // Page 1 replaces the list, so existing rows and their timers are dropped. Later pages
        // append to the rows already present.
        if (pageNumber == 1) {
            clearItems();
        }

        if (orderListBean != null && orderListBean.order_list != null && orderListBean.order_list.size() > 0) {

            stateView.showContent();

            totalCount = orderListBean.totalCount;

            // Posts the server total as an Event with code 2 on every non-empty page. The empty
            // first page posts 0 instead.
            postEvent(new Event(2, totalCount));

            // Each order expands into consecutive typed rows that share the same order object:
            // type 0 always, then type 1, type 2 or 3, type 4 always, type 6, type 5, and type 7
            // always as a separator with no data. For example, an unpaid card order (status 0)
            // with 2 goods and a non-zero expiry, which is not is_accord, gives 0, 1, 3, 4, 5, 7.
            for (OrderListBean.OrderInfo order : orderListBean.order_list) {
                OrderItem item = new OrderItem();
                item.type = 0;
                item.data = order;
                orderItems.add(item);
                // The pay code comparison is exact, so only "Cod" counts as cash on delivery.
                boolean payViaCod = "Cod".equals(order.pay_code);
                // A countdown row is added only for status 0 orders that are not Cod and have a
                // non-zero expires_time. clearItems later looks for this type 1 row to cancel the
                // timer.
                if (order.order_status == 0 && !payViaCod && order.expires_time != 0L) {
                    OrderItem countdown = new OrderItem();
                    countdown.type = 1;
                    countdown.data = order;
                    orderItems.add(countdown);

                }

                // An order with a null or empty goods list gets no goods row. A single good gives
                // type 2, and two or more give type 3.
                if (order.goods_list != null && order.goods_list.size() > 0) {

                    if (order.goods_list.size() > 1) {
                        OrderItem multiProduct = new OrderItem();
                        multiProduct.type = 3;
                        multiProduct.data = order;
                        orderItems.add(multiProduct);
                    } else {
                        OrderItem singleProduct = new OrderItem();
                        singleProduct.type = 2;
                        singleProduct.data = order;
                        orderItems.add(singleProduct);

                    }
                }

                OrderItem summary = new OrderItem();
                summary.type = 4;
                summary.data = order;
                orderItems.add(summary);

                // A type 6 row is added only when is_accord is true.
                if (order.is_accord) {
                    OrderItem review = new OrderItem();
                    review.type = 6;
                    review.data = order;
                    orderItems.add(review);
                }

                // Statuses 0, 8, 21 and 12 get the type 5 buttons row only when the order is not
                // Cod. Statuses 3, 10, 11 and 4 get it whatever the pay code. For example, a Cod
                // order with status 0 gets no buttons row, but a Cod order with status 4 does.
                if ((((order.order_status == 0 || order.order_status == 8 ||
                        order.order_status == 21 || order.order_status == 12) && !payViaCod)
                        || order.order_status == 3 || order.order_status == 10 ||
                        order.order_status == 11 || order.order_status == 4)) {

                    OrderItem buttons = new OrderItem();
                    buttons.type = 5;
                    buttons.data = order;
                    orderItems.add(buttons);
                }

                OrderItem space = new OrderItem();
                space.type = 7;
                orderItems.add(space);
            }

        } else if (pageNumber == 1) {//订单为空
            // An empty result on a later page is not treated as empty. It only reaches
            // updateLoadMore, which ends paging because 0 is less than a full page.
            stateView.showEmpty();
            postEvent(new Event(2, 0));
        }
        // A null bean passes null, and updateLoadMore then leaves the load-more state as it was.
        updateLoadMore(orderAdapter, orderListBean != null ? orderListBean.order_list : null, false);
        orderAdapter.notifyDataSetChanged();
    }

    /*加载更多*/
    @Override
    public void updateLoadMore(BaseQuickAdapter adapter, List<?> newItems, boolean noData) {
        // A page exactly pageSize long may have more orders behind it, so load-more stays open.
        // Any shorter page ends it. For example, with pageSize 10, a page of 10 keeps paging and a
        // page of 7 stops it.
        if (newItems != null) {
            if (newItems.size() == pageSize) {
                orderAdapter.loadMoreComplete();
            } else {
                orderAdapter.loadMoreEnd(noData);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before loading. The onError path in loadOrders undoes this increment
        // if the request fails.
        pageNumber++;
        loadOrders(false);
    }

    /**
     * Clears orderItems after stopping every countdown timer held by a type 1 row. The timer is
     * cancelled, its view reference is dropped and the bean's reference is nulled, so a removed
     * row cannot keep a running timer or a view alive. This runs on each page 1 load and in
     * onDestroy.
     */
    public void clearItems() {

        if (orderItems != null) {
            for (OrderItem item : orderItems) {
                if (item.type == 1) {
                    OrderListBean.OrderInfo order = (OrderListBean.OrderInfo) item.data;
                    if (order.countDownTimerBean != null) {
                        order.countDownTimerBean.cancel();
                        order.countDownTimerBean.zafulCountDownTimerView = null;
                        order.countDownTimerBean = null;
                    }
                }
            }
            orderItems.clear();
        }
    }

    private void bindListeners() {

        emptyBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleMenuItem(TypeMenuItem.TO_HOME);
                // The host is finished only when it is OrderListActivity. Other hosts just receive
                // the TO_HOME menu action.
                if (getActivity() instanceof OrderListActivity) {
                    getActivity().finish();
                }
            }
        });

        // A pull-to-refresh restarts from page 1 without showing the loading state, because the
        // swipe spinner is already visible.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                loadOrders(false);
            }
        });

        // Opens the system settings screen so the user can restore the connection.
        findView(R.id.tv_net_work_interruption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 1;
                stateView.showLoading();
                loadOrders(false);
            }
        });

        // Registering the listener with the RecyclerView lets the adapter call onLoadMoreRequested
        // when the list nears its end.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);

    }

    /**
     * 支付
     */
    public void payOrder(String orderSn) {
        // Without a network the method returns silently after the check's own notice, and no
        // request is made.
        try {
            if (!NetworkUtil.checkNetwork(getActivity(), true)) {
                return;
            }
            final CartPresenter cartPresenter = new CartPresenter();
            RequestParam requestParam = new RequestParam();
            requestParam.put("order_id", orderSn);

            // The second ResultObserver argument is true here, unlike the list load, which passes
            // false.
            ApiClient.getOrderApi().orderListPay(requestParam.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<NetResult<PayResultNewBean>>(getContext(), true) {

                @Override
                public void onSuccess(NetResult<PayResultNewBean> result) {
                    if (result.isSuccess()) {

                        PayResultNewBean payResult = result.result;

                        if (payResult != null) {

                            // After a successful payment request the cart is reloaded.
                            // SOAPayActivity is then opened with the order number, the payment
                            // link and the amount from the server result.
                            cartPresenter.reloadCart();

                            Intent intent = new Intent();
                            intent.setClass(context, SOAPayActivity.class);
                            intent.putExtra("pay_finish", true);
                            intent.putExtra("EXTRA_ORDER_SN", payResult.order_sn);
                            intent.putExtra("payLink", payResult.url);
                            intent.putExtra("ORDER_AMOUNT", payResult.order_amount);
                            startActivity(intent);
                        }
                    } else if (result.statusCode == 202) {
                        // Status 202 shows the server message and also reloads the cart. Statuses
                        // 201 and 205 only show the message. Any other failure shows the generic
                        // payment-failed text.
                        ToastUtil.showShortToast(result.message);
                        cartPresenter.reloadCart();
                    } else if (result.statusCode == 201) {
                        ToastUtil.showShortToast(result.message);
                    } else if (result.statusCode == 205) {
                        ToastUtil.showShortToast(result.message);
                    } else {
                        ToastUtil.showShortToastRes(R.string.text_pay_order_failed);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    ToastUtil.showShortToastRes(R.string.text_pay_order_failed);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openOrderDetail(OrderListBean.OrderInfo order) {
        if (!NetworkUtil.checkNetwork(getActivity(), true)) {
            return;
        }
        // A null order is ignored after the network check passes.
        if (order != null) {
            Intent intent = new Intent(getActivity(), OrderDetailNewActivity.class);
            intent.putExtra("ORDER_ID", order.order_id);
            intent.putExtra("EXTRA_ORDER_SN", order.order_sn);
            startActivity(intent);
        }
    }

    public void rePurchase(String orderId) {

        RequestParam requestParam = new RequestParam();
        requestParam.put("order_id", orderId);
        ApiClient.getOrderApi().rePurchase(requestParam.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<NetResult<RePurchase>>(getContext(), true) {

            @Override
            public void onSuccess(NetResult<RePurchase> result) {
                // The cart opens only when the result is successful and has a body. Otherwise the
                // server message is shown instead.
                if (result.isSuccess() && result.result != null) {
                    Intent intent = new Intent(getContext(), CartActivity.class);
                    intent.putExtra("re_purchase_flag", result.result.needAppAlert);
                    startActivity(intent);
                } else ToastUtil.showShortToast(result.message);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                ToastUtil.showShortToast(getString(R.string.text_network_require));
            }
        });
    }


    /* ==================================================================================================
        订单评论
     ================================================================================================== */

    public void openReview(String orderId) {

        Logger.debug("XYZ===跳转到订单评价页" + orderId);


        Intent intent = new Intent(getContext(), OrderReviewActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }




    /* ==================================================================================================
        界面刷新事件
     ================================================================================================== */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it restores the host title and re-posts the cached
        // total with code 2. No new request is made.
        if (!hidden) {
            if (titleHost != null) {
                titleHost.setTitleResId(R.string.my_orders);
            }
            postEvent(new Event(2, totalCount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //界面从登录返回
        if (requestCode == 257 && resultCode == -1) {
            pageNumber = 1;
            stateView.showLoading();
            loadOrders(false);
        }
    }

    /* ==================================================================================================
        EventBus
     ================================================================================================== */
    @Override
    public boolean isEventBusEnabled() {
        // Returning true opts this fragment into EventBus delivery for the @Subscribe methods
        // below.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {

        // Events that arrive before onViewCreated has built the adapter and list are dropped.
        if (orderAdapter == null || recyclerView == null) {
            return;
        }
        // Codes 8 and 13 reload page 1 with the ResultObserver flag set to true. All other codes
        // are ignored.
        switch (event.code) {
            case 8:
            case 13:
                pageNumber = 1;
                loadOrders(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent userLoginEvent) {
        pageNumber = 1;
        stateView.showLoading();
        loadOrders(false);
    }

    //网络连接监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus networkStatus) {
        // Only a connected status triggers the reload. A disconnect or a null status leaves the
        // current list on screen.
        if (networkStatus != null && networkStatus.connected) {
            pageNumber = 1;
            stateView.showLoading();
            loadOrders(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any countdown timers still attached to rows when the fragment is destroyed.
        clearItems();
    }

}
