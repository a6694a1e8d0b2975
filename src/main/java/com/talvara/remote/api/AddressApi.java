/*
 * Retrofit interface for the address and country endpoints. Each method POSTs a caller-built
 * RequestBody to a relative path flagged with is_enc=1 and returns the raw response body as a
 * Flowable<String>, leaving the parsing to the caller.
 */
package com.talvara.remote.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AddressApi {

    String URL_ADDRESS_INFO = "address/get-place?is_enc=1";
    String URL_SMART_ADDRESS = "address/get-auto?is_enc=1";
    String URL_CITIES = "country/citys?is_enc=1";
    /**
     * URL_COUNTRY is used by both getCountryDatas and requestCountries, so those two methods reach
     * the same endpoint.
     */
    String URL_COUNTRY = "country/list?is_enc=1";
    String URL_CURRENT_COUNTRY = "country/current-country?is_enc=1";
    /**
     * 获取地址信息
     */
    @POST(URL_ADDRESS_INFO)
    Flowable<String> requestAddressInfo(@Body RequestBody body);

    /**
     * 获取智能地址信息
     */
    @POST(URL_SMART_ADDRESS)
    Flowable<String> getSmartAddressInfo(@Body RequestBody body);

    /**
     * 获取城市信息
     */
    @POST(URL_CITIES)
    Flowable<String> getCityDatas(@Body RequestBody body);

    /**
     * 获取国家信息
     */
    @POST(URL_COUNTRY)
    Flowable<String> getCountryDatas(@Body RequestBody body);

    /**
     * 获取国家列表
     */
    @POST(URL_COUNTRY)
    Flowable<String> requestCountries(@Body RequestBody body);

    @POST(URL_CURRENT_COUNTRY)
    Flowable<String> getCurrentCountryInfo(@Body RequestBody body);

    /**
     * The edit path is written inline in the annotation, so no constant for it can be read from
     * outside the interface.
     */
    @POST("address/edit?is_enc=1")
    Flowable<String> modifyAddress(@Body RequestBody body);
}
