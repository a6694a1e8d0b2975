/*
 * Holds the envelope of a JSON reply: a status code, a message and a typed result. parse reads the
 * envelope and accepts alternate key names for each field. It turns a zero code into 200, then
 * passes the payload node to convertResult. convertResult picks a parsing route from a class
 * resolved from the declared type: a custom parser interface, String, a List through parseArray,
 * or a reflective constructor taking a JSONObject or JSONArray. Any exception inside parse is
 * printed and swallowed, and fields keep the values they had reached.
 */
package com.talvara.json;

import android.support.annotation.NonNull;

import com.fenvatec.library.util.TypeUtil;
import com.talvara.bean.response.base.BaseResponse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP 响应
 */
public final class HttpResponse<RESULT> {

    /**
     * Raw flag from the envelope, zero when absent; it is copied onto the result only when that
     * result is a BaseResponse.
     */
    private int flag;
    /**
     * -1 means no code was found; a zero from the server is rewritten to 200.
     */
    public int statusCode = -1;
    public RESULT result;

    public String message = "";

    /**
     * Return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    public RESULT getResult() {
        return result;
    }

    /**
     * Return the status message
     *
     * @return stateMessage
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param json json
     * @param type type
     */
    public void parse(@NonNull String json, @NonNull Type type) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            flag = jsonObject.optInt("flag");

            // statusCode beats code, and message beats msg, when both are present; absent keys
            // leave the defaults.
            if (jsonObject.has("statusCode")) {
                statusCode = jsonObject.optInt("statusCode", -1);
            } else if (jsonObject.has("code")) {
                statusCode = jsonObject.optInt("code", -1);
            }

            if (jsonObject.has("message")) {
                message = jsonObject.optString("message");
            } else if (jsonObject.has("msg")) {
                message = jsonObject.optString("msg");
            }

            Object resultObject = null;//服务器是否返回了业务数据result节点
            // The class resolved here drives every branch in convertResult.
            Class<?> clazz = TypeUtil.getGenericClass(type, 0);// Type 泛型RESULT类别
            // Payload keys are tried in the order result, data, response. Only the response form
            // carries its own msg and code, and these override the envelope values even when
            // missing, so message becomes empty and the code becomes -1.
            if (jsonObject.has("result")) {
                resultObject = jsonObject.opt("result");
            } else if (jsonObject.has("data")) {
                resultObject = jsonObject.opt("data");
            }
            else if (jsonObject.has("response")) {
                resultObject = jsonObject.opt("response");
                if (resultObject != null && resultObject instanceof JSONObject) {
                    JSONObject responseObj = (JSONObject) resultObject;
                    message = responseObj.optString("msg");
                    statusCode = responseObj.optInt("code", -1);
                }
            }
            // Runs after the response branch, so a nested code of 0 also becomes 200; for example
            // {"code":0} ends as 200, while {"code":1} stays 1.
            if (statusCode == 0) {//code=0表示成功
                statusCode = HttpURLConnection.HTTP_OK;
            }

            result = (RESULT) convertResult(clazz, type, resultObject);

            if (result instanceof BaseResponse) {
                ((BaseResponse) result).setFlag(flag);
            }
        } catch (Exception e) {
            // A malformed body or a failed conversion is only printed, so a caller can get
            // statusCode filled in while result is still null.
            e.printStackTrace();
        }


    }

    @SuppressWarnings("unchecked")
    private <A> A convertResult(Class<A> clazz, Type type, Object resultObj) throws Exception {

        // No payload key at all gives a null result.
        if (resultObj == null) {
            return null;
        }

        // For object payloads, a JsonObjectParser class is created through its no-arg constructor
        // and a String target gets the raw JSON text. Any other class needs a public constructor
        // that takes a JSONObject.
        if (resultObj instanceof JSONObject) {//json对象

            JSONObject resultJsonObj = ((JSONObject) resultObj);
            if (JsonObjectParser.class.isAssignableFrom(clazz)) {
                JsonObjectParser<A> parser = (JsonObjectParser<A>) clazz.newInstance();
                return parser.parseJsonObject(resultJsonObj);
            } else if (String.class.isAssignableFrom(clazz)) {
                return (A) resultObj.toString();
            }
            return parseObject(resultJsonObj, clazz);

        } else if (resultObj instanceof JSONArray) {// 节点为JSONArray类型

            JSONArray resultJsonArr = ((JSONArray) resultObj);
            // JsonParser is checked before JsonArrayParser because it extends it, so a JsonParser
            // target gets one object from parseJsonArrayToObj, not a list.
            if (JsonParser.class.isAssignableFrom(clazz)) {
                JsonParser<A> parser = (JsonParser<A>) clazz.newInstance();
                return parser.parseJsonArrayToObj(resultJsonArr);
            } else if (JsonArrayParser.class.isAssignableFrom(clazz)) {
                JsonArrayParser<A> parser = (JsonArrayParser<A>) clazz.newInstance();
                return (A) parser.parseJsonArray(resultJsonArr);
            } else if (List.class.isAssignableFrom(clazz)) {
                // The full type is passed on so parseArray can read the element type.
                return parseArray(resultJsonArr, type);
            } else if (String.class.isAssignableFrom(clazz)) {
                return (A) resultObj.toString();
            }
            // 集合解析
            return clazz.getConstructor(JSONArray.class).newInstance(resultJsonArr);

        } else if (resultObj instanceof String && String.class.isAssignableFrom(clazz)) {
            return (A) resultObj.toString();
        }

        // Other payloads, such as numbers, booleans or JSON null, give null; so does a plain
        // string when the target is not String.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T parseArray(JSONArray jsonArray, Type type) throws Exception {

        // 还要分析 List<T>里面的T是什么类型
        Type type1 = TypeUtil.getGenericType(type);
        Class<?> clazz1 = TypeUtil.getGenericClass(type1, 0);
        if (String.class.isAssignableFrom(clazz1)) {// 字符串List
            List<String> stringList = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                stringList.add(jsonArray.optString(i));
            }
            return (T) stringList;
        } else if (List.class.isAssignableFrom(clazz1)) {// 嵌套List
            List<Object> nestedList = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONArray innerArray = jsonArray.optJSONArray(i);
                Object inner = innerArray != null ? parseArray(innerArray, type1) : null;
                nestedList.add(inner);
            }
            return (T) nestedList;
        } else if (JsonArrayParser.class.isAssignableFrom(clazz1)) {
            // A JsonArrayParser element type receives the whole array, and its list is returned as
            // the result.
            JsonArrayParser<T> parser = (JsonArrayParser<T>) clazz1.newInstance();
            return (T) parser.parseJsonArray(jsonArray);
        } else {// 对象List
            List<Object> objectList = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject yields null for elements that are not objects, and parseObject
                // then adds null, so the list length matches the array.
                Object object = parseObject(jsonArray.optJSONObject(i), clazz1);
                objectList.add(object);
            }
            return (T) objectList;
        }
    }

    private <A> A parseObject(JSONObject jsonObject, Class<A> clazz) throws Exception {
        if (jsonObject != null) {
            // Reflection failures, such as a missing public JSONObject constructor, propagate up
            // to parse, which swallows them.
            return clazz.getConstructor(JSONObject.class).newInstance(jsonObject); // 使用反射的方式去创建实例
        }
        return null;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "statusCode=" + statusCode +
                ", result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
