/*
 * Holds one lazily created client for the app's REST services. getInstance builds it with the
 * product host as base URL, setBaseUrl builds a NetClient on a fresh OkHttp stack, and each static
 * getter asks it to create a service interface. The OkHttp stack logs through GaLoggerAdapter,
 * encrypts through DESSecurity with JSON wrapping, loads certificates from CertificateStore, sets
 * 60-second timeouts, and passes two staging cookies along with their config flags.
 */
package com.talvara.remote;

import com.fenvatec.library.network.HttpClientManager;
import com.tpnet.client.BaseApiClient;
import com.talvara.config.AppConfig;
import com.talvara.api.service.CartApi;
import com.talvara.api.service.ProductApi2;
import com.talvara.api.service.UserApi;
import com.talvara.googleanalytics.GaLoggerAdapter;
import com.talvara.natives.DESSecurity;
import com.talvara.remote.api.AddressApi;
import com.talvara.remote.api.Api;
import com.talvara.remote.api.MessageApi;
import com.talvara.remote.api.OrderApi;
import com.talvara.remote.api.ProductApi;
import com.talvara.remote.api.ReviewApi;
import com.talvara.util.CertificateStore;

import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;

public class ApiClient extends BaseApiClient {
    private static ApiClient instance;

    ApiClient() {}

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
            instance.setBaseUrl(ProductApi2.productHost);
        }
        return instance;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Each call builds a new OkHttp client as well as a new NetClient and replaces netClient.
        this.netClient = new com.tpnet.NetClient.Builder()
                .client(buildClient())
                .baseUrl(baseUrl).build();
    }

    /**
     * Every getter goes through getInstance, so whichever is called first also builds the client.
     */
    public static ProductApi getProductApi() {
        return getInstance().create(ProductApi.class);
    }

    public static OrderApi getOrderApi() {
        return getInstance().create(OrderApi.class);
    }

    public static MessageApi getMessageApi() {
        return getInstance().create(MessageApi.class);
    }

    public static AddressApi getAddressApi() {
        return getInstance().create(AddressApi.class);
    }

    public static ReviewApi getReviewApi() {
        return getInstance().create(ReviewApi.class);
    }

    public static CartApi getUserApi() {
        return getInstance().create(CartApi.class);
    }

    public static UserApi getCommonApi() {
        return getInstance().create(UserApi.class);
    }

    public static Api getApi() {
        return getInstance().create(Api.class);
    }

    /**
     * Static and free of instance state, so setBaseUrl can call it during the first getInstance.
     */
    private static OkHttpClient buildClient() {
        return new HttpClientManager.OKHttpBuilder()
                .setRequestHandler(new GaLoggerAdapter())
                .setEncryptor(new DESSecurity(true))
                .setCertificates(CertificateStore.getCertificates())
                .setWriteTimeout(60000L, TimeUnit.MILLISECONDS)
                .setReadTimeout(60000L, TimeUnit.MILLISECONDS)
                .setConnectTimeout(60000L, TimeUnit.MILLISECONDS)
                .addCookie(AppConfig.sandboxEnabled, new Cookie.Builder().hostOnlyDomain("store.example").path("/").name("staging").value("true").secure().build())
                .addCookie(AppConfig.verboseEnabled, new Cookie.Builder().hostOnlyDomain("admin.backoffice.example").path("/").name("staging").value("true").secure().build())
                .setMediaType(AppConfig.jsonMediaType)
                .build();
    }
}
