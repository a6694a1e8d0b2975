/*
 * Performs a GET on a URL the caller supplies and yields the body as text.
 */
package com.talvara.api.service;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface UrlFetchApi {

    @GET
    Observable<String> fetchUrl(@Url String url);

}
