package com.talvara.config;

/**
 * Country settings used by the address screens and sent with every request.
 */
public class AddressConstants {

    public static class Constants {

        /**
         * The country preselected when none is chosen: its id and its code_name.
         */
        public static final String DEFAULT_COUNTRY_ID = "1";
        public static final String DEFAULT_COUNTRY = DEFAULT_COUNTRY_ID;
        public static final String DEFAULT_COUNTRY_CODE = "US";
        public static final String DEFAULT_CODE = DEFAULT_COUNTRY_CODE;

        /**
         * The user's current country. Starts as the default country and is replaced by
         * PreferencesImpl.setCountryInfo once the server names it.
         */
        public static String countryCode = DEFAULT_COUNTRY_CODE;
        public static String countryId = DEFAULT_COUNTRY_ID;
        public static String countryName = "United States";
        public static String picture = "";
    }
}
