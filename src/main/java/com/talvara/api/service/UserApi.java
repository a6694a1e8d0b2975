/*
 * Declares Retrofit calls for account features: login and sign-up, passwords, addresses, wish
 * lists, coupons, points, the message box, order tracking and the profile. Most methods return
 * RxJava 1 Observables whose reply is parsed into the HttpResponse envelope with a typed payload.
 * The last few instead take a prebuilt OkHttp body and return the raw reply text as an RxJava 2
 * Flowable, so the caller does its own encoding and parsing. The Retrofit instance needs call
 * adapters for both RxJava versions and a converter that can produce a String.
 */
package com.talvara.api.service;

import android.support.annotation.NonNull;

import com.talvara.json.HttpResponse;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.community.RewardPointRequest;
import com.talvara.bean.request.message.MessageIndexRequest;
import com.talvara.bean.request.message.MessageListRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.request.user.AddressRequest;
import com.talvara.bean.request.user.GetAllPointsRequest;
import com.talvara.bean.request.user.MyCouponsRequest;
import com.talvara.bean.request.user.ProfileRequest;
import com.talvara.bean.request.user.SelectCouponsRequest;
import com.talvara.bean.request.user.TrackingInfoRequest;
import com.talvara.bean.request.user.UserInfoRequest;
import com.talvara.bean.request.user.WishesRequest;
import com.talvara.bean.response.message.CouponsMessageListResponse;
import com.talvara.bean.response.message.MessageIndexResponse;
import com.talvara.bean.response.message.OrderMessageListResponse;
import com.talvara.bean.response.message.PromotionMessageListResponse;
import com.talvara.bean.response.user.CheckFacebookIdResponse;
import com.talvara.bean.response.user.GetAllPointsResponse;
import com.talvara.bean.response.user.MapResponse;
import com.talvara.bean.response.user.WishesResponse;
import com.talvara.bean.user.AddressBean;
import com.talvara.bean.user.MyCouponsBean;
import com.talvara.bean.user.SelectCouponsBean;
import com.talvara.bean.user.TrackingInfoBean;
import com.talvara.bean.user.UserBean;
import com.talvara.config.WebUrls;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The three message-box list methods post the same MessageListRequest type to one path and differ
 * only in their response class, so the caller must pick the method that matches the message kind
 * its request asks for, since the declared class alone decides how the payload is parsed. login,
 * apiLogin, signUp, getUserInfo and editProfile all parse into UserBean, and addAddress,
 * editAddress and deleteAddress all return MapResponse. Methods that take BaseRequest leave the
 * choice of fields to the caller.
 */
public interface UserApi {

    /**
     * Copied once from WebUrls.apiVersionUrl when the interface initializes; the relative paths
     * resolve against the Retrofit base URL instead.
     */
    String userHost = WebUrls.apiVersionUrl;

    /**
     * Check facebook id
     */
    @POST("user/checkfbid?is_enc=1")
    Observable<HttpResponse<CheckFacebookIdResponse>> checkFacebookId(@Body BaseRequest request);

    /**
     * Login
     */
    @POST("user/login?is_enc=1")
    Observable<HttpResponse<UserBean>> login(@Body BaseRequest request);

    /**
     * API login
     */
    @POST("user/apilogin?is_enc=1")
    Observable<HttpResponse<UserBean>> apiLogin(@Body BaseRequest request);

    /**
     * Sign up
     */
    @POST("user/signup?is_enc=1")
    Observable<HttpResponse<UserBean>> signUp(@Body BaseRequest request);

    /**
     * Forgot password
     */
    @POST("user/forgotpassword?is_enc=1")
    Observable<HttpResponse<String>> forgotPassword(@Body BaseRequest request);

    /**
     * Get all points
     */
    @POST("user/allpoint?is_enc=1")
    Observable<HttpResponse<GetAllPointsResponse>> getAllPoints(@Body @NonNull GetAllPointsRequest request);

    //=====================================parameters using base request
    /**
     * Change password
     */
    @POST("user/changepassword?is_enc=1")
    Observable<HttpResponse<String>> changePassword(@Body @NonNull BaseRequest request);

    /**
     * Delete address
     */
    @POST("address/delete?is_enc=1")
    Observable<HttpResponse<MapResponse>> deleteAddress(@Body BaseRequest request);

