/*
 * Parses strings into int, long, float and double values. Each method passes the string straight
 * to the matching NumberUtil method, so the results and the handling of bad or empty input are
 * NumberUtil's.
 */
package com.fenvatec.library.util;

import android.support.annotation.NonNull;

/**
 * 提供字符串转换功能
 *
 */
public final class NumberParser {


    /**
     * 字符串转为整型值
     */
    public static int parseInt(@NonNull String source){
        return NumberUtil.parseInt(source);
    }

    /**
     * 字符串转为长整型值
     */
    public static long parseLong(@NonNull String source){
        return NumberUtil.parseLong(source);
    }

    /**
     * 字符串转为浮点型值
     */
    public static float parseFloat(@NonNull String source){
        return NumberUtil.parseFloat(source);
    }

    /**
     * 字符串转为双精度浮点型值
     */
    public static double parseDouble(@NonNull String source){
        return NumberUtil.parseDouble(source);
    }
}
