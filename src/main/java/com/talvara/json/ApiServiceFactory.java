/*
 * Builds Retrofit service proxies, one per API interface. Each public method passes a base URL and
 * an interface class to createService. That method assembles a Retrofit instance with the shared
 * OkHttp client from HttpClientManager, JsonConverterFactory for request and response bodies, and
 * the RxJava call adapter, so interface methods can return Observables.
 */
package com.talvara.json;

import com.fenvatec.library.network.HttpClientManager;
import com.talvara.config.AppConfig;
import com.talvara.config.WebUrls;
import com.talvara.api.service.CartApi;
import com.talvara.api.service.CommunityApi;
import com.talvara.api.service.ProductApi2;
import com.talvara.api.service.SystemApi;
import com.talvara.api.service.UrlFetchApi;
import com.talvara.api.service.UrlGetApi;
import com.talvara.api.service.UrlPostApi;
import com.talvara.api.service.UserApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 响应接口 工厂
 * <p/>
 * 使用RxJava + Retrofit 联合开发
 */
public class ApiServiceFactory {

    //创建一个服务接口对象
    private <T> T createService(String baseUrl, Class<T> clazz) {
        // Nothing is cached, so every call builds a new Retrofit and a new proxy; callers that
        // reuse a service should keep the returned object. Request bodies are encoded with
        // AppConfig.jsonMediaType.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientManager.getOkHttpClient())
                .addConverterFactory(JsonConverterFactory.create(AppConfig.jsonMediaType))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(clazz);
    }


    /**
     * @return {@linkplain SystemApi}
     */
    public  SystemApi shopService() {
        return createService(SystemApi.systemHost, SystemApi.class);
    }


    /**
     * @return {@linkplain UserApi}
     */
    public UserApi goodsService() {
        return createService(UserApi.userHost, UserApi.class);
    }


    /**
     * @return {@linkplain CartApi}
     */
    public CartApi orderService() {
        return createService(CartApi.apiHost, CartApi.class);
    }

    /**
     * @return {@linkplain ProductApi2}
     */
    public ProductApi2 userService() {
        return createService(ProductApi2.productHost, ProductApi2.class);
    }


    /**
     * @return {@linkplain CommunityApi}
     */
    public CommunityApi cartService() {

        return createService(CommunityApi.communityHost, CommunityApi.class);
    }


    /**
     * @return {@linkplain UrlFetchApi}
     */
    public UrlFetchApi adService() {
        // Uses a fixed absolute base URL instead of a host constant taken from the interface.
        return createService("https://www.googleadservices.com/pagead/conversion/YOUR_CONVERSION_ID/?", UrlFetchApi.class);
    }

    /**
     * @return {@linkplain UrlGetApi}
     */
    public UrlGetApi analyticsService() {
        // The base URL is WebUrls.webBaseUrl followed by the hits path, so it follows whatever web
        // base is configured.
        return createService(WebUrls.webBaseUrl + "hits/?", UrlGetApi.class);
    }


    /**
     * @return {@linkplain UrlPostApi}
     */
    public UrlPostApi promotionService() {
        // Reuses CommunityApi's host with a different interface, so both proxies target the same
        // server.
        return createService(CommunityApi.communityHost, UrlPostApi.class);
    }

}
