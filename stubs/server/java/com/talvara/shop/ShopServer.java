// The shop stand-in (stubs/server): an HTTP server on 127.0.0.1 in place of the shop server. It
// decodes the app's requests with the app's own DES codec, answers the endpoints of ShopApi from
// its in-memory state (seeded from shop-seed.json) and serves the pictures the answers name.
package com.talvara.shop;

import com.talvara.natives.DESSecurity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API paths hang off rootUrl() + "api/". A request body is {"m_param": "<DES, base64>"} unless the
 * app's codec leaves its URL out (DESSecurity.shouldProcess); the answer to a request with a body is
 * then encoded the same way. Pictures are GET rootUrl() + "img/...png", web pages GET rootUrl() +
 * "m/&lt;name&gt;". Paths outside api/ that stand in for other hosts are endpoints with a leading "/".
 * Any other path gets the error envelope with status 404 and is logged.
 */
public final class ShopServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    private final MockWebServer server = new MockWebServer();
    private volatile ShopState state;
    private volatile Map<String, ShopEndpoints.Endpoint> endpoints;

    private ShopServer(ShopState state) {
        this.state = state;
    }

    /**
     * Loads the seed and binds 127.0.0.1 on a free port.
     */
    public static ShopServer start() throws IOException {
        ShopState state;
        try {
            state = new ShopState(readSeed());
        } catch (JSONException e) {
            throw new IOException("Unreadable shop-seed.json", e);
        }
        final ShopServer shop = new ShopServer(state);
        shop.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return shop.answer(request);
            }
        });
        shop.server.start(InetAddress.getByName("127.0.0.1"), 0);
        shop.endpoints = ShopApi.endpoints(state, shop.rootUrl());
        return shop;
    }

    private static String readSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json");
        if (in == null) {
            throw new IOException("shop-seed.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * E.g. "http://127.0.0.1:43127/".
     */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Puts the state back to the seed's, as at start.
     */
    public void reset() throws IOException {
        try {
            ShopState seeded = new ShopState(readSeed());
            endpoints = ShopApi.endpoints(seeded, rootUrl());
            state = seeded;
        } catch (JSONException e) {
            throw new IOException("Unreadable shop-seed.json", e);
        }
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes a new release of the app: system/update offers it to older versions.
     */
    public void release(String version) throws JSONException {
        synchronized (state) {
            state.app.put("version", version);
        }
    }

    /**
     * Renames an account, as its owner would on another device.
     */
    public void renameUser(String email, String nickName) throws JSONException {
        synchronized (state) {
            state.userByEmail(email).put("nick_name", nickName);
        }
    }

    /**
     * The feedback the shop has received, oldest first (FeedbackEndpoints).
     */
    public List<JSONObject> feedback() throws JSONException {
        synchronized (state) {
            return new ArrayList<>(state.feedback);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if ("GET".equals(request.getMethod()) && path.startsWith("m/")) {
            return page(path.substring(2));
        }
        if (path.startsWith("pay/")) {
            return payPage(path.substring(4), request.getRequestUrl().queryParameter("order_sn"));
        }
        if ("GET".equals(request.getMethod()) && path.equals("store/apps/details")) {
            return storePage();
        }
        if ("GET".equals(request.getMethod()) && path.startsWith("img/") && path.endsWith(".png")) {
            try {
                return new MockResponse()
                        .setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(ShopImages.png(path)));
            } catch (IOException e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500);
            }
        }

        if ("GET".equals(request.getMethod()) && path.startsWith("upload/")) {
            byte[] picture;
            synchronized (state) {
                picture = state.uploads.get(path);
            }
            return picture == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg")
                    .setBody(new Buffer().write(picture));
        }

        DESSecurity codec = new DESSecurity(false);
        boolean encoded = "POST".equals(request.getMethod()) && codec.shouldProcess(request.getRequestUrl().toString());
        int httpCode = 200;
        String text;
        try {
            JSONObject answer;
            JSONObject body = readBody(request, codec, encoded);
            ShopEndpoints.Endpoint endpoint = endpoints.get(path.startsWith("api/") ? path.substring(4) : "/" + path);
            if (endpoint == null) {
                System.out.println("ShopServer: no endpoint for " + request.getMethod() + " " + request.getPath());
                httpCode = 404;
                answer = ShopEndpoints.envelope(404, "Not found: " + path, null);
            } else {
                synchronized (state) {
                    answer = endpoint.answer(body);
                }
            }
            text = answer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            httpCode = 500;
            text = "{\"statusCode\":500,\"message\":\"Server error\"}";
        }

        if (encoded) {
            try {
                text = codec.encode(text);
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500);
            }
        }
        return new MockResponse()
                .setResponseCode(httpCode)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(text);
    }

    /**
     * The web page of this name from the state as HTML, or 404.
     */
    private MockResponse page(String name) {
        JSONObject page;
        synchronized (state) {
            page = state.pages.optJSONObject(name);
        }
        if (page == null) {
            return new MockResponse().setResponseCode(404);
        }
        String title = page.optString("title");
        return new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + page.optString("text") + "</p></body></html>");
    }

    /**
     * The payment page of a method for an order as HTML (CheckoutEndpoints.payPage), or 404.
     */
    private MockResponse payPage(String method, String orderSn) {
        String page;
        try {
            synchronized (state) {
                page = CheckoutEndpoints.payPage(state, rootUrl(), method, orderSn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
        return page == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
    }

    /**
     * The app's listing in the store, which names the release the shop offers as "softwareVersion".
     */
    private MockResponse storePage() {
        String version;
        synchronized (state) {
            version = state.app.optString("version");
        }
        return new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>Talvara</title><script type=\"application/ld+json\">"
                        + "{\"@type\":\"SoftwareApplication\",\"name\":\"Talvara\",\"softwareVersion\":\"" + version
                        + "\"}</script></head><body><h1>Talvara</h1></body></html>");
    }

    /**
     * The request's JSON body, decoded when the codec applies; the URL's query parameters for an
     * empty body (a GET).
     */
    private static JSONObject readBody(RecordedRequest request, DESSecurity codec, boolean encoded) throws Exception {
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return readForm(request.getBody().readString(ISO_8859_1), type, codec, encoded);
        }
        String text = request.getBody().readString(UTF_8);
        if (text.isEmpty()) {
            JSONObject query = new JSONObject();
            for (String name : request.getRequestUrl().queryParameterNames()) {
                query.put(name, request.getRequestUrl().queryParameter(name));
            }
            return query;
        }
        if (encoded) {
            text = codec.decode(new JSONObject(text).getString("m_param"));
        }
        return new JSONObject(text);
    }

    /**
     * The code the stand-in last sent to this phone for a cash-on-delivery order ("+1 3235550147"),
     * as the phone's owner reads it in the SMS; null when none is waiting.
     */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /**
     * Marks an order paid, as the payment service does once the buyer has paid; only a test does.
     */
    public void markPaid(String orderSn) throws JSONException {
        synchronized (state) {
            state.order(orderSn).put("status", "paid").put("pay_time", System.currentTimeMillis() / 1000);
        }
    }

    /**
     * A copy of the order with this number as the stand-in keeps it (ShopState.orders), or null.
     */
    public JSONObject order(String orderSn) throws JSONException {
        synchronized (state) {
            JSONObject order = state.order(orderSn);
            return order == null ? null : new JSONObject(order.toString());
        }
    }

    /**
     * The numbers of the orders a user has placed since the start (or reset), oldest first; the
     * seed's orders are not among them.
     */
    public List<String> orderSns(String email) {
        List<String> sns = new ArrayList<>();
        synchronized (state) {
            for (JSONObject order : state.orders.subList(state.seedOrders, state.orders.size())) {
                if (order.optLong("user_id") == state.userByEmail(email).optLong("user_id")) {
                    sns.add(order.optString("order_sn"));
                }
            }
        }
        return sns;
    }

    /**
     * Orders an order's goods again, as often as given, each a new order just placed in the same
     * state (ShopState.orders); as a buyer with many orders has.
     */
    public void repeatOrder(String orderSn, int times) throws JSONException {
        synchronized (state) {
            JSONObject order = state.order(orderSn);
            for (int i = 0; i < times; i++) {
                int id = 70001 + state.orders.size();
                state.orders.add(new JSONObject(order.toString()).put("order_id", String.valueOf(id)).put("order_sn", "TV" + id)
                        .put("add_time", System.currentTimeMillis() / 1000));
            }
        }
    }

    /**
     * Copies of the reasons given for not placing a cash-on-delivery order, oldest first.
     */
    public List<JSONObject> codCancels() throws JSONException {
        List<JSONObject> reasons = new ArrayList<>();
        synchronized (state) {
            for (JSONObject reason : state.codCancels) {
                reasons.add(new JSONObject(reason.toString()));
            }
        }
        return reasons;
    }

    /**
     * A multipart form: its "m_param" field is read as a body would be, its other fields are added
     * as they are, and each file part goes under "files" by its field name with its file name,
     * content type, size in bytes and data (base64). The form is read byte for byte as ISO-8859-1.
     */
    private static JSONObject readForm(String form, String type, DESSecurity codec, boolean encoded) throws Exception {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        JSONObject request = new JSONObject();
        JSONObject files = new JSONObject();
        for (String part : form.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String headers = part.substring(0, start);
            String content = part.substring(start + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                Matcher contentType = Pattern.compile("Content-Type: (\\S+)").matcher(headers);
                files.put(name, new JSONObject()
                        .put("filename", fileName)
                        .put("content_type", contentType.find() ? contentType.group(1) : "")
                        .put("size", content.length())
                        .put("data", Base64.getEncoder().encodeToString(content.getBytes(ISO_8859_1))));
            } else if ("m_param".equals(name)) {
                String text = new String(content.getBytes(ISO_8859_1), UTF_8);
                JSONObject fields = new JSONObject(encoded ? codec.decode(text) : text);
                for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.put(key, fields.get(key));
                }
            } else if (name != null) {
                request.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return request.put("files", files);
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
