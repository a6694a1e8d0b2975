package com.fenvatec.library.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 文本辅助工具类
 */
public final class TextUtil {

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Returns true if the string is null or contains only whitespace.
     *
     * @param str the string to be examined
     * @return true if str is null or blank
     */
    public static boolean isEmpty(String str) {
        // The argument's static type picks the overload: a String is trimmed, a CharSequence is
        // not.
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Returns true if the string is null or "null" string or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isNullString(String str) {
        // A fixed locale keeps the lowercasing independent of the device locale.
        return isEmpty(str) || (str != null && "null".equals(str.trim().toLowerCase(Locale.CHINA)));
    }

    /**
     * 将整型值转为字符串形式
     */
    public static String intToString(int num) {

        return String.valueOf(num);
    }

    /**
     * 将一个Object转为去除前后空格的string
     */
    public static String toTrimmedString(Object o){
        // Null input gives null back rather than an empty string.
        return o!=null? o.toString().trim():null;
    }

    /**
     * 将嵌套列表展开为单层列表
     */
    public static <T> List<T> flatten(List<List<T>> list) {
        List<T> result = new ArrayList<>();
        // Null or empty input yields a new empty list, never null. Inner lists must not be null,
        // and element order is kept.
        if (list == null || list.size() == 0) {
            return result;
        }
        Iterator<List<T>> iterator = list.iterator();
        while (iterator.hasNext()) {
            for (T tt : iterator.next()) {
                result.add(tt);
            }
        }
        return result;
    }
}
