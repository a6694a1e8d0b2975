/*
 * Rewrites Arabic-Indic and Persian digits in a string as ASCII digits, leaving every other
 * character unchanged, and reads the time of the app's last package update.
 */
package com.fenvatec.library.util;

import android.content.pm.PackageInfo;

import com.fenvatec.library.BaseApplication;

/**
 * 数值转换类
 */

public final class DigitConverter {

    /**
     * The output has the same length as the input, because each character is mapped on its own; a
     * null value throws at value.length().
     */
    public static String toAsciiDigits(String value){
        char defaultZero = '0';
        char[] result = new char[value.length()];
        for (int i = 0; i < value.length(); i++) {
            char currentChar = value.charAt(i);
            char changeChar=currentChar;
            // Browse all Arabic Code numbers (from \u0660 to \u0669)
            if (currentChar >= (defaultZero + ('\u0660' - '0')) && currentChar <= (defaultZero + ('\u0669' - '0'))) {
                changeChar = (char) (currentChar - 1584);

                // Browse all Persian Code numbers (from \u06F0 to \u06F9)
            } else if (currentChar >= (defaultZero + ('\u06F0' - '0')) && currentChar <= (defaultZero + ('\u06F9' - '0'))) {
                // 1728 is U+06F0 (1776) minus '0' (48), so U+06F0 to U+06F9 map onto '0' to '9'.
                changeChar = (char) (currentChar - 1728);
            }
            result[i] = changeChar;
        }
        return new String(result);
    }

    public static long getLastUpdateTime(){
        try {
            PackageInfo info = BaseApplication.getContext().getPackageManager()
                    .getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
            return info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the package info can't be read, the current time is returned instead, so callers
        // always get a usable timestamp.
        return System.currentTimeMillis();
    }

}
