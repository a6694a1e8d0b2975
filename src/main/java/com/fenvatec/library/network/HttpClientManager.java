/*
 * Builds one process-wide OkHttpClient from settings gathered in OKHttpBuilder and keeps it in a
 * static instance; init creates the manager only on its first call. The constructor adds, in
 * order, a content-type interceptor, the CacheInterceptor when a Codec is set, an interceptor that
 * answers from CacheManager when a request asks to read cache or the device is offline, user
 * interceptors and, when logging is on, a LogInterceptor, plus an optional network interceptor. It
 * installs a SharedPreferences-backed cookie jar that also appends the builder's cookies, and
 * custom trust roots when certificate bytes are given. getOkHttpClient returns the client once
 * init has run.
 */
package com.fenvatec.library.network;

import android.support.annotation.NonNull;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.cache.CacheManager;
import com.fenvatec.library.codec.Codec;
import com.fenvatec.library.contract.ApiMarker;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp管理类
 */
public final class HttpClientManager {

    /**
     * Set once by init under the class lock and never reset.
     */
    private static HttpClientManager instance;
    private OkHttpClient okHttpClient;
    private final Interceptor cacheInterceptor;
    /**
     * Default content type; also the fallback type for cached responses whose request body has no
     * type.
     */
    public final MediaType mediaType;

    private HttpClientManager(final OKHttpBuilder okhttpBuilder) {
        // Serves a request from CacheManager when the request asked for cache only or the device
        // is offline, otherwise passes it on.
        cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                RequestBody body = request.body();
                String readCacheKey = "";
                boolean isReadCache = false;
                // Only a CachingRequestBody carries flags, and one exists only when
                // CacheInterceptor ran earlier, i.e. a Codec was configured; otherwise the flag
                // stays false and the key stays empty.
                if (body instanceof CacheInterceptor.CachingRequestBody) {
                    CacheInterceptor.CachingRequestBody requestBody = ((CacheInterceptor.CachingRequestBody) body);
                    //解析请求体中参数
                    requestBody.parseBody(null);
                    isReadCache = requestBody.isOnlyReadCache;
                    readCacheKey = requestBody.cacheKey;
                }

                if (Logger.isEnabled()) {
                    Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                            "isReadCache:" + isReadCache +
                            ",readCacheKey:" + readCacheKey);
                }

                //判断是否需要读取缓存或者网络没连接
                if (isReadCache || !NetworkUtil.isNetworkConnected()) {
                    String readCacheResult = CacheManager.getInstance().get(readCacheKey);
                    if (Logger.isEnabled()) {
                        Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                                "readCacheKey:" + readCacheKey +
                                ",readCacheResult:" + readCacheResult);
                    }

                    MediaType mediaType = null;
                    if (body != null) {
                        mediaType = body.contentType();
                    }

