/*
 * Posts an OkHttp body the caller builds to any URL and parses the reply into the untyped
 * HttpResponse envelope.
 */
package com.talvara.api.service;

import com.talvara.json.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface UrlPostApi {

    @POST
    Observable<HttpResponse> postUrl(@Url String url, @Body RequestBody body);

}
