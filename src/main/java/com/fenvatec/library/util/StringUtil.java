package com.fenvatec.library.util;

import java.util.List;

/**
 * 字符串常用函数
 */

public class StringUtil {
    /**
     * Returns true if the string is null or contains only whitespace.
     *
     * @param str the string to be examined
     * @return true if str is null or blank
     */
    public static boolean isEmpty(String str) {
        // A String argument selects this trimming version, while a CharSequence argument gets the
        // untrimmed one below.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns true if the string is null or 0-length or "null" string.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isNullOrNullString(CharSequence str) {
        boolean empty = isEmpty(str);
        if (empty) return true;
        String s = str.toString().trim();
        // s is a String, so this isEmpty call trims, and whitespace-only input returns true.
        return "null".equalsIgnoreCase(s) || isEmpty(s);
    }

    /**
     * Returns true if the string is null or 0-length or "null" string.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isNullOrNullString(String str) {
        // The cast selects the untrimmed check, so whitespace-only input returns false here,
        // unlike in the CharSequence overload.
        return isEmpty((CharSequence) str) || (str != null && "null".equalsIgnoreCase(str.trim()));
    }

    public static boolean isNotNullOrNull(String str) {
        return !isNullOrNullString(str);
    }

    /**
     * Returns true if the string is null or holds only whitespace.
     */
    public static boolean isBlank(String str) {
        return isEmpty(str);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyList(List<?> list) {
        return !isEmptyList(list);
    }

    public static boolean containsDigit(String str) {
        return str != null && str.matches("(?s).*\\d.*");
    }

    public static boolean containsLetter(String str) {
        return str != null && str.matches("(?s).*\\p{L}.*");
    }

    /**
     * The digits of the string in their order, e.g. "banner_12_a3.jpg" gives "123"; null gives "".
     */
    public static String extractDigits(String str) {
        return str == null ? "" : str.replaceAll("\\D", "");
    }

    /**
     * Whether the path or URL names a GIF image, ignoring case and any query.
     */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        return (query < 0 ? url : url.substring(0, query)).toLowerCase().endsWith(".gif");
    }

    /**
     * Returns given CharSequence `s` with first letter upper case.
     * It will return the given CharSequence if it's empty or its first char will
     * return the same result when apply {@link Character#isUpperCase(char)}
     *
     * @param s the string to capitalize
     * @return capitalized CharSequence
     * @see Character#isUpperCase(char)
     */
    public static String capitalize(String s) {
        // Null and empty input are returned as given.
        if (s == null || s.length() == 0) {
            return s;
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }
}
