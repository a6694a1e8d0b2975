/*
 * Immutable description of a supported language: its Locale, a language code, a currency and
 * whether it is the default one. All fields are final and set only by the constructors, so an
 * instance never changes after it is built.
 */
package com.talvara.bean.system;

import java.util.Locale;

public final class LanguageBean {

    private final Locale locale;
    private final String currency;
    private final String languageCode;
    private final boolean isDefaultLanguage;

    /**
     * Note the parameter order: languageCode comes before currency, while the fields are declared
     * the other way round.
     */
    public LanguageBean(Locale locale, String languageCode, String currency, boolean isDefaultLanguage) {
        this.locale = locale;
        this.currency = currency;
        this.languageCode = languageCode;
        this.isDefaultLanguage = isDefaultLanguage;
    }

    /**
     * The three-argument form always marks the language as not the default.
     */
    public LanguageBean(Locale locale, String languageCode, String currency) {
        this.locale = locale;
        this.languageCode = languageCode;
        this.currency = currency;
        this.isDefaultLanguage = false;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isDefaultLanguage() {
        return isDefaultLanguage;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return "LanguageBean{" +
                "locale=" + locale +
                ", currency='" + currency + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", isDefaultLanguage=" + isDefaultLanguage +
                '}';
    }
}
