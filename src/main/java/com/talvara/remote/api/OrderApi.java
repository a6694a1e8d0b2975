/*
 * Retrofit interface for the order lifecycle: creating, listing and viewing orders, paying from
 * the list, checking payment details, cancelling, buying again, tracking shipments and recording a
 * cash-on-delivery cancel reason. Each method POSTs a caller-built RequestBody and returns the
 * unparsed response as a Flowable<String>.
 */
package com.talvara.remote.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 订单相关
 */
public interface OrderApi {
    /**
     * List payment goes through the pay/ route, not the order/ route.
     */
    String URL_ORDER_LIST_PAY = "pay/new-submit?is_enc=1";
    String URL_RE_PURCHASE = "order/buy-again?is_enc=1";
    String URL_COD_REASON="cod-cancel/add?is_enc=1";
    /**
     * 提交订单
     */
    @POST("order/create?is_enc=1")
    Flowable<String> createOrder(@Body RequestBody info);

    @POST("order/list?is_enc=1")
    Flowable<String> getOrderLists(@Body RequestBody info);

    @POST("order/detail?is_enc=1")
    Flowable<String> getOrderDetail(@Body RequestBody info);

    /**
     * 订单列表支付
     */
    @POST(URL_ORDER_LIST_PAY)
    Flowable<String> orderListPay(@Body RequestBody info);

    /**
     * getPayOrderDetail posts to order/check, not to order/detail.
     */
    @POST("order/check?is_enc=1")
    Flowable<String> getPayOrderDetail(@Body RequestBody info);

    @POST("order/cancel?is_enc=1")
    Flowable<String> cancelOrder(@Body RequestBody info);

    /**
     * 再次购买
     */
    @POST(URL_RE_PURCHASE)
    Flowable<String> rePurchase(@Body RequestBody info);

    /**
     * 物流详情
     */
    @POST("order/gettracking?is_enc=1")
    Flowable<String> createTracking(@Body RequestBody info);
    /**
     * cod确认取消原因
     */
    @POST(URL_COD_REASON)
    Flowable<String> sendCodReason(@Body RequestBody body);
}
