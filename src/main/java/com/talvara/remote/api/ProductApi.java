/*
 * Retrofit interface for catalogue browsing and related user actions: categories, virtual
 * categories, channel product lists, search and hot words, product detail, banners and popups,
 * coupons, favorites, special-topic pages, group-buy order lists and profile edits. Each method
 * POSTs a RequestBody and returns the raw response as a Flowable<String>. Some paths are public
 * constants that other code can read; the rest appear only inline in their annotations.
 */
package com.talvara.remote.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 商品信息
 */

public interface ProductApi {
    String URL_CATEGORY_PRODUCTS = "category/search?is_enc=1";
    String URL_VM_CATEGORY = "category/virtual?is_enc=1";
    String URL_PRODUCTS = "channel/search?is_enc=1";
    String URL_SPECIAL = "special/index?is_enc=1";
    String URL_SPECIAL_GOODS = "special/get-channel-goods?is_enc=1";
    /**
     * banner/list backs requestDiscover, so the discover call fetches banner data.
     */
    String URL_PRODUCT_BANNERS = "banner/list?is_enc=1";
    String URL_GET_COUPON = "coupon/get-coupon?is_enc=1";
    String URL_PRODUCT_SEARCH = "search/search?is_enc=1";
    /**
     * requestMainFloat posts to this popup-window route under banner/.
     */
    String URL_MAIN_POPWIND="banner/popup-window?is_enc=1";
    String URL_JOIN_ORDER="item/pin-tuan-order-list?is_enc=1";
    /**
     * This path lives under user/, and the profile() method posts to it.
     */
    String URL_EDIT_PROFILE="user/editprofile?is_enc=1";
    /**
     * 一级分类
     */
    @POST("category/index?is_enc=1")
    Flowable<String> requestFirstCategory(@Body RequestBody info);

    /**
     * 分类下对应商品
     */
    @POST(URL_CATEGORY_PRODUCTS)
    Flowable<String> requestCategoryProductList(@Body RequestBody info);


    /**
     * 热搜词
     */
    @POST("search/trends-word?is_enc=1")
    Flowable<String> requestHotSearch(@Body RequestBody info);

    /**
     * This is the same path as Api.requestProductDetail, so both interfaces reach one endpoint.
     */
    @POST("item/index?is_enc=1")
    Flowable<String> requestProductDetail(@Body RequestBody info);


    /**
     * 商品分类列表
     */
    @POST(URL_PRODUCTS)
    Flowable<String> requestProductList(@Body RequestBody info);


    /**
     * 虚拟分类
     */
    @POST(URL_VM_CATEGORY)
    Flowable<String> requestCategoryVirtual(@Body RequestBody info);

    /**
     * 发现
     */
    @POST(URL_PRODUCT_BANNERS)
    Flowable<String> requestDiscover(@Body RequestBody info);

    /**
     * 获取优惠券
     */
    @POST(URL_GET_COUPON)
    Flowable<String> requestGetCoupon(@Body RequestBody info);


    /**
     * 收藏商品
     */
    @POST("collect/add?is_enc=1")
    Flowable<String> addFavorite(@Body RequestBody info);

    /**
     * 取消收藏商品
     */
    @POST("collect/del?is_enc=1")
    Flowable<String> deleteFavorite(@Body RequestBody info);

    /**
     * 搜索接口
     */
    @POST(URL_PRODUCT_SEARCH)
    Flowable<String> requestSearch(@Body RequestBody info);

    /**
     * 专场
     */
    @POST(URL_SPECIAL)
    Flowable<String> specialIndex(@Body RequestBody body);


    /**
     * Fetches the channel goods of a special page, as the companion call to specialIndex.
     */
    @POST(URL_SPECIAL_GOODS)
    Flowable<String> specialIndexGoods(@Body RequestBody body);
    /**
     * 首页浮标
     */
    @POST(URL_MAIN_POPWIND)
    Flowable<String> requestMainFloat(@Body RequestBody body);
    /**
     * 拼团详情
     */
    @POST(URL_JOIN_ORDER)
    Flowable<String> requestJoinOrderList(@Body RequestBody body);
    /**
     * 编辑用户资料
     */
    @POST(URL_EDIT_PROFILE)
    Flowable<String> profile(@Body RequestBody body);


}
