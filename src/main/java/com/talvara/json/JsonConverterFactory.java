/*
 * Connects the JSON handling to Retrofit. A response type of exactly String gets the raw body
 * text. Any other response type goes to JsonResponseConverter, which chooses by the raw class of
 * the declared type: HttpResponse envelopes go to HttpResponse.parse, Lists are built from a
 * top-level array, and other classes are built from a JSONObject or JSONArray through a custom
 * parser or a reflective constructor. Request bodies are sent as the value's toString text under
 * the configured media type.
 */
package com.talvara.json;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.TypeUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory create(MediaType mediaType) {
        return new JsonConverterFactory(mediaType);
    }

    /**
     * Media type set on every request body this factory creates.
     */
    private final MediaType mediaType;

    public JsonConverterFactory(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Logger.debug("responseBodyConverter>>>type:" + type);
        // An identity check, so only the exact String class takes the raw-text path.
        if (type == String.class) {
            Logger.debug("type 字符串");
            return StringResponseConverter.INSTANCE;
        }
        return new JsonResponseConverter(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] parameterAnnotations,
                                                 Retrofit retrofit) {
        Logger.debug("requestBodyConverter>>>type:" + type);
        // Never declines a type, so every body parameter Retrofit offers this factory is converted
        // here.
        return new JsonRequestBodyConverter(mediaType);
    }

    static final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType mediaType;

        public JsonRequestBodyConverter(MediaType mediaType) {
            this.mediaType = mediaType;
        }

        public RequestBody toRequestBody(T value) {
            // A ready RequestBody passes through unchanged and null becomes an empty body.
            // Anything else is sent as its toString text, so a JSONObject goes out as JSON.
            if (value instanceof RequestBody) {
                return (RequestBody) value;
            }
            return RequestBody.create(mediaType, value != null ? value.toString() : "");
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            return toRequestBody(value);
        }
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        Logger.debug("stringConverter>>>type:" + type);
        // Only logs, then keeps the base class behaviour.
        return super.stringConverter(type, annotations, retrofit);
    }

    static final class StringResponseConverter implements Converter<ResponseBody, String> {
        public static final StringResponseConverter INSTANCE = new StringResponseConverter();

        public String readString(ResponseBody value) throws IOException {
            // Reads the whole body as text, using the charset from its content type.
            return value.string();
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            return readString(value);
        }
    }

    static final class JsonResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Type type;

        public JsonResponseConverter(Type type) {
            this.type = type;
        }

        /**
         * string() reads the whole body. Any read or parse failure is printed and thrown as an
         * unchecked exception.
         */
        public T readJson(ResponseBody value) {
            try {
                String body = value.string();
                return parseJson(body);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            return readJson(value);
        }

        @SuppressWarnings("unchecked")
        private T parseJson(String json) throws Exception {
            // Routing uses the raw class, while the full type is kept for HttpResponse.parse and
            // for looking up the List element type.
            Class<?> clazz = TypeUtil.getRawClass(type);
            Logger.debug("convertResponse>>>type.getClass()：" + clazz.getName());
            if (HttpResponse.class.isAssignableFrom(clazz)) {// 匹配了外层节点
                // Created through the no-arg constructor. parse swallows its own failures, so an
                // unparsable body still yields a response object rather than an exception.
                HttpResponse result = (HttpResponse) clazz.newInstance();
                result.parse(json, type);
                return (T) result;
            } else if (List.class.isAssignableFrom(clazz)) {
                Logger.debug("clazz.Name:" + clazz.getName());
                // 还要分析 List<T>里面的T是什么类型
                Type type1 = TypeUtil.getGenericType(type);
                Logger.debug("type1 ==>> " + type1);
                Class<?> clazz1 = TypeUtil.getGenericClass(type1, 0);
                // jsonArray转对象集合
                JSONArray data = new JSONArray(json);
                if (String.class.isAssignableFrom(clazz1)) {// 字符串List
                    List<String> stringList = new ArrayList<>();
                    int len = data.length();
                    for (int i = 0; i < len; i++) {
                        stringList.add(data.optString(i));
                    }
                    return (T) stringList;
                } else if (JsonParser.class.isAssignableFrom(clazz1)) {
                    JsonParser jsonParser = (JsonParser) clazz1.newInstance();
                    return (T) jsonParser.parseJsonArray(data);
                } else {
                    List<Object> objectList = new ArrayList<>();
                    int len = data.length();
                    for (int i = 0; i < len; i++) {
                        // Elements that are not objects become null entries.
                        Object object = parseObject(data.optJSONObject(i), clazz1);
                        objectList.add(object);
                    }
                    return (T) objectList;
                }
            } else {// 如果节点为JSONObject类型，统一解析为<T>，
                // nextValue decides the shape. An object goes to a JsonParser or a JSONObject
                // constructor, an array goes to a JSONArray constructor, and a bare string, number
                // or literal gives null.
                Object object = new JSONTokener(json).nextValue();
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (JsonParser.class.isAssignableFrom(clazz)) {
                        JsonParser<T> objectParser = (JsonParser<T>) clazz.newInstance();
                        return objectParser.parseJsonObject(jsonObject);
                    }
                    return (T) parseObject(jsonObject, clazz);
                } else if (object instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) object;
                    return (T) clazz.getConstructor(JSONArray.class).newInstance(jsonArray);
                } else {
                    return null;
                }
            }
        }

        private <A> A parseObject(JSONObject jsonObject, Class<A> clazz) throws Exception {
            if (jsonObject != null) {
                // Needs a public constructor that takes a JSONObject; otherwise reflection throws
                // and readJson wraps the error.
                return clazz.getConstructor(JSONObject.class).newInstance(jsonObject);
            }
            return null;
        }
    }
}