    /**
     * Delete wish item
     */
    @POST("collect/del?is_enc=1")
    Observable<HttpResponse<String>> deleteWish(@Body @NonNull BaseRequest request);

    /**
     * List addresses
     */
    @POST("address/list?is_enc=1")
    Observable<HttpResponse<List<AddressBean>>> listAddresses(@Body @NonNull BaseRequest request);

    /**
     * Send sms code
     */
    @POST("sms/send-sms-code?is_enc=1")
    Observable<HttpResponse<String>> sendSmsCode(@Body BaseRequest request);

    /**
     * Get message index
     */
    @POST("message-box/index?is_enc=1")
    Observable<HttpResponse<MessageIndexResponse>> getMessageIndex(@Body @NonNull MessageIndexRequest request);

    /**
     * Get coupon messages
     */
    @POST("message-box/list?is_enc=1")
    Observable<HttpResponse<CouponsMessageListResponse>> getCouponMessages(@Body @NonNull MessageListRequest request);

    /**
     * Get promotion messages
     */
    @POST("message-box/list?is_enc=1")
    Observable<HttpResponse<PromotionMessageListResponse>> getPromotionMessages(@Body @NonNull MessageListRequest request);

    /**
     * Get order messages
     */
    @POST("message-box/list?is_enc=1")
    Observable<HttpResponse<OrderMessageListResponse>> getOrderMessages(@Body @NonNull MessageListRequest request);

    /**
     * Update message status
     */
    @POST("message-box/status?is_enc=1")
    Observable<HttpResponse> updateMessageStatus(@Body @NonNull MessageStatusRequest request);

    /**
     * Add address
     */
    @POST("address/add?is_enc=1")
    Observable<HttpResponse<MapResponse>> addAddress(@Body @NonNull AddressRequest request);

    /**
     * Edit address
     */
    @POST("address/edit?is_enc=1")
    Observable<HttpResponse<MapResponse>> editAddress(@Body @NonNull AddressRequest request);

    /**
     * Get my coupons
     */
    @POST("user/coupon?is_enc=1")
    Observable<HttpResponse<List<MyCouponsBean>>> getMyCoupons(@Body @NonNull MyCouponsRequest request);

    /**
     * Edit profile
     */
    @POST("user/editprofile?is_enc=1")
    Observable<HttpResponse<UserBean>> editProfile(@Body @NonNull ProfileRequest request);

    /**
     * Selected coupons
     */
    @POST("coupon/select?is_enc=1")
    Observable<HttpResponse<SelectCouponsBean>> selectCoupons(@Body @NonNull SelectCouponsRequest request);

    /**
     * Get order tracking information
     */
    @POST("order/gettracking?is_enc=1")
    Observable<HttpResponse<List<TrackingInfoBean>>> getTrackingInfo(@Body @NonNull TrackingInfoRequest request);

    /**
     * Get user info
     */
    @POST("user/getinfo?is_enc=1")
    Observable<HttpResponse<UserBean>> getUserInfo(@Body @NonNull UserInfoRequest request);

    /**
     * List wish items
     */
    @POST("collect/list?is_enc=1")
    Observable<HttpResponse<WishesResponse>> listWishes(@Body @NonNull WishesRequest request);

    /**
     * Give reward points
     */
    @POST("user/givepoint?is_enc=1")
    Observable<HttpResponse> giveRewardPoints(@Body @NonNull RewardPointRequest request);

    @POST("user/save-sex?is_enc=1")
    Flowable<String> saveSex(@Body @NonNull RequestBody request);

    /**
     * Adds a wish item from a prebuilt body. Unlike the typed collect/list and collect/del calls,
     * the reply stays as raw text for the caller to decode.
     */
    @POST("collect/add?is_enc=1")
    Flowable<String> addWish(@Body RequestBody request);

    /**
     * As with the other Flowable methods, nothing is sent until the Flowable is subscribed, and
     * each subscription sends a new request.
     */
    @POST("country/check?is_enc=1")
    Flowable<String> checkCountry(@Body RequestBody request);

    /**
     * Posts a prebuilt body to the system update endpoint. An HTTP error status reaches the caller
     * as an error on the Flowable rather than as text.
     */
    @POST("system/update?is_enc=1")
    Flowable<String> updateSystem(@Body RequestBody request);
}
