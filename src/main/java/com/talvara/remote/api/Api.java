/*
 * Retrofit interface for assorted endpoints: product detail, home atmosphere styling, user
 * subjects, crash log upload and reviews. Each method posts a RequestBody and emits the unparsed
 * response string.
 */
package com.talvara.remote.api;

import com.talvara.config.WebUrls;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {

    /**
     * 个人文章、商品晒图评论
     */
    String URL_MY_PERSONAL_PRODUCT_REVIEW = "api-talvara/index?site=talvara";

    String SYTLE_CUSTOM = "home-atmosphere/list?is_enc=1";

    /**
     * The value is read from WebUrls.webBaseUrl when this interface is initialised.
     */
    String URL_COMMUNITY_SERVICE_HOST = WebUrls.webBaseUrl;

    String URL_POPULAR = "api-talvara-community/index?site=yoshopcommunity";

    String URL_REVIEW="api-talvara/index?site=talvara";

    String URL_POPULAR_REVIEW = "api-talvara-community/post-pic?site=yoshopcommunity";

    /**
     * This is the same path as ProductApi.requestProductDetail, so both interfaces reach one
     * endpoint.
     */
    @POST("item/index?is_enc=1")
    Flowable<String> requestProductDetail(@Body RequestBody info);



    /**
     * 样式请求
     */
    @POST(Api.SYTLE_CUSTOM)
    Flowable<String> requestStyle(@Body RequestBody info);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL.
     */
    @POST("/moses/zoneconf/subject/selectUserSubject")
    Flowable<String> selectUserSubject(@Body RequestBody body);

    /**
     * 提交闪退日志
     */
    @POST("pullLogcat")
    Flowable<String> pullLogcat(@Body RequestBody body);

    @POST(URL_MY_PERSONAL_PRODUCT_REVIEW)
    Flowable<String> requestReviews(@Body RequestBody body);
}
