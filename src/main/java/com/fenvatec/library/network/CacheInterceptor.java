/*
 * Wraps each outgoing request body that is not multipart so that the isSaveCache and
 * isOnlyReadCache flags are read from a JSON body and removed, the remaining text is optionally
 * encoded by the Codec, and a cache key is built from the URL plus the encoded text. The wrapped
 * body carries the flags and key further down the chain, where the cache-reading interceptor in
 * HttpClientManager reads them. On the way back, a response with a body, to a request that had
 * one, is wrapped so that its first read stores the raw text in CacheManager when saving was asked
 * and the status is 2xx, then decodes it.
 */
package com.fenvatec.library.network;

import com.fenvatec.library.cache.CacheManager;
import com.fenvatec.library.codec.Codec;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截器，解析请求参数中的缓存标识（isSaveCache、isOnlyReadCache），
 * 对请求参数加密、响应数据解密，并按需保存响应缓存
 */
public class CacheInterceptor implements Interceptor {

    /**
     * Read once when the class loads, so later changes to Logger do not affect the logging guarded
     * here; buildCacheKey checks Logger.isEnabled() directly instead.
     */
    private static final boolean debugEnabled = Logger.isEnabled();
    /**
     * May be null; both wrappers check for null before encoding or decoding.
     */
    private Codec encryptor;

    public CacheInterceptor(Codec encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        if (debugEnabled) {
            Logger.debug("netlog-request", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
        }

        Response response;
        RequestBody oldRequestBody = request.body();
        // Requests without a body skip all wrapping, so they never carry cache flags or a key and
        // their responses are not decoded.
        if (oldRequestBody != null) {
            MediaType type = oldRequestBody.contentType();
            boolean isSaveCache = false;
            String cacheKey = "";
            // Multipart bodies are forwarded as they are: no flags are read, the key stays empty
            // and nothing is saved. Their response body is still wrapped and may be decoded.
            if (oldRequestBody instanceof MultipartBody) {
                response = chain.proceed(request);
            } else {
                CachingRequestBody newRequestBody =
                        new CachingRequestBody(oldRequestBody, type, url, encryptor);
                // Parsing now, before proceed, makes the flags and key available here and to later
                // interceptors; the result is memoized, so the writeTo call during sending only
                // writes the stored text.
                newRequestBody.parseBody(null);
                isSaveCache = newRequestBody.isSaveCache;
                cacheKey = newRequestBody.cacheKey;
                // The new body replaces the old one, so interceptors further down see a
                // CachingRequestBody and can read its fields.
                Request newRequest = request.newBuilder()
                        .method(request.method(), newRequestBody)
                        .build();

                response = chain.proceed(newRequest);
            }

            ResponseBody oldResponseBody = response.body();
            if (oldResponseBody != null) {

                if (debugEnabled) {
                    Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                            "isSaveCache：" + isSaveCache +
                            ",cacheKey:" + cacheKey);
                }

                // The response body is given the request's content type, not the server's. Saving
                // needs both the flag and a 2xx status: a request with isSaveCache true that gets
                // a 500 stores nothing.
                CachingResponseBody newResponseBody =
                        new CachingResponseBody(oldResponseBody, type, url, encryptor, cacheKey, isSaveCache && response.isSuccessful());
                response = response.newBuilder()
                        .body(newResponseBody)
                        .build();
            }
        } else {
            response = chain.proceed(request);
        }

        if (debugEnabled) {
            Logger.info("LockOkHttp>>>" + "执行网络请求 --> 响应状态码：" + response.code());
            Logger.info("LockOkHttp>>>" + "执行网络请求 --> 响应消息：" + response.message());
        }

        return response;
    }

    /**
     * Turns the delegate body into the text actually sent; cacheKey and the two flags are only
     * meaningful after parseBody has run once.
     */
    static class CachingRequestBody extends RequestBody {

        String cacheKey;
        boolean isOnlyReadCache = false;
        boolean isSaveCache = false;

        private RequestBody delegate;
        private Codec encryptor;
        private MediaType mediaType;
        private String url;
        /**
         * Null until the first successful parse; afterwards it is the exact text sent and the text
         * the key was built from.
         */
        private String encodedBody = null;

        public CachingRequestBody(RequestBody delegate, MediaType mediaType, String url, Codec encryptor) {
            this.delegate = delegate;
            this.mediaType = mediaType;
            this.encryptor = encryptor;
            this.url = url;
        }

        @Override
        public MediaType contentType() {
            return this.mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            //对参数处理, 加密参数
            parseBody(sink);
        }

