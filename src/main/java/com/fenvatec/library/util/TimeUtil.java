package com.fenvatec.library.util;

/**
 * 时间工具类
 */
public final class TimeUtil {

    /**
     * Same text as {@link DateUtil#now()}.
     */
    public static String getCurrentTime() {
        return DateUtil.now();
    }
}
