/*
 * OkHttp interceptor that gives request bodies lacking a content type the media type passed to the
 * constructor, by wrapping the body and rebuilding the request with the same method; requests with
 * no body or an existing type pass through unchanged.
 */
package com.fenvatec.library.network;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

/**
 * 请求 设置默认ContentType
 */

public class ContentTypeInterceptor implements Interceptor {


    private MediaType mediaType;


    public ContentTypeInterceptor(MediaType mediaType) {
        this.mediaType = mediaType;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        RequestBody body = request.body();

        if (body != null && body.contentType() == null) {
            DefaultTypeBody newBody = new DefaultTypeBody(body, mediaType);
            request = request.newBuilder().method(request.method(), newBody).build();
        }

        return chain.proceed(request);
    }

    /**
     * Reports the substituted type and copies the wrapped body; contentLength is not overridden,
     * so OkHttp's default of -1 marks the length as unknown.
     */
    static class DefaultTypeBody extends RequestBody {

        RequestBody body;
        MediaType contentType;

        public DefaultTypeBody(RequestBody body, MediaType contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        /**
         * Body bytes are decoded and re-encoded as UTF-8 through an in-memory buffer, and any
         * failure is only printed, so it never reaches OkHttp.
         */
        @Override
        public void writeTo(BufferedSink sink) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String bodyString = buffer.readUtf8();
                buffer.close();

                sink.writeString(bodyString, Charset.forName("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