        /**
         * A null sink only prepares the fields; a non-null sink also writes the prepared text, so
         * repeated writes send identical bytes.
         */
        public void parseBody(BufferedSink sink) throws IOException {

            if (encodedBody == null) {
                try {
                    //读取请求参数
                    Buffer originalSink = new Buffer();
                    delegate.writeTo(originalSink);
                    String sinkStr = originalSink.readUtf8();
                    originalSink.close();

                    if (debugEnabled) {
                        Logger.debug("netlog-request", "LockOkHttp>>>" + "执行网络请求 -->" +
                                " 请求参数（加密前）：" + sinkStr);
                    }

                    // An empty body skips flag parsing and encoding, so the key is the encoded URL
                    // alone.
                    if (!StringUtil.isEmpty(sinkStr)) {
                        try {
                            // A body that is not a JSON object throws here; the flags stay false
                            // and the original text is still encoded and sent.
                            JSONObject jsonObject = new JSONObject(sinkStr);
                            isSaveCache = jsonObject.optBoolean("isSaveCache");
                            isOnlyReadCache = jsonObject.optBoolean("isOnlyReadCache");

                            // Removing the flags before encoding and key building keeps them out
                            // of the sent body and gives a saving request and a read-only request
                            // with otherwise equal parameters the same key.
                            jsonObject.remove("isSaveCache");
                            jsonObject.remove("isOnlyReadCache");

                            sinkStr = jsonObject.toString();
                            if (debugEnabled) {
                                Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                                        " 请求参数（加密前）：" + sinkStr);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        //数据加密
                        if (encryptor != null && encryptor.isEnabled() && encryptor.shouldProcess(url)) {
                            sinkStr = encryptor.encode(sinkStr);
                        }

                    }

                    if (debugEnabled) {
                        Logger.info("LockOkHttp>>>" + "执行网络请求 -->" +
                                " 请求参数（加密后）：" + sinkStr);
                    }

                    //生成key
                    cacheKey = buildCacheKey(url, sinkStr);

                    encodedBody = sinkStr;

                } catch (final Exception e) {
                    Logger.error(e.getMessage());
                    // Any failure, including one from the codec, fails the call as an IOException
                    // and leaves encodedBody null, so a later call parses again.
                    throw new IOException(e);
                }
            }

            if (sink != null) {
                sink.writeString(encodedBody, Charset.forName("UTF-8"));
            }
        }

        private String buildCacheKey(String url, String bodyStr) throws IOException {

            //cacheKey = url + body
            //读取缓存时使用
            String cacheKey = new StringBuilder(URLEncoder.encode(url, "UTF-8")).append(bodyStr).toString();

            if (Logger.isEnabled()) {
                Logger.info("LockOkHttp>>>" + "执行网络请求 -->cache key:" + cacheKey);
            }
            return cacheKey;
        }
    }

    /**
     * Replaces a response body with one that is read fully on first access, optionally cached,
     * then decoded.
     */
    static class CachingResponseBody extends ResponseBody {

        private ResponseBody delegate;
        private Codec encryptor;
        private MediaType mediaType;
        private String url;
        private String cacheKey;
        private boolean shouldSaveCache;

        public CachingResponseBody(ResponseBody delegate, MediaType mediaType, String url, Codec encryptor, String cacheKey, boolean shouldSaveCache) {
            this.delegate = delegate;
            this.mediaType = mediaType;
            this.encryptor = encryptor;
            this.url = url;
            this.cacheKey = cacheKey;
            this.shouldSaveCache = shouldSaveCache;
        }

        @Override
        public MediaType contentType() {
            return this.mediaType;
        }

        @Override
        public long contentLength() {
            // Unknown length (-1) until source() has run; after that the delegate is cleared and 0
            // is reported.
            if (delegate == null) {
                return 0;
            }

            return -1;
        }

        @Override
        public BufferedSource source() {

            String resultStr = "";
            BufferedSource source;
            try {

                //读取响应内容
                byte[] resultBytes = delegate.source().readByteArray();
                if (resultBytes != null && resultBytes.length > 0) {
                    resultStr = new String(resultBytes, "UTF-8");

                    //保存响应数据到缓存
                    if (shouldSaveCache) {
                        CacheManager.getInstance().put(cacheKey, resultStr);
                    }
                }

                //对数据进行解密
                if (encryptor != null && encryptor.isEnabled() && encryptor.shouldProcess(url)) {

                    if (debugEnabled) {
                        Logger.info("LockOkHttp>>>" + "执行网络请求 --> 响应数据（解密前）：" + resultStr);
                    }

                    //解密
                    String decryptStr = encryptor.decode(resultStr);
                    ResponseBody newBody = ResponseBody.create(mediaType, decryptStr);
                    source = newBody.source();
                    delegate = null;
                    return source;

                }

            } catch (Exception e) {
                // A read or decode failure is only logged; the code falls through and returns the
                // undecoded text, or an empty body if reading failed.
                Logger.error(e.getMessage());
            }

            ResponseBody newBody = ResponseBody.create(mediaType, resultStr);
            source = newBody.source();

            delegate = null;
            return source;
        }
    }
}
