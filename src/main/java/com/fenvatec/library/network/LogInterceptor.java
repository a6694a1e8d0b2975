/*
 * OkHttp interceptor that, when logging was enabled at class load, times each call, captures
 * request and response bodies, decodes them through the optional Codec, and posts an HTML record
 * plus plain request and response text as JSON to a log host read from preferences. The response
 * body is buffered and replaced so the caller still receives it. Uploads run asynchronously on a
 * second client created on first use; when logging is off, requests pass straight through.
 */
package com.fenvatec.library.network;

import android.os.Build;
import android.text.TextUtils;

import com.fenvatec.library.codec.Codec;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.DeviceUtil;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okio.Buffer;

import org.json.JSONObject;

/**
 * 调试模式下记录请求与响应，并上传到日志服务
 */
public class LogInterceptor implements Interceptor {

    /**
     * 是否打开debug模式
     */
    private static final boolean debugEnabled = Logger.isEnabled();

    //参数编解码
    private Codec codec;

    /**
     * A null codec means payloads are logged exactly as sent and received.
     */
    public LogInterceptor(Codec codec) {
        this.codec = codec;
    }


    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily in intercept and needed by uploadLog; if uploadLog runs first, the null
     * client throws inside its try and the record is dropped.
     */
    OkHttpClient client;

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (debugEnabled) {
            if(client == null){
                client =  new OkHttpClient();
            }
            Request request = chain.request();
            // Timing covers only chain.proceed, that is the rest of the chain and the network.
            long t1 = System.currentTimeMillis();

            String url = request.url().toString();
            Response response = chain.proceed(request);
            long t2 = System.currentTimeMillis();

            String logStr = "";
            logStr += "<font   face=\"arial\" color=\"#6897bb\">" + escapeHtml(url) + "</font>";

            //extract request or response details
            String requestLog = null;
            String responseLog = null;
            // Multipart bodies are skipped, leaving requestLog null and the HTML record without
            // request text.
            if (!(request.body() instanceof MultipartBody)) {
                String bodyParams = bodyToString(request.body());
                logStr += formatRequest(url, bodyParams);
                // requestLog is the decoded m_param field when the codec applies, the raw body
                // otherwise, or "{}" if parsing fails.
                requestLog = formatResponse(url, bodyParams);
            }

            try {
                logStr += "";
                ResponseBody responseBody = response.body();
                // bytes() consumes the body stream, which is why the response is rebuilt from the
                // buffered bytes below.
                byte[] bytes = responseBody.bytes();
                String body = new String(bytes, "UTF-8");
                logStr += colorize(url, body);
                responseLog = decodeParam(url, body);
                // The caller gets the same bytes and content type that the server sent.
                response = response.newBuilder()
                        .body(ResponseBody.create(responseBody.contentType(), bytes))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadLog("", logStr, url, requestLog, responseLog, (t2 - t1));
            return response;

        }
        return chain.proceed(chain.request());
    }

    /**
     * 格式化 请求参数
     */
    private String formatRequest(String url, String bodyParams) {
        // With an active codec the body is parsed as JSON and its m_param string is decoded into a
        // grey span; without one, or if parsing fails, the escaped raw body goes into an orange
        // span.
        try {
            if (codec != null && codec.isEnabled() && codec.shouldProcess(url)) {
                JSONObject jsonObject = new JSONObject(bodyParams);
                String param = jsonObject.getString("m_param");
                return colorize(url, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return " <font color='#cc7832'>" + escapeHtml(bodyParams) + "</font>";
    }

    private static String escapeHtml(String text) {
        // Escapes HTML so payload text cannot break the record markup; null becomes the text
        // "null".
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    /**
     * 解码参数中的 m_param，解析失败返回 "{}"
     */
    private String formatResponse(String url, String responseString) {
        try {
            // Example: with an active codec, {"m_param":"X"} yields decode("X"); a body that is
            // not JSON or lacks m_param yields "{}".
            if (codec != null && codec.isEnabled() && codec.shouldProcess(url)) {
                JSONObject jsonObject = new JSONObject(responseString);
                String param = jsonObject.getString("m_param");
                return decodeParam(url, param);
            } else {
                return responseString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * 解码
     */
    public String decodeParam(String url, String responseString) {
        try {
            // Returns the input unchanged when there is no codec, it is disabled, the URL is
            // excluded, or decode throws.
            if (codec != null && codec.isEnabled() && codec.shouldProcess(url)) {
                String data = codec.decode(responseString);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    public String colorize(String url, String colorable) {
        String msg = decodeParam(url, colorable);
        // Decoded text is escaped and wrapped in a grey font span.
        return " <font color='#A8B6C5'>" + escapeHtml(msg) + "</font>";
    }

    /**
     * 编码 成字符窜
     */
    private static String bodyToString(final RequestBody request) {
        // A null body yields "" and a write failure yields "did not work" instead of an exception.
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }

    }


    public void uploadLog(String tag, String log, String url, String requestLog, String responseLog, long spentTime) {
        String ip = PreferenceUtil.getLogcatHost("");
        String end = "http://" + (StringUtil.isEmpty((CharSequence) ip) ? "" : ip) + ":8090/pullLogcat";


        try {
            String userId = PreferenceUtil.getString("userId", "0");

            String key = "logcat_device_tag";
            // The device label defaults to the model name; "demo:" is used only if the stored
            // value is null.
            String tmp = PreferenceUtil.getString(key, Build.MODEL);

            if (tmp == null) {
                tmp = "demo:";
            }

            String anchorId = UUID.randomUUID().toString();
            // A random id gives each record its own anchor; the device label is escaped, while log
            // is already HTML.
            String body = "<div id = \"" + anchorId + "\">" + escapeHtml(tmp) + ":" + log + " </div><br/><a href=\"#" + anchorId + "";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sendTimeStr = sdf.format(new Date(System.currentTimeMillis()));
            String platform = "";
            String domain = "demo";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("body", body);
            jsonObject.put("timestamp", sendTimeStr);
            jsonObject.put("level", "android-" + DeviceUtil.getAppVersion() + "-" + DeviceUtil.getOsVersion() + "-" + DeviceUtil.getModel());
            jsonObject.put("userId", userId);
            jsonObject.put("platform", platform);
            jsonObject.put("url", url);
            jsonObject.put("request", requestLog);
            jsonObject.put("response", responseLog);
            jsonObject.put("domain", domain);
            jsonObject.put("version", "1.0");
            // Elapsed milliseconds measured in intercept are stored under an empty key.
            jsonObject.put("", spentTime);
            final RequestBody logSend = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
            final Request uploadRequest = new Request.Builder()
                    .url(end)
                    .post(logSend)
                    .build();

            // Sent asynchronously; both callbacks are empty, so the upload result is neither
            // checked nor logged.
            client.newCall(uploadRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
