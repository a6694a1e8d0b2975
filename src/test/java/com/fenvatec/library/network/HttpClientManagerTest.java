/*
 * Sends requests through the library-built OkHttp client to a local MockWebServer and checks what
 * reaches the server and what comes back to the caller. Each test enqueues an answer, calls
 * post(), then inspects the RecordedRequest. TestCodec encodes bodies for "/secure/" URLs, and
 * decodeSent undoes that so the plain body can be compared. The client is built once in client()
 * and reused by every test, while a fresh server is started before and shut down after each test.
 * Cache entries, the connectivity shadow and the logcat_host preference are reached through the
 * library's own singletons.
 */
package com.fenvatec.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.TestApplication;
import com.fenvatec.library.cache.CacheManager;
import com.fenvatec.library.codec.Codec;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's OkHttp client against a local MockWebServer. HttpClientManager keeps the first
 * client it builds for the whole sandbox, so every test uses the one built by {@link #client()}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HttpClientManagerTest {

    /**
     * Used by both cipher and TestCodec.decode, so encoding and decoding agree on the byte form of
     * the text.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Differs from the manager's JSON fallback, so the test sees which one was used. */
    private static final MediaType DEFAULT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    /**
     * One instance is handed to the builder and also used by the test to decode sent bodies and
     * rebuild cache keys, so both sides apply the same transformation.
     */
    private static final Codec CODEC = new TestCodec();

    /**
     * Filled lazily by client() and never reset, so settings chosen at build time, such as
     * logging, hold for all tests.
     */
    private static OkHttpClient client;

    /**
     * New per test, bound to a free port, so queued answers and recorded requests never leak
     * between tests.
     */
    private MockWebServer server;

    /** Like the app's DES codec: a JSON {"m_param": ...} request, bare cipher text in answers. */
    private static final class TestCodec implements Codec {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean shouldProcess(String url) {
            // Selects by substring, so "/secure/list" and "/secure/upload" are processed while
            // "/plain/list" and "/plain/profile" pass unchanged.
            return url.contains("/secure/");
        }

        @Override
        public String encode(String plainText) throws Exception {
            // Sends the cipher text wrapped in a one-field JSON object, which decodeSent unwraps
            // again through getString("m_param").
            return new JSONObject().put("m_param", cipher(plainText)).toString();
        }

        @Override
        public String decode(String cipherText) {
            // Inverse of cipher(): NO_WRAP on both sides keeps the Base64 text on one line, so a
            // server body made by cipher decodes back to the exact plain JSON.
            return new String(Base64.decode(cipherText, Base64.NO_WRAP), UTF_8);
        }
    }

    /**
     * Builds the encoded answers that the server returns, for example cipher("{\"ok\":1}") for the
     * log test, which the client must decode before post() returns.
     */
    private static String cipher(String plainText) {
        return Base64.encodeToString(plainText.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** What the server's body holds when the codec encoded it. */
    private static String decodeSent(RecordedRequest request) throws Exception {
        // readUtf8 consumes the recorded body, so call this at most once per RecordedRequest.
        return CODEC.decode(new JSONObject(request.getBody().readUtf8()).getString("m_param"));
    }

    /**
     * Synchronized lazy build, so concurrent first calls still produce a single client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            // On at build time, so the log interceptor is part of the client.
            Logger.setEnabled(true);
            // One cookie is added with true and one with false; bodyWithoutTypeGetsDefaultType...
            // expects only the first to be sent.
            client = new HttpClientManager.OKHttpBuilder()
                    .setEncryptor(CODEC)
                    .setMediaType(DEFAULT_TYPE)
                    .addCookie(true, new Cookie.Builder().name("session").value("s1").domain("example.org").build())
                    .addCookie(false, new Cookie.Builder().name("other").value("o1").domain("example.org").build())
                    .build();
        }
        return client;
    }

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url() then reports the chosen one.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Returns the body as the caller sees it, after the client's interceptors, so for "/secure/"
     * paths this is the decoded text. try-with-resources closes the response even when string()
     * throws.
     */
    private String post(String path, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(server.url(path)).post(body).build();
        try (Response response = client().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void codecEncodesBodiesAndDecodesAnswersOnlyForItsUrls() throws Exception {
        // The server answers in encoded form, so the equality on the next line shows that the
        // client decoded the answer.
        server.enqueue(new MockResponse().setBody(cipher("{\"items\":[1,2]}")));
        assertEquals("{\"items\":[1,2]}", post("/secure/list", RequestBody.create(JSON, "{\"q\":\"shoes\"}")));
        RecordedRequest sent = server.takeRequest();
        assertEquals("{\"q\":\"shoes\"}", decodeSent(sent));
        // The body was replaced by the codec, yet the request keeps the caller's JSON content
        // type.
        assertEquals(JSON.toString(), sent.getHeader("Content-Type"));

        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        assertEquals("{\"ok\":true}", post("/plain/list", RequestBody.create(JSON, "{\"q\":\"shoes\"}")));
        // A "/plain/" URL is outside shouldProcess, so the body arrives exactly as given and needs
        // no decodeSent.
        assertEquals("{\"q\":\"shoes\"}", server.takeRequest().getBody().readUtf8());

        // A multipart body is sent as it is, flags included; its answer is still decoded.
        server.enqueue(new MockResponse().setBody(cipher("{\"uploaded\":1}")));
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "hello")
                .addFormDataPart("isSaveCache", "true")
                .build();
        assertEquals("{\"uploaded\":1}", post("/secure/upload", multipart));
        RecordedRequest upload = server.takeRequest();
        // Writing the same MultipartBody instance again reproduces its boundary, so the bytes can
        // be compared directly with what the server received.
        Buffer original = new Buffer();
        multipart.writeTo(original);
        assertEquals(multipart.contentType().toString(), upload.getHeader("Content-Type"));
        assertEquals(original.readUtf8(), upload.getBody().readUtf8());
    }

    @Test
    public void cacheFlagsAreStrippedAndCachedAnswersServeLaterReads() throws Exception {
        String answer = cipher("{\"page\":1,\"items\":[7]}");
        server.enqueue(new MockResponse().setBody(answer));
        assertEquals("{\"page\":1,\"items\":[7]}",
                post("/secure/list", RequestBody.create(JSON, "{\"page\":1,\"isSaveCache\":true}")));
        // The sent body lost isSaveCache: {"page":1,"isSaveCache":true} reaches the server as
        // {"page":1}.
        assertEquals("{\"page\":1}", decodeSent(server.takeRequest()));

        // Stored raw, under the URL and the encoded body without flags.
        String url = server.url("/secure/list").toString();
        String key = URLEncoder.encode(url, "UTF-8") + CODEC.encode("{\"page\":1}");
        assertEquals(answer, CacheManager.getInstance().get(key));

        assertEquals("{\"page\":1,\"items\":[7]}",
                post("/secure/list", RequestBody.create(JSON, "{\"page\":1,\"isOnlyReadCache\":true}")));
        // Still 1: the isOnlyReadCache request for page 1 was answered from the cache without
        // touching the server.
        assertEquals(1, server.getRequestCount());

        // A read-only request with nothing cached goes to the server, without the flag.
        server.enqueue(new MockResponse().setBody(cipher("{\"page\":2}")));
        assertEquals("{\"page\":2}",
                post("/secure/list", RequestBody.create(JSON, "{\"page\":2,\"isOnlyReadCache\":true}")));
        assertEquals("{\"page\":2}", decodeSent(server.takeRequest()));
        // Nothing is stored for page 2, because that request did not ask to save its answer.
        assertNull(CacheManager.getInstance().get(URLEncoder.encode(url, "UTF-8") + CODEC.encode("{\"page\":2}")));

        // Offline, a cached body is answered from the cache without any flag.
        ConnectivityManager connectivity = (ConnectivityManager)
                BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline for the request that follows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("{\"page\":1,\"items\":[7]}", post("/secure/list", RequestBody.create(JSON, "{\"page\":1}")));
        // Two server requests so far (page 1 and page 2); the count stays at 2, so the offline
        // answer came from the cache.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void bodyWithoutTypeGetsDefaultTypeAndOnlyDefaultJarCookiesAreSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // A null media type leaves the body without a content type, so the header checked next can
        // only come from the builder's setMediaType value.
        post("/plain/profile", RequestBody.create(null, "{\"id\":3}"));
        RecordedRequest sent = server.takeRequest();
        assertEquals(DEFAULT_TYPE.toString(), sent.getHeader("Content-Type"));
        assertEquals("{\"id\":3}", sent.getBody().readUtf8());
        // Only the cookie added with true is present, and it is the whole header value.
        assertEquals("session=s1", sent.getHeader("Cookie"));
    }

    @Test
    public void logInterceptorPostsDecodedExchangeToLogcatHost() throws Exception {
        // The log host's port is fixed at 8090; the log goes to 127.0.0.1 only.
        MockWebServer logServer = new MockWebServer();
        // Fails to start if port 8090 is already taken on this machine.
        logServer.start(InetAddress.getByName("127.0.0.1"), 8090);
        try {
            logServer.enqueue(new MockResponse());
            // Points the log interceptor at the loopback address where logServer listens.
            PreferenceUtil.putString("logcat_host", "127.0.0.1");
            server.enqueue(new MockResponse().setBody(cipher("{\"ok\":1}")));
            assertEquals("{\"ok\":1}", post("/secure/log", RequestBody.create(JSON, "{\"q\":1}")));

            // Waits at most five seconds and returns null if no log post arrives, which the next
            // assertion reports.
            RecordedRequest log = logServer.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no log posted", log);
            assertEquals("/pullLogcat", log.getPath());
            JSONObject entry = new JSONObject(log.getBody().readUtf8());
            assertEquals(server.url("/secure/log").toString(), entry.getString("url"));
            // The logged request and response are the plain texts, not the "m_param" wrapper or
            // the Base64 answer.
            assertEquals("{\"q\":1}", entry.getString("request"));
            assertEquals("{\"ok\":1}", entry.getString("response"));
        } finally {
            logServer.shutdown();
        }
    }
}
