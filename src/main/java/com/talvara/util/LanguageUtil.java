package com.talvara.util;

import java.util.Locale;

/**
 * The device's language.
 */
public class LanguageUtil {

    /**
     * The two-letter code of the device language, e.g. "en", "es", "ar".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
