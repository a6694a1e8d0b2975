/*
 * Declares Retrofit POST calls for product listing: channel and keyword search, store goods,
 * channel data, banners, community goods and saving search trends. Most take a generic
 * BaseRequest, so the endpoint alone fixes the operation and the caller fills in the parameters.
 * All of them return RxJava 1 Observables parsed into the HttpResponse envelope.
 */
package com.talvara.api.service;

import android.support.annotation.NonNull;

import com.talvara.json.HttpResponse;
import com.talvara.bean.product.ProductBannerResponse;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.community.AddItemsRequest;
import com.talvara.bean.request.product.CountKeywordRequest;
import com.talvara.bean.response.community.AddItemsResponse;
import com.talvara.bean.response.product.ChannelResponse;
import com.talvara.bean.response.product.ProductsResponse;
import com.talvara.bean.response.product.StoreProductsResponse;
import com.talvara.config.WebUrls;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ProductApi2 {

    /**
     * Copied from WebUrls.apiVersionUrl when the interface initializes; the relative paths below
     * resolve against the Retrofit instance's base URL.
     */
    String productHost = WebUrls.apiVersionUrl;

    /**
     * Search channel products
     */
    @POST("channel/search?is_enc=1")
    Observable<HttpResponse<ProductsResponse>> searchChannelProducts(@Body BaseRequest request);

    /**
     * Get store products
     */
    @POST("store/goods?is_enc=1")
    Observable<HttpResponse<StoreProductsResponse>> getStoreProducts(@Body BaseRequest request);

    /**
     * Save search trends
     */
    @POST("search/save-trends?is_enc=1")
    Observable<HttpResponse<String>> saveSearchTrends(@Body CountKeywordRequest countKeywordRequest);

    /**
     * Channel data
     */
    @POST("channel/index?is_enc=1")
    Observable<HttpResponse<ChannelResponse>> getChannel(@Body BaseRequest request);

    /**
     * Search products
     */
    @POST("search/search?is_enc=1")
    Observable<HttpResponse<ProductsResponse>> searchProducts(@Body BaseRequest request);

    /**
     * searchChannelProducts and searchProducts both parse into ProductsResponse, so results from
     * either search share one shape; banners come back as ProductBannerResponse.
     */
    @POST("banner/list?is_enc=1")
    Observable<HttpResponse<ProductBannerResponse>> getBanners(@Body BaseRequest request);

    /**
     * Get community goods
     */
    @POST("community/getgoods?is_enc=1")
    Observable<HttpResponse<AddItemsResponse>> getCommunityGoods(@Body @NonNull AddItemsRequest request);


}
