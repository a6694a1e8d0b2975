/*
 * Issues a GET to any URL the caller supplies and returns the body text.
 */
package com.talvara.api.service;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface UrlGetApi {

    @GET
    Observable<String> getUrl(@Url String url);

}
