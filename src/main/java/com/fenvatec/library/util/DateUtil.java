package com.fenvatec.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtil {

    /**
     * The current local date and time as "yyyy-MM-dd HH:mm:ss", e.g. "2019-03-08 14:05:09". ASCII
     * digits whatever the device locale, since the text is stored.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
