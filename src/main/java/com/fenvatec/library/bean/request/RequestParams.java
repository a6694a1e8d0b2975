/*
 * Writes JSON text straight into one reused StringBuilder, in two modes switched by isPutParams.
 * After a put(), the buffer begins with the common fields and grows by one entry per put(). With
 * no put(), toString() refills it from the fields of this object and its superclasses. append()
 * encodes each value by its runtime type and leaves a trailing comma, which toString() trims
 * before closing the brace. put() and toString() lock on the instance while they touch the buffer.
 */
package com.fenvatec.library.bean.request;

import com.google.gson.Gson;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.DeviceUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON request body, either from values given to put() or from the declared fields.
 */
public class RequestParams<T> {

    /**
     * Null until the first put() or toString(); after that the same builder is reset or extended,
     * never replaced.
     */
    private StringBuilder params;
    /**
     * On the put() path both cache flags are copied into the body at the first put(), so they must
     * be set before that call.
     */
    private boolean isOnlyReadCache = false;
    private boolean isSaveCache = false;
    /**
     * Set by put() and never cleared; once true, toString() only closes the put() buffer instead
     * of rebuilding it from fields.
     */
    private boolean isPutParams = false;

    private final String lang;
    private final String commparam;
    private final String device_id;

    public RequestParams(String lang, String commparam) {
        this.lang = lang;
        this.commparam = commparam;
        //android 获取设备id
        this.device_id = DeviceUtil.getAndroidId(BaseApplication.getContext());
    }

    public RequestParams(String lang, String commparam, String device_id) {
        this.lang = lang;
        this.commparam = commparam;
        this.device_id = device_id;
    }

    /**
     * Returns null here, so the chained setters, put() and append() return null unless a subclass
     * overrides it.
     */
    protected T self() {
        return null;
    }

    public T setSaveCache(boolean saveCache) {
        isSaveCache = saveCache;
        return self();
    }

    protected final T create() {
        if (params == null) {
            params = new StringBuilder();
        }
        params.setLength(0);
        params.append("{");
        return self();
    }

    public final T setOnlyReadCache(boolean onlyReadCache) {
        isOnlyReadCache = onlyReadCache;
        return self();
    }

    /**
     * The first call opens the buffer and writes the five common fields ahead of the key. A call
     * after toString() turns the closing '}' back into ',' so the key extends the same object.
     * Example: put("page", 2) gives {"commparam":"...",...,"isSaveCache":false,"page":2, and
     * toString() then drops that comma and adds '}'.
     */
    public final T put(String key, Object value) {
        synchronized (this) {
            if (params == null) {
                create();
                append("commparam", commparam);
                append("lang", lang);
                append("device_id", device_id);
                append("isOnlyReadCache", isOnlyReadCache);
                append("isSaveCache", isSaveCache);
            } else if (params.charAt(params.length() - 1) == '}') {
                params.setCharAt(params.length() - 1, ',');
            }
            isPutParams = true;
            return append(key, value);
        }
    }

    protected final T append(String key, Object value) {
        return append(params, key, value);
    }

    /**
     * Writes the key between quotes without escaping, then the value, then a comma. Boxed numbers
     * and booleans are written bare, a JSONArray and a Map (via Gson) as JSON text, and a List or
     * array element by element. Anything else goes through String.valueOf and JSONObject.quote, so
     * null becomes the quoted string "null".
     */
    protected final T append(final StringBuilder paramsBuild, String key, Object value) {
        if (paramsBuild == null) {
            create();
        }
        paramsBuild.append("\"").append(key).append("\"").append(":");
        if (value instanceof Integer) {
            paramsBuild.append((int) value);
        } else if (value instanceof Long) {
            paramsBuild.append((long) value);
        } else if (value instanceof Double) {
            paramsBuild.append((double) value);
        } else if (value instanceof Float) {
            paramsBuild.append((float) value);
        } else if (value instanceof Boolean) {
            paramsBuild.append((boolean) value);
        } else if (value instanceof JSONArray) {
            paramsBuild.append(value.toString());
        } else if (value instanceof Map) {
            String s = new Gson().toJson(value);
            paramsBuild.append(s);
        } else if (value instanceof List) {
            // putObject writes each element and its last comma is dropped; an empty list stays []
            // because the final character is then '['.
            List temps = (List) value;
            StringBuilder listBuild = new StringBuilder();
            listBuild.append("[");
            for (int i = 0; i < temps.size(); i++) {
                putObject(listBuild, temps.get(i));
            }
            if (listBuild.charAt(listBuild.length() - 1) == ',') {
                listBuild.delete(listBuild.length() - 1, listBuild.length());
            }
            paramsBuild.append(listBuild.append("]").toString());
        } else if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            StringBuilder arrayBuild = new StringBuilder();
            arrayBuild.append("[");
            for (int i = 0, count = length; i < count; i++) {
                putObject(arrayBuild, Array.get(value, i));
            }
            if (arrayBuild.charAt(arrayBuild.length() - 1) == ',') {
                arrayBuild.delete(arrayBuild.length() - 1, arrayBuild.length());
            }
            paramsBuild.append(arrayBuild.append("]").toString());
        } else {
            paramsBuild.append(JSONObject.quote(String.valueOf(value)));
        }
        paramsBuild.append(",");
        return self();
    }

    /**
     * Called once per list or array element with that collection's builder; a comma written after
     * an element is trimmed after the last one.
     */
    protected void putObject(StringBuilder paramsBuild, Object object) {

    }

    /**
     * Walks from the runtime class up to, but not including, Object, appending each non-static,
     * non-synthetic field by name, so subclass fields come before inherited ones such as lang. A
     * null List field becomes [] and any other null field becomes ""; for example, a null String
     * title gives "title":"".
     */
    public final void reflectFields(Object object, StringBuilder stringBuilder) {
        Class clazz = object.getClass();
        Object value = null;
        while (clazz != Object.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                String filedName = field.getName();
                if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()))
                    continue;
                // the builder's own state is not part of the request
                if (!"params".equals(filedName) && !"isPutParams".equals(filedName)) {
                    try {
                        field.setAccessible(true);
                        value = field.get(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (value == null) {
                        if (List.class.isAssignableFrom(field.getType())) {
                            value = new JSONArray();
                        } else {
                            value = "";
                        }
                    }
                    Logger.i(clazz.getSimpleName() + ">>toString>>>fieldName:" + filedName + ",fieldValue:" + value);
                    append(stringBuilder, field.getName(), value);
                }
            }
            Logger.i("请求参数>>>>>" + "params:" + stringBuilder+"},clazz:"+clazz.getName());
            clazz = clazz.getSuperclass();
        }
    }

    @Override
    public final String toString() {
        synchronized (this) {
            if (!isPutParams) {
                create();
                reflectFields(this, params);
            }
            if (params.charAt(params.length() - 1) == ',') {
                params.delete(params.length() - 1, params.length());
            }
            if (params.charAt(params.length() - 1) != '}') {
                params.append("}");
            }
            Logger.i("请求参数>>>>>" + "params:" + params);
            String paramsString = params.toString();
            // Keeps the buffer, so a repeated call returns the same body and a later put()
            // extends it without writing the common fields again.
            Logger.i("请求参数>>>>>" + "params:" + params);
            return paramsString;
        }
    }

}
