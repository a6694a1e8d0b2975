// Stand-in for the small tpnet network library (com.tpnet), which no registry serves here: the base
// of an app's API client. It holds the NetClient for the current base URL and makes services from it.
package com.tpnet.client;

import com.tpnet.NetClient;

public abstract class BaseApiClient {
    protected NetClient netClient;

    /**
     * Builds a NetClient with a default OkHttpClient; subclasses override this to give their own.
     */
    public void setBaseUrl(String baseUrl) {
        this.netClient = new NetClient.Builder().baseUrl(baseUrl).build();
    }

    public <T> T create(Class<T> service) {
        return netClient.create(service);
    }
}
