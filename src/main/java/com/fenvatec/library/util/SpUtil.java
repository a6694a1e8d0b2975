/*
 * Offers PreferenceUtil's put, get and typed getters under another class name. Every method
 * delegates with its arguments unchanged, except getBoolean(key), which adds false as the default.
 */
package com.fenvatec.library.util;

/**
 * SharedPreferences 存取，与 {@link PreferenceUtil} 使用同一份存储
 */
public final class SpUtil {

    /**
     * See {@link PreferenceUtil#put(String, Object)}.
     */
    public static boolean put(String key, Object value) {
        return PreferenceUtil.put(key, value);
    }

    /**
     * See {@link PreferenceUtil#get(String, Object)}.
     */
    public static <T> T get(String key, T defaultValue) {
        return PreferenceUtil.get(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        // The value is boxed, so PreferenceUtil.put stores it with putBoolean and returns the
        // commit result.
        return PreferenceUtil.put(key, value);
    }

    /**
     * A key never written reads as "".
     */
    public static String getString(String key) {
        return PreferenceUtil.getString(key);
    }

    public static String getString(String key, String defaultValue) {
        return PreferenceUtil.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // A key that was never written, or was removed by a null put, reads as false.
        return PreferenceUtil.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceUtil.getBoolean(key, defaultValue);
    }
}
