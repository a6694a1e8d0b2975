/*
 * Retrofit interface for product reviews: listing a product's comments, writing one, reading the
 * user's own reviews, and fetching and then submitting an order's items that still await review.
 * Each method posts a RequestBody to an is_enc=1 path and emits the unparsed response string.
 */
package com.talvara.remote.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReviewApi {
    String URL_REVIEW_LIST  ="item/get-goods-comment?is_enc=1";
    String URL_WRITE_REVIEW ="item/write-comment?is_enc=1";
    String URL_MY_REVIEW = "item/user-goods-comment?is_enc=1";
    /**
     * user/my-reviews backs getMyGoodsReviews, while item/user-goods-comment above backs
     * getMyReviews.
     */
    String URL_MY_GOODS_REVIEWS = "user/my-reviews?is_enc=1";
    String URL_ORDER_REVIEW = "order/review?is_enc=1";
    String URL_SUBMIT_ORDER_REVIEW ="order/write-order-review?is_enc=1";
    /**
     * 获取评论列表
     */
    @POST(URL_REVIEW_LIST)
    Flowable<String> getReviewLists(@Body RequestBody body);

    /**
     * 发表评论
     */
    @POST(URL_WRITE_REVIEW)
    Flowable<String> reqWriteReview(@Body RequestBody body);

    /**
     * 获取我的评论列表
     */
    @POST(URL_MY_REVIEW)
    Flowable<String> getMyReviews(@Body RequestBody body);

    /**
     * 获取商品的评论
     */
    @POST(URL_MY_GOODS_REVIEWS)
    Flowable<String> getMyGoodsReviews(@Body RequestBody body);
    /**
     * 获取订单待评论商品
     */
    @POST(URL_ORDER_REVIEW)
    Flowable<String> getOrderReviews(@Body RequestBody body);
    /**
     *提交待评论商品
     */
    @POST(URL_SUBMIT_ORDER_REVIEW)
    Flowable<String> submitOrderReviews(@Body RequestBody body);
}
