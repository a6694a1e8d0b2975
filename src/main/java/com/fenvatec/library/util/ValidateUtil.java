/*
 * Checks whether a string is an email address, a phone number or made of digits only, using
 * Android's Patterns or a regex. Empty, blank and "null" strings are rejected first through
 * TextUtil, and each input is logged at debug level.
 */
package com.fenvatec.library.util;

import android.support.annotation.NonNull;
import android.util.Patterns;

import com.fenvatec.library.logger.Logger;

/**
 * 验证工作类
 */
public final class ValidateUtil {

    /**
     * 是否电子邮件地址
     */
    public static boolean isEmail(@NonNull String source) {
        Logger.debug("text", source);
        return !TextUtil.isNullString(source) && Patterns.EMAIL_ADDRESS.matcher(source).matches();
    }

    /**
     * 是否电话
     */
    public static boolean isPhone(@NonNull String source) {
        Logger.debug("text", source);
        return !TextUtil.isNullString(source) && Patterns.PHONE.matcher(source).matches();
    }

    /**
     * 判断字符串是否由数字而组成
     */
    public static boolean isDigitsOnly(@NonNull String source) {
        Logger.debug("text", source);
        // The regex alone would accept an empty string because of the *, so the TextUtil check is
        // what rejects it; "12a" fails because 'a' is not in [0-9].
        return !TextUtil.isNullString(source) && source.matches("^[0-9]*$");
    }

}
