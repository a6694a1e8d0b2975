package com.fenvatec.library.util;

/**
 * 判空工具类
 */
public final class EmptyUtil {

    /**
     * Returns true if the text is null or 0-length. Whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtil.isEmpty(str);
    }
}
