package com.fenvatec.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值解析与转字符串工具类
 * <p>
 * Parsing never throws: null or malformed text (for example from server JSON, a query
 * parameter that is absent, or an empty input field) gives 0. Several names are the same
 * operation under another name; each delegates to one method that holds the logic.
 */
public final class NumberUtil {

    // ---------------------------------------------------------------- int

    /**
     * Converts a Number by intValue, anything else by parsing its toString(). Null or text that
     * is not an int gives defaultValue, e.g. a missing view tag with -1 gives -1.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same as {@link #toInt(Object, int)} with 0 as default.
     */
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    /**
     * 字符串转为整型值，null或非整数返回0
     */
    public static int parseInt(String value) {
        return toInt(value, 0);
    }

    /**
     * The id as int text: 86L gives "86". Returns a String because its caller passes the result
     * on as a String id.
     */
    public static String parseInt(Long value) {
        return String.valueOf(value.intValue());
    }

    public static int parseInteger(String value) {
        return parseInt(value);
    }

    public static int toInteger(String value) {
        return parseInt(value);
    }

    /**
     * Null gives 0.
     */
    public static int toSafeInteger(Integer value) {
        return toInt(value, 0);
    }

    // ---------------------------------------------------------------- long

    /**
     * 字符串转为长整型值，null或非整数返回0
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    /**
     * Boxed {@link #parseLong(String)}; text with decimals such as "19.99" is not a long and
     * gives 0.
     */
    public static Long parse(String value) {
        return parseLong(value);
    }

    // ---------------------------------------------------------------- float / double

    /**
     * 字符串转为浮点型值，null或非数字返回0
     */
    public static float parseFloat(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float toFloat(String value) {
        return parseFloat(value);
    }

    /**
     * 字符串转为双精度浮点型值，null或非数字返回0
     */
    public static double parseDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    /**
     * Boxed {@link #parseDouble(String)}.
     */
    public static Double parseNumber(String value) {
        return parseDouble(value);
    }

    // ---------------------------------------------------------------- BigDecimal

    /**
     * Exact decimal of the text, e.g. "19.99"; null or malformed text gives 0.
     */
    public static BigDecimal toBigDecimal(String value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parseDecimal(String value) {
        return toBigDecimal(value);
    }

    public static BigDecimal toNumber(String value) {
        return toBigDecimal(value);
    }

    /**
     * 价格保留两位小数，四舍五入：12.345 gives 12.35, 12.344 gives 12.34.
     */
    public static BigDecimal roundPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- to String

    /**
     * The value's text in plain digits, e.g. 1200 gives "1200" and 7.0 gives "7.0". Null gives
     * null.
     */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toStringValue(Object value) {
        return asString(value);
    }

    public static String toText(Object value) {
        return asString(value);
    }

    public static String toNumberString(Object value) {
        return asString(value);
    }

    public static String format(Object value) {
        return asString(value);
    }

    public static String formatNumber(Object value) {
        return asString(value);
    }

    public static String formatCount(Object value) {
        return asString(value);
    }

    public static String formatId(String value) {
        return asString(value);
    }

    public static String formatPoint(int value) {
        return asString(value);
    }

    public static String convert(int value) {
        return asString(value);
    }

    public static String integerToString(int value) {
        return asString(value);
    }

    public static String toString(int value) {
        return asString(value);
    }

    public static String valueOf(int value) {
        return asString(value);
    }
}
