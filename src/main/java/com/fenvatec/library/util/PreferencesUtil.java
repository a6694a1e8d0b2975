/*
 * Passes string reads straight to PreferenceUtil.getString, so an absent key gives the caller's
 * default.
 */
package com.fenvatec.library.util;

/**
 * 偏好设置读取，与 {@link PreferenceUtil} 使用同一份存储
 */
public final class PreferencesUtil {

    public static String getString(String key, String defaultValue) {
        return PreferenceUtil.getString(key, defaultValue);
    }
}
