package com.fenvatec.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvatec.library.BaseApplication;

/**
 * 偏好设置存取工具类
 * <p>
 * PreferencesUtil and SpUtil delegate here, so all three read and write the same file and the
 * same keys. Writes are committed at once and return the commit result.
 */
public final class PreferenceUtil {

    /**
     * 偏好设置文件名
     */
    private static final String FILE_NAME = "app_preferences";

    /**
     * 调试日志上传服务的主机地址，LogInterceptor 在调试模式下读取
     */
    private static final String KEY_LOGCAT_HOST = "logcat_host";

    private static SharedPreferences getPreferences() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean under its own type, any other object as
     * its toString() text. A null value removes the key, so the getters return their default.
     */
    public static boolean put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    public static boolean putString(String key, String value) {
        return put(key, value);
    }

    public static boolean save(String key, String value) {
        return put(key, value);
    }

    public static boolean putInt(String key, int value) {
        return put(key, value);
    }

    /**
     * Reads the key with the getter that matches the default's type, the way put stored it. A
     * Double default parses the text put stored for it; a default of any other type reads the
     * String stored for it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences preferences = getPreferences();
        Object value;
        if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Double) {
            String stored = preferences.getString(key, null);
            value = stored == null ? defaultValue : Double.valueOf(stored);
        } else {
            value = preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (T) value;
    }

    /**
     * A key never written reads as "".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Host (IP or name) of the debug log server that LogInterceptor posts to. Nothing in the app
     * writes it, so it stays defaultValue until set for a debug session; with "" the upload URL is
     * invalid and nothing is sent.
     */
    public static String getLogcatHost(String defaultValue) {
        return getString(KEY_LOGCAT_HOST, defaultValue);
    }

    /**
     * 清除所有保存的值
     */
    public static void clear() {
        getPreferences().edit().clear().commit();
    }
}
