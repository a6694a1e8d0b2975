package com.talvara.api.service;

import com.talvara.json.HttpResponse;

import okhttp3.aa;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.c_2;

/**
 * A POST whose target and body are both supplied per call.
 */
public interface UrlPostApi {

    @POST
    c_2<HttpResponse> postUrl(@Url String url, @Body aa body);

}
