/*
 * Declares Retrofit calls for app-wide data: countries, cities, exchange rates, the start splash
 * and device registration, plus a raw GET by URL.
 */
package com.talvara.api.service;

import com.talvara.json.HttpResponse;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.system.CitiesDataRequest;
import com.talvara.bean.response.system.CitiesResponse;
import com.talvara.bean.response.system.CountriesResponse;
import com.talvara.bean.response.system.SplashResponse;
import com.talvara.config.WebUrls;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface SystemApi {

    String systemHost = WebUrls.apiVersionUrl;
    String feedbackUrl = systemHost + "feedback/add?is_enc=1";

    /**
     * Get countries
     */
    @POST("country/list?is_enc=1")
    Observable<HttpResponse<CountriesResponse>> getCountries(@Body BaseRequest request);

    /**
     * Get exchange
     */
    @POST("exchange/index?is_enc=1")
    Observable<HttpResponse<List<ExchangeBean>>> getExchangeList(@Body BaseRequest request);

    /**
     * Get start splash
     */
    @POST("banner/start?is_enc=1")
    Observable<HttpResponse<SplashResponse>> getStartSplash(@Body BaseRequest request);

    /**
     * Register device
     */
    @POST("system/device?is_enc=1")
    Observable<HttpResponse> registerDevice(@Body BaseRequest request);

    /**
     * Get cities
     */
    @POST("country/citys?is_enc=1")
    Observable<HttpResponse<CitiesResponse>> getCities(@Body CitiesDataRequest citiesDataRequest);


    @GET
    Observable<String> getRaw(@Url String url);

}