                    // A miss (null or empty) falls through to the network, even when offline.
                    if (!StringUtil.isEmpty(readCacheResult)) {
                        // The synthesized 200 carries the request's headers and a fixed HTTP/1.1
                        // protocol; later interceptors are skipped, and CacheInterceptor decodes
                        // the body on the way out.
                        Response response = new Response.Builder()
                                .code(200)
                                .message("OK")
                                .body(ResponseBody.create(mediaType == null ? HttpClientManager.this.mediaType : mediaType, readCacheResult))
                                .protocol(Protocol.HTTP_1_1)
                                .headers(request.headers())
                                .request(request)
                                .build();
                        return response;
                    }
                }

                Response response = chain.proceed(request);

                if (Logger.isEnabled()) {
                    Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                            "code:" + response.code());
                }

                return response;
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder();

        //配置超时时间
        builder.connectTimeout(okhttpBuilder.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(okhttpBuilder.readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(okhttpBuilder.writeTimeout, TimeUnit.MILLISECONDS);

        if (okhttpBuilder.cookieJar != null) {
            builder.cookieJar(okhttpBuilder.cookieJar);
        }
        // The cookie persistor needs the application context, so a missing one stops construction
        // before any cookie setup.
        if (BaseApplication.getContext() == null) {
            throw new IllegalArgumentException("The Application must be a subclass of BaseApplication");
        }
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(BaseApplication.getContext());
        PersistentCookieJar persistentCookieJar = new PersistentCookieJar(new SetCookieCache(), sharedPrefsCookiePersistor) {
            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {

                List<Cookie> stored = super.loadForRequest(url);

                // Each map from addCookie holds one entry; its cookie is appended only when the
                // key is true, and it is appended for every URL without checking domain or path.
                for (Map<Boolean, Cookie> cookieMap : okhttpBuilder.cookieMaps) {
                    for (Boolean key : cookieMap.keySet()) {
                        if (key) {
                            stored.add(cookieMap.get(key));
                            break;
                        }
                    }
                }
                return stored;
            }
        };
        builder.cookieJar(persistentCookieJar);

        //设置ContentType
        if (okhttpBuilder.mediaType != null) {
            mediaType = okhttpBuilder.mediaType;
        } else {
            mediaType = MediaType.parse("application/json; charset=utf-8");
        }
        // Application interceptors run in the order added on the request and in reverse on the
        // response, so this one sees requests first.
        ContentTypeInterceptor contentTypeInterceptor = new ContentTypeInterceptor(mediaType);
        builder.addInterceptor(contentTypeInterceptor);

        //加密拦截器
        if (okhttpBuilder.encryptor != null) {
            // This local name shadows the field only inside the block; CacheInterceptor must come
            // before the field interceptor added below so that one sees the wrapped body.
            CacheInterceptor cacheInterceptor = new CacheInterceptor(okhttpBuilder.encryptor);
            builder.addInterceptor(cacheInterceptor);
        }

        //配置https证书
        try {
            List<InputStream> certificates = new ArrayList<>();
            List<InputStream> trustCertificates = new ArrayList<>();
            if (okhttpBuilder.certificates != null && !okhttpBuilder.certificates.isEmpty()) {

                // Each certificate is wrapped in two streams because a stream is consumed once and
                // the two helpers each read their own list.
                for (byte[] certificateBytes : okhttpBuilder.certificates) {
                    certificates.add(new ByteArrayInputStream(certificateBytes));
                    trustCertificates.add(new ByteArrayInputStream(certificateBytes));
                }

                SSLSocketFactory sslSocketFactory = createSslSocketFactory(certificates);// 添加证书
                // A null factory means setup failed; the client then keeps its default TLS
                // settings, as it does when the catch below fires.
                if (sslSocketFactory != null) {
                    builder.sslSocketFactory(sslSocketFactory, createTrustManager(trustCertificates)); // 添加证书
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //缓存拦截器
        builder.addInterceptor(cacheInterceptor);

        // Lets redirects move between HTTP and HTTPS.
        builder.followSslRedirects(true);

        //用户自定义拦截器
        if (okhttpBuilder.interceptors != null && okhttpBuilder.interceptors.size() > 0) {
            // User interceptors run after the cache step, so cache hits never reach them.
            for (Interceptor interceptor : okhttpBuilder.interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        //用户自定义网络拦截器
        if (okhttpBuilder.networkInterceptor != null) {
            builder.addNetworkInterceptor(okhttpBuilder.networkInterceptor);
        }

        //是否打印报文
        if (Logger.isEnabled()) {
            // Added last among application interceptors, so it logs the request after content type
            // and encoding have been applied.
            LogInterceptor logInterceptor = new LogInterceptor(okhttpBuilder.encryptor);
            builder.addInterceptor(logInterceptor);
        }

        //构造okhttpClient
        okHttpClient = builder.build();
    }

    /**
     * Loads every certificate into an empty key store under aliases "0", "1" and so on, closing
     * each stream, and returns the first X509TrustManager the default factory produces; any
     * failure propagates to the caller.
     */
    private static X509TrustManager createTrustManager(List<InputStream> certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        caKeyStore.load(null);
        int index = 0;
        for (InputStream certificateInputStream : certificates) {
            caKeyStore.setCertificateEntry(Integer.toString(index++),
                    certificateFactory.generateCertificate(certificateInputStream));
            certificateInputStream.close();
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(caKeyStore);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Builds a TLS context trusting only the given certificates. An IOException inside the loop
     * stops loading further certificates but the context is still built from those loaded; any
     * other failure returns null.
     */
    private static SSLSocketFactory createSslSocketFactory(List<InputStream> certificates) {

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");// 获取证书

            KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());// 构建密钥库类型
            caKeyStore.load(null);// 加载密钥库
            try {
                int index = 0;
                for (InputStream certificateInputStream : certificates) {
                    caKeyStore
                            .setCertificateEntry(Integer.toString(index++),
                                    certificateFactory.generateCertificate(certificateInputStream));
                    if (certificateInputStream != null) {
                        certificateInputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 安全套接
            SSLContext sslContext = SSLContext.getInstance("TLS");// 构建安全套接层对象实例
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());// 构建信任库管理
            trustManagerFactory.init(caKeyStore);// 初始化
            // No key managers are passed, so no client certificate is presented.
            sslContext.init(null,
                    trustManagerFactory.getTrustManagers(),
                    new SecureRandom());// 初始化安全套接层实例

            return sslContext.getSocketFactory();// 构建安全套接层工厂对象

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects settings for the single client; they take effect only if build is the first call to
     * init.
     */
    public static final class OKHttpBuilder {

        /**
         * Timeouts in milliseconds, 20 seconds by default.
         */
        private long connectTimeout = 20000;
        private long readTimeout = 20000;
        private long writeTimeout = 20000;
        private List<Interceptor> interceptors;
        private Interceptor networkInterceptor;
        private Codec encryptor;
        private List<byte[]> certificates;
        private ApiMarker requestHandler;
        private MediaType mediaType;
        /**
         * Each element is a one-entry map from addCookie, keyed by whether the cookie is sent.
         */
        private List<Map<Boolean, Cookie>> cookieMaps = new ArrayList<>();
        private okhttp3.CookieJar cookieJar;

        public OKHttpBuilder setEncryptor(Codec encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        public OKHttpBuilder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Cookies added with true are appended to every request by the cookie jar; those added
         * with false are kept here but not sent by it.
         */
        public OKHttpBuilder addCookie(boolean isDefaultJar, Cookie cookie) {
            HashMap<Boolean, Cookie> cookies = new HashMap<>();
            cookies.put(isDefaultJar, cookie);
            this.cookieMaps.add(cookies);
            return this;
        }

        public OKHttpBuilder setCertificates(List<byte[]> certificates) {
            this.certificates = certificates;
            return this;
        }

        public OKHttpBuilder setRequestHandler(ApiMarker requestHandler) {
            this.requestHandler = requestHandler;
            return this;
        }

        public OKHttpBuilder setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }


        /**
         * Converts to milliseconds and checks the range: 30 seconds gives 30000; 500 microseconds
         * converts to 0 and is rejected as too small; anything above 2147483647 ms is rejected as
         * too large.
         */
        public OKHttpBuilder setConnectTimeout(long timeout, TimeUnit unit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            connectTimeout = millis;
            return this;
        }

        public OKHttpBuilder setReadTimeout(long timeout, TimeUnit unit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            readTimeout = millis;
            return this;
        }

        public OKHttpBuilder setWriteTimeout(long timeout, TimeUnit unit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }

            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            writeTimeout = millis;
            return this;
        }


        //配置完参数后调用该方法创建okhttpClient
        public OkHttpClient build() {
            //初始化
            HttpClientManager httpClientManager = init(this);

            return httpClientManager.okHttpClient;
        }

    }


    /**
     * Synchronized, with a second check inside a class lock; only the first non-null builder ever
     * configures the client.
     */
    public static synchronized HttpClientManager init(@NonNull final OKHttpBuilder okhttpBuilder) {
        if (okhttpBuilder == null)
            throw new NullPointerException("OKHttpBuilder can not null");
        if (instance == null) {
            synchronized (HttpClientManager.class) { //加锁,线程安全
                if (instance == null) {
                    instance = new HttpClientManager(okhttpBuilder);
                }
            }
        }

        return instance;
    }

    /**
     * Throws NullPointerException until init has run.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (instance == null)
            throw new NullPointerException("OkHttpModel not init!");

        return instance.okHttpClient; //获取okhttpclient实例
    }
}
