/*
 * Shows one order's details: it reads the order id and serial number from the fragment arguments,
 * requires a login, fetches the order and binds it to the address, summary and product views.
 * After binding, the parcel count decides what the logistics panel shows, and the order status and
 * payment code decide which action buttons appear. An unpaid order that is not paid by "Cod" and
 * has an expiry time also gets a countdown. The `order` field is the state they share: it is null
 * until the first successful load, and the click handlers read it to cancel, pay, repurchase,
 * review or open logistics.
 */
package com.talvara.moudel.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.cart.RePurchase;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.CancelOrder;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.bean.user.PayResultNewBean;
import com.talvara.bean.user.TrackingInfoNewBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.order.adapter.CheckoutAdapter2;
import com.talvara.moudel.payment.SOAPayActivity;
import com.talvara.moudel.product.ProductDetailActivity;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.UserManager;
import com.talvara.util.CountdownTicker;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.user.CartActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.widget.CurrencyTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single onClick serves the repurchase, comment, logistics and message-us views; cancel, pay and
 * copy use their own inner listeners, and the product rows report clicks through the adapter.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every view is looked up before loadOrder runs, because the network callbacks write into
        // these fields.
        super.onViewCreated(view, savedInstanceState);
        addressNameText = (TextView) findView(R.id.tv_address_name);
        addressPhoneText = (TextView) findView(R.id.tv_address_phone);
        addressNextIcon = (ImageView) findView(R.id.iv_address_next);
        addressInfoText = (TextView) findView(R.id.tv_address_info);
        orderStatusText = (TextView) findView(R.id.tv_order_detail_order_state);
        shippingMethodText = (TextView) findView(R.id.tv_order_detail_order_shipping_method_info);
        paymentInfoText = (TextView) findView(R.id.tv_order_detail_order_payment_info);
        orderDateText = (TextView) findView(R.id.tv_order_detail_order_date_info);
        grandTotalText = (CurrencyTextView) findView(R.id.tv_order_detail_grand_total);
        orderNumberText = (TextView) findView(R.id.tv_order_detail_order_number);
        copyOrderSnButton = (ImageView) findView(R.id.btn_copy_order_sn);
        productList = (RecyclerView) findView(R.id.rv_order_products);
        orderStatusContainer = (LinearLayout) findView(R.id.order_status_container);
        functionContainer = (LinearLayout) findView(R.id.ll_function);
        cancelText = (TextView) findView(R.id.tv_cancel);
        repurchaseText = (TextView) findView(R.id.tv_repurchase);
        commentText = (TextView) findView(R.id.tv_comment);
        payText = (TextView) findView(R.id.tv_pay);
        messageUsText = (TextView) findView(R.id.tv_message_us);
        codCountdownContainer = (LinearLayout) findView(R.id.cod_countdown_ll);
        countdownTimerText = (TextView) findView(R.id.tv_countdown_timer);

        // Stays hidden unless updateActionButtons later starts a countdown for the loaded order.
        codCountdownContainer.setVisibility(View.GONE);

        logisticsContainer = (LinearLayout) findView(R.id.rl_logistics_container);
        logisticsContainer.setOnClickListener(this);

        noDataText = (TextView) findView(R.id.text_no_data);
        contentText = (TextView) findView(R.id.text_content);
        timeText = (TextView) findView(R.id.text_time);

        logisticsArrowIcon = (ImageView) findView(R.id.iv_right_icon);

        RelativeLayout rlNoAddress = (RelativeLayout) findView(R.id.rl_no_address);
        // The no-address placeholder is always hidden, because the address is filled from the
        // order itself in bindOrder.
        rlNoAddress.setVisibility(View.GONE);

        //GA订单详情
        FirebaseEventLogger.builderForContext(getContext())
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_order_detail))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_order_detail))
                .buildScreen();

        // getArguments() must not be null and must carry ORDER_ID. EXTRA_ORDER_SN may be absent,
        // but then loadTracking does nothing.
        orderId = getArguments().getString("ORDER_ID");
        orderSn = getArguments().getString("EXTRA_ORDER_SN");

        // With no order id the host activity closes, and returning here leaves the adapter and
        // listeners unset.
        if (StringUtil.isEmpty(orderId)) {
            getActivity().finish();
            return;
        }

        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new CheckoutAdapter2(getContext());
        // Nested scrolling is off, so the list does not scroll by itself and moves with its parent
        // instead.
        productList.setNestedScrollingEnabled(false);
        productList.setAdapter(productAdapter);

        // The request is only started here, so `order` stays null until the response arrives; the
        // handlers that check it ignore clicks until then.
        loadOrder();
        bindListeners();
    }

    /**
     * @description: 绑定按钮监听
     */
    private void bindListeners() {

        //商品的点击事件
        productAdapter.setOnGoodsClickListener(new CheckoutAdapter2.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(OrderBeanNew.GoodsListBean goods, int position) {

                // The product page is not opened when checkNetwork reports no connection.
                if(!NetworkUtil.checkNetwork(getContext(), true))
                {
                    return;
                }
                String goods_id = goods.goods_id;
                String wid = goods.wid;

                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                // With CLEAR_TOP, if a ProductDetailActivity is already in the task, the
                // activities above it are closed and the intent goes to that instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sent as text of whole numbers, the form ProductDetailActivity reads.
                intent.putExtra("productId", String.valueOf(NumberUtil.toInt(goods_id)));
                intent.putExtra("productWid", String.valueOf(NumberUtil.toInt(wid)));
                intent.putExtra("SHARE_IMAGE_URL", goods.goods_thumb);
                // The raw goods_id and wid strings are logged before they are converted.
                Logger.debug("goodsId-----wid---->>", goods_id +  "_____________>>>" +  wid);
                startActivity(intent);
            }
        });

        //联系卖家
        messageUsText.setOnClickListener(this);

        //复制订单号
        copyOrderSnButton.setOnClickListener(new CopyOrderSnListener());


        //加载异常时点击刷新重新获取接口数据
        findView(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole load again, login check included.
                loadOrder();
            }
        });

        //取消订单
        cancelText.setOnClickListener(new CancelClickListener());
        //继续支付
        payText.setOnClickListener(new PayClickListener());

        //再次购买
        repurchaseText.setOnClickListener(this);

        //去评价
        commentText.setOnClickListener(this);

    }

    /**
     *@Description 获取订单详情
     */
    private void loadOrder() {

        // A user who is not logged in gets the login screen for a result. onActivityResult then
        // reloads the order on RESULT_OK and closes the screen otherwise.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
            return;
        }

        // The loading state is replaced by content or error in each branch below.
        stateLayout.showLoading();
        RequestParam p = new RequestParam();
        p.put("order_id", orderId);
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // onResult may touch views directly.
        ApiClient.getOrderApi().getOrderDetail(p.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<OrderBeanNew>>(getContext(), false) {
                    @Override
                    public void onResult(NetResult<OrderBeanNew> result) {

                        // A successful response with a null payload shows the content state but
                        // binds nothing, so `order` keeps its previous value.
                        if(result.isSuccess()) {
                            stateLayout.showContent();
                            if (result != null && result.result != null) {
                                // The field is set before bindOrder and updateLogisticsView run,
                                // because both read `order` and not only the parameter.
                                order = result.result;
                                bindOrder(order);

                                // Runs after binding because it chooses its branch from
                                // order.parcel_num.
                                updateLogisticsView();
                            }
                        } else {
                            // A failed response shows the error state, whose retry button calls
                            // loadOrder again.
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                            stateLayout.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                        stateLayout.showError();
                    }
                });

    }


    /**
     * Picks the logistics panel content from parcel_num. At 0 or below it shows the no-information
     * text, at exactly 1 it fetches tracking, and above 1 it shows a count, so parcel_num 3 gives
     * the multi-parcel text formatted with "3". Any exception is printed rather than thrown.
     */
    private void updateLogisticsView() {

        try {

            if(order.parcel_num <= 0) {
                showNoLogistics();
            } else if (order.parcel_num == 1) {
                loadTracking();
            } else {
                showMultipleParcels();
            }

            // The background is cleared only when there are no parcels, which matches onClick,
            // where logistics opens only for parcel_num of 1 or more.
            if(order.parcel_num <= 0)
            {
                logisticsContainer.setBackground(null);
            } else {
                logisticsContainer.setBackgroundResource(R.drawable.item_right_angle_background);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses orderSn from the arguments, not order.order_sn. When it is empty the panel is left as
     * bindOrder set it.
     */
    private void loadTracking(){
        if (TextUtil.isEmpty(orderSn)){
            return;
        }

        RequestParam p = new RequestParam();
        p.put("order_sn", orderSn);

        ApiClient.getOrderApi().createTracking(p.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<List<TrackingInfoNewBean>>>(getContext(), false) {
                    @Override
                    public void onResult(NetResult<List<TrackingInfoNewBean>> result) {

                        if(result.isSuccess()) {
                            // Sets the page to content again, since this result arrives after the
                            // order result.
                            stateLayout.showContent();

                            trackingList = result.result;

                            // Only the first tracking entry and its first event are used. If
                            // either is missing, the no-information text is shown, but the arrow
                            // is made visible again because a single parcel still opens the detail
                            // screen on click.
                            if (null == trackingList || trackingList.size() <= 0
                                    || trackingList.get(0).tracking_arr == null
                                    || trackingList.get(0).tracking_arr.size() <= 0) {
                                showNoLogistics();
                                logisticsArrowIcon.setVisibility(View.VISIBLE);
                                return;
                            }

                            showTracking();
                        } else {
                            // On a failed response only the logistics container is hidden. A
                            // thrown error below instead puts the whole page in the error state.
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                            logisticsContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                        stateLayout.showError();
                    }
                });
    }

    /**
     * Requires trackingList.get(0).tracking_arr to be non-empty, which the check in loadTracking
     * ensures before calling here.
     */
    private void showTracking() {
        noDataText.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        logisticsArrowIcon.setVisibility(View.VISIBLE);

        // The address is appended through the order_address format string only when it is
        // non-empty; otherwise the status is shown alone.
        if (!TextUtil.isEmpty(trackingList.get(0).tracking_arr.get(0).address)) {
            String address = String.format(getActivity().getResources().getString(R.string.order_address), trackingList.get(0).tracking_arr.get(0).address);
            contentText.setText(trackingList.get(0).tracking_arr.get(0).status + address);
        }else {
            contentText.setText(trackingList.get(0).tracking_arr.get(0).status);
        }

        // The event's ondate string is shown exactly as it was received.
        timeText.setText(trackingList.get(0).tracking_arr.get(0).ondate);
    }


    /**
     * 绑定订单数据
     */
    private void bindOrder(OrderBeanNew data) {

        Logger.debug("orderDetail------------>>>2", "回调了" + data);
        List<CommonEntityBean> tempList = new ArrayList<>();

        tempList.clear();

        List<OrderBeanNew.GoodsListBean> goodsList = data.goods_list;
        if (goodsList != null && goodsList.size() > 0) {
            // The warehouse name comes from the first goods item only.
            tempList.add(new CommonEntityBean(272, goodsList.get(0).warehouse_name));
            for (int i = 0; i < goodsList.size(); i++) {
                tempList.add(new CommonEntityBean(273, goodsList.get(i)));
            }

            tempList.add(new CommonEntityBean(275, data));

            productAdapter.setOrderStatus(data.order_status);
        }

        // The whole row list is replaced and redrawn on each bind.
        productAdapter.setItems(tempList);
        productAdapter.notifyDataSetChanged();

        grandTotalText.setText(data.total);
        shippingMethodText.setText(data.shipping_name);
        paymentInfoText.setText(data.pay_name);
        // order_date is shown only when StringUtil.isNotNullOrNull accepts it; otherwise the field
        // is cleared.
        orderDateText.setText(StringUtil.isNotNullOrNull(data.order_date) ? data.order_date : "");
        orderNumberText.setText(data.order_sn);
        orderStatusText.setText(data.order_status_value);
        addressNameText.setText(data.first_name + " " + data.last_name);

        // The ", " separator is added only when street_more is present. For example, street_more
        // "A" gives "A, " + street + ", " + city + … + zip, and an empty one starts the text at
        // street.
        String streetMore = TextUtil.isEmpty(data.street_more) ? "" : data.street_more + ", ";
        String streetAddress = streetMore + data.street + ", " + data.city + ", " + data.province + ", " + data.country + ", " + data.zip;
        addressInfoText.setText(streetAddress);
        addressPhoneText.setText(data.phone);
        // INVISIBLE keeps the icon's space in the row while hiding it.
        addressNextIcon.setVisibility(View.INVISIBLE);

        updateLogisticsVisibility(data);
        // updateActionButtons reads the `order` field, so it depends on loadOrder having assigned
        // it before calling bindOrder.
        updateActionButtons();
        updateLogisticsVisibility(data);
    }

    /**
     * Only hides the container, for status 0, 11 or 12. For other statuses the visibility is left
     * as it is, and nothing in this class makes it visible again.
     */
    private void updateLogisticsVisibility (OrderBeanNew order) {
        if (order == null) return;
        final int orderStatus = order.order_status;
        if (orderStatus == 0 || orderStatus == 11 || orderStatus == 12) {
            logisticsContainer.setVisibility(View.GONE);
        }
    }


    private void showNoLogistics() {
        noDataText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        logisticsArrowIcon.setVisibility(View.GONE);
        // The text is set each time because showMultipleParcels writes a different text into the
        // same view.
        noDataText.setText(getActivity().getString(R.string.no_logistics_information));
    }

    /**
     * Unlike showNoLogistics, the arrow stays visible because more than one parcel still opens the
     * detail screen. For example, parcel_num 2 is passed as the string "2" to the format.
     */
    private void showMultipleParcels() {
        noDataText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        logisticsArrowIcon.setVisibility(View.VISIBLE);
        String noLogistics = String.format(getActivity().getResources().getString(R.string.more_logistics_information), order.parcel_num + "");
        noDataText.setText(noLogistics);
    }

    /**
     * @description: 更新按钮显示
     */
    private void updateActionButtons() {

        String payCode = order.pay_code;
        final int orderStatus = order.order_status;

        if (!"Cod".equals(payCode) && order.getExpires_time() != 0 && orderStatus == 0) {

            // Show countdown
            codCountdownContainer.setVisibility(View.VISIBLE);

            // Count down
            if (countdownTimer != null) {
                // Cancelling the old ticker first keeps a reload from leaving two tickers writing
                // the same text.
                countdownTimer.cancel();
            }
            // When the ticker finishes it shows "00:00:00" and switches to the repurchase-only
            // buttons. Only the three-part refresh updates the text; the refresh with days is
            // ignored.
            countdownTimer = new CountdownTicker(order.getExpires_time(), new CountdownTicker.CountdownListener() {
                @Override
                public void onFinish() {
                    countdownTimerText.setText("00:00:00");
                    showRepurchaseButtons();
                }

                @Override
                public void refresh(String days, String hour, String minute, String second) {

                }

                @Override
                public void refresh(String hour, String minute, String second) {
                    countdownTimerText.setText(hour + ":" + minute + ":" + second);
                }
            });
            countdownTimer.start();
        }

        // Status 0 and 12 get cancel and pay, 8 and 21 get pay only, 10 and 11 get repurchase, 3
        // and 4 get comment plus repurchase, and any other status hides the whole bar. Both pay
        // sets hide the bar instead when payCode is "Cod".
        switch (orderStatus) {
            case 0:
                showCancelPayButtons(payCode);
                break;
            case 8:
            case 21:
                showPayOnlyButtons(payCode);
                break;
            case 11:
            case 10:
                showRepurchaseButtons();
                break;
            case 3:
            case 4:
                showCommentButtons();
                break;
            case 12:
                showCancelPayButtons(payCode);
                break;
            default:
                functionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each show method sets every button explicitly, so switching sets, as the countdown's
     * onFinish does, leaves no stale button visible.
     */
    private void showPayOnlyButtons(String payCode) {

        if ("Cod".equals(payCode)) {
            functionContainer.setVisibility(View.GONE);
        } else {
            functionContainer.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            repurchaseText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            payText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same "Cod" rule as showPayOnlyButtons, but with the cancel button also shown.
     */
    private void showCancelPayButtons(String payCode) {
        if ("Cod".equals(payCode)) {
            functionContainer.setVisibility(View.GONE);
        } else {
            functionContainer.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            repurchaseText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            payText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Comment and repurchase are shown together; cancel and pay are hidden.
     */
    private void showCommentButtons() {
        functionContainer.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        repurchaseText.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.VISIBLE);
        payText.setVisibility(View.GONE);
    }

    /**
     * Also used after a successful cancel and when the countdown ends.
     */
    private void showRepurchaseButtons() {
        functionContainer.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        repurchaseText.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.GONE);
        payText.setVisibility(View.GONE);
    }


    /**
     *@Description 动作->再来一单
     */
    public void rePurchase(String orderId) {

        RequestParam p = new RequestParam();
        p.put("order_id", orderId);
        ApiClient.getOrderApi().rePurchase(p.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<RePurchase>>(getContext(), true) {
                    @Override
                    public void onResult(NetResult<RePurchase> result) {

                        if (result.isSuccess() && result.result != null) {
                            Intent intent = new Intent(getContext(), CartActivity.class);
                            intent.putExtra("re_purchase_flag", result.result.needAppAlert);
                            startActivity(intent);

                        } else {
                            ToastUtil.showShortToast(result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortToast(getString(R.string.text_network_require));
                    }
                });

    }


    /**
     * @description: 动作->去评论
     */
    public void openReview(String orderId) {
        // Opens the review screen for the given id without checking the network or the order's
        // status.
        Logger.info("ABC===跳转到订单评价页"+orderId);
        Intent intent = new Intent(getContext(), OrderReviewActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. For the login request anything but RESULT_OK, pressing
        // back included, closes the host activity.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadOrder();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_repurchase:
                    if (order != null) {
                        //再次购买
                        rePurchase(order.order_id);
                    }
                    break;
                case R.id.tv_comment:
                    if (order != null) {
                        //去评价
                        openReview(order.order_id);
                    }
                    break;

                case R.id.rl_logistics_container:
                    if(order != null && order.parcel_num >= 1) {
                        openLogistics();
                    }
                    break;
                case R.id.tv_message_us:
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/000000000000000?ref=")));
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *@Description 打开物流界面
     */
    private void openLogistics() {

        // Sends order.order_sn, not the argument orderSn, along with the shipping name under the
        // key "shiping_name" and the parcel count.
        if(!NetworkUtil.checkNetwork(getContext(), true))
        {
            return;
        }
        Intent intent = new Intent(getContext(), DetailLogisticsActivity.class);
        intent.putExtra("EXTRA_ORDER_SN", order.order_sn);
        intent.putExtra("shiping_name", order.shipping_name);
        intent.putExtra("EXTRA_ORDER_PACKAGE", order.parcel_num);
        startActivity(intent);
    }


    /**
     *@Description 取消订单
     */
    private void cancelOrder() {

        RequestParam p = new RequestParam();

        String user_id = UserManager.getInstance().getUserId();
        p.put("user_id", user_id);
        p.put("order_id", order.order_id);
        ApiClient.getOrderApi().cancelOrder(p.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<CancelOrder>>(getContext(), true) {

                    @Override
                    public void onResult(NetResult<CancelOrder> result) {
                        // Success here is judged by statusCode == 200, not by isSuccess() as the
                        // other calls do.
                        if (result.statusCode == 200) {
                            Logger.info("用户成功取消了订单");
                            showRepurchaseButtons();
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_cancel_order_success));
                            //刷新订单的状态
                            EventBus.getDefault().post(new Event(13, orderId));
                            getActivity().finish();
                        } else {
                            Logger.info("用户取消订单失败");
                            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_cancel_order_failed));
                        }

                    }


                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Logger.info("用户取消订单失败");
                        ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_cancel_order_failed));
                    }
                });

    }


    /**
     * @Decription: 准备支付订单
     */
    private void payOrder() {
        // Clicks before the order has loaded do nothing.
        if (order != null) {

            RequestParam p = new RequestParam();
            p.put("order_id", order.order_id);
            ApiClient.getOrderApi().orderListPay(p.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver<NetResult<PayResultNewBean>>(getContext(), true) {
                        @Override
                        public void onResult(NetResult<PayResultNewBean> result) {

                            if(result.isSuccess()) {

                                PayResultNewBean data = result.result;
                                // A successful response with no payload does nothing. With a
                                // payload, the payment screen opens with the serial, link and
                                // amount from the response, and this screen closes.
                                if (data != null) {

                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SOAPayActivity.class);
                                    intent.putExtra("pay_finish", true);
                                    intent.putExtra("EXTRA_ORDER_SN", data.order_sn);
                                    intent.putExtra("payLink", data.url);
                                    intent.putExtra("ORDER_AMOUNT", data.order_amount);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {

                                // Status codes 201, 202 and 205 show the server's message; every
                                // other failure shows the generic pay-failed text.
                                if(result.statusCode == 202) {
                                    ToastUtil.showShortToast(result.message);
                                } else if(result.statusCode == 201) {
                                    ToastUtil.showShortToast(result.message);
                                } else if(result.statusCode == 205) {
                                    ToastUtil.showShortToast(result.message);
                                } else {
                                    ToastUtil.showShortToastRes(R.string.text_pay_order_failed);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtil.showShortToastRes(R.string.text_pay_order_failed);
                        }
                    });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker so it no longer calls back into this fragment's views after
        // destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in onViewCreated.
        return R.layout.fragment_order_detail;
    }

    /**
     * Taken from the arguments. It is used for the detail request and in the event posted after a
     * cancel.
     */
    private String orderId;
    /**
     * Taken from the arguments and used only by loadTracking.
     */
    private String orderSn;
    /**
     * Null until the first successful load, and replaced on each reload.
     */
    private OrderBeanNew order;

    /**
     * Created in onViewCreated; bindListeners and bindOrder rely on it being set.
     */
    private CheckoutAdapter2 productAdapter;

    // All views
    TextView addressNameText;
    TextView addressPhoneText;
    ImageView addressNextIcon;
    TextView addressInfoText;
    TextView orderStatusText;
    TextView shippingMethodText;
    TextView paymentInfoText;
    TextView orderDateText;
    CurrencyTextView grandTotalText;
    TextView orderNumberText;
    ImageView copyOrderSnButton;
    RecyclerView productList;
    LinearLayout orderStatusContainer;

    // Action buttons
    LinearLayout functionContainer;
    TextView cancelText;
    TextView repurchaseText;
    TextView commentText;
    TextView payText;
    TextView messageUsText;
    LinearLayout codCountdownContainer;
    TextView countdownTimerText;
    /**
     * At most one ticker runs at a time: it is cancelled before being replaced and in onDestroy.
     */
    CountdownTicker countdownTimer;

    //物流
    private LinearLayout logisticsContainer;
    private TextView noDataText;
    private TextView contentText;
    private TextView timeText;
    private ImageView logisticsArrowIcon;

    //物流信息列表
    private  List<TrackingInfoNewBean> trackingList;


    // Request code
    final int LOGIN_REQUEST_CODE = 0x101;

    /**
     * Copies the text shown in orderNumberText, trimmed, not order.order_sn, so before loading it
     * copies whatever that view holds.
     */
    class CopyOrderSnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("temp label", orderNumberText.getText().toString().trim());
            cm.setPrimaryClip(data);
            ToastUtil.showShortToast(ResourceUtil.getString2(R.string.copy_order_sn_to_clipboard));
        }
    }
    /**
     * @description:点击取消显示对话弹框
     */
    class CancelClickListener implements View.OnClickListener {
        /**
         * Needs a connection before asking for confirmation. Only the positive button logs the
         * analytics event and calls cancelOrder; the negative button just dismisses the dialog.
         */
        @Override
        public void onClick(View v) {

            if(!NetworkUtil.checkNetwork(getContext(), true))
            {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setMessage(ResourceUtil.getString2(R.string.text_cancel_order_tips))
                    .setCancelable(true)
                    .setNegativeButton(ResourceUtil.getString2(R.string.text_product_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .setPositiveButton(ResourceUtil.getString2(R.string.text_product_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //GA点击是
                            GoogleAnalyticsHelper.getInstance().sendEvent(getContext(),
                                    "Account",
                                    "Accout - Order",
                                    "Accout - Order Cancel");

                            dialog.dismiss();
                            // cancelOrder reads order.order_id. That is reachable because the
                            // cancel button is only shown after bindOrder has set order.
                            cancelOrder();
                        }
                    });
            // The dialog can also be dismissed by tapping outside it because setCancelable is
            // true, and then nothing happens.
            builder.show();
        }
    }

    //点击支付
    class PayClickListener implements View.OnClickListener {
        /**
         * Unlike cancel, there is no network check or confirmation here; payOrder itself ignores
         * clicks until the order has loaded.
         */
        @Override
        public void onClick(View v) {
            payOrder();
        }
    }


}
