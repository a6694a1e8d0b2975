/*
 * Retrofit interface for the message center, order warnings and second-level message lists, each
 * returning the raw response string. The event call also fills {eventName} from its first
 * argument, and its leading slash resolves from the host root.
 */
package com.talvara.remote.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 消息中心
 */

public interface MessageApi {

    String URL_MESSAGE_CENTER = "message-list/index?is_enc=1";
    /**
     * This path lives under site/, unlike the two message-list/ paths.
     */
    String URL_ORDER_TOAST = "site/order-warn?is_enc=1";
    String URL_MESSAGE_LIST = "message-list/list?is_enc=1";

    /**
     * 消息中心
     */
    @POST(URL_MESSAGE_CENTER)
    Flowable<String> getMessages(@Body RequestBody info);

    @POST(URL_ORDER_TOAST)
    Flowable<String> getOrderToast(@Body RequestBody info);

    /**
     * 消息列表（二级页面）
     */
    @POST(URL_MESSAGE_LIST)
    Flowable<String> getMessageLists(@Body RequestBody info);



    /**
     * AppsFlyer
     */
    @POST("/appflyer_post_android/{eventName}")
    Flowable<String> appflyer_post_android(@Path("eventName") String name, @Body RequestBody info);
}
