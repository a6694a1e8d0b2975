/*
 * Declares Retrofit POST calls for adding to the cart, uploading it and editing an order. Cart
 * upload is declared twice: once with a prebuilt OkHttp body that returns the raw reply text as an
 * RxJava 2 Flowable, and once with a typed request that returns a parsed envelope as an RxJava 1
 * Observable.
 */
package com.talvara.api.service;

import android.support.annotation.NonNull;

import com.talvara.json.HttpResponse;
import com.talvara.bean.request.user.OrderEditRequest;
import com.talvara.bean.request.user.UploadCartRequest;
import com.talvara.bean.response.user.CartResponse;
import com.talvara.config.WebUrls;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CartApi {

    /**
     * Interface fields are implicitly static and final, so this copies WebUrls.apiVersionUrl once,
     * when the interface initializes.
     */
    String apiHost = WebUrls.apiVersionUrl;

    /**
     * Add product to cart
     */
    @POST("cart/add?is_enc=1")
    Flowable<String> addToCart(@Body @NonNull RequestBody request);

    /**
     * Upload cart
     */
    @POST("cart/upload?is_enc=1")
    Flowable<String> uploadCartRaw(@Body @NonNull RequestBody request);

    /**
     * Upload cart
     */
    @POST("cart/upload?is_enc=1")
    Observable<HttpResponse<CartResponse>> uploadCart(@Body @NonNull UploadCartRequest request);

    /**
     * Edit order
     */
    @POST("order/edit?is_enc=1")
    Observable<HttpResponse> editOrder(@Body @NonNull OrderEditRequest request);

}
