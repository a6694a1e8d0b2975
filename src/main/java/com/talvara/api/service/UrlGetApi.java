package com.talvara.api.service;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.c_2;

/**
 * The full request address comes from the caller.
 */
public interface UrlGetApi {

    @GET
    c_2<String> getUrl(@Url String url);

}
