package com.talvara.config;

import android.net.Uri;

import com.talvara.MyApplication;

/**
 * Addresses of the shop server. The root comes from the system property "talvara.server.url",
 * read once when this class loads (the start command and the tests point it at the shop
 * stand-in); without it the root is http://localhost/. Every address ends with "/" so paths can be
 * appended directly.
 */
public final class WebUrls {

    /**
     * Name of the setting that holds the server root.
     */
    public static final String SERVER_URL_PROPERTY = "talvara.server.url";

    /**
     * Server root, e.g. "http://127.0.0.1:8080/". Community and page paths hang off it.
     */
    public static final String webBaseUrl = withSlash(System.getProperty(SERVER_URL_PROPERTY, "http://localhost/"));

    /**
     * Root of the versioned shop API, under webBaseUrl.
     */
    public static final String apiVersionUrl = webBaseUrl + "api/";

    private WebUrls() {
    }

    /**
     * Whether url is on the shop's own host, the host of webBaseUrl.
     */
    public static boolean isShopUrl(String url) {
        return url != null && Uri.parse(webBaseUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private static String withSlash(String url) {
        String trimmed = url.trim();
        return trimmed.endsWith("/") ? trimmed : trimmed + "/";
    }

    /**
     * Web pages shown in the in-app browser, in the language the app uses at the time of the call.
     */
    public static final class PageUrls {

        private PageUrls() {
        }

        private static String page(String name) {
            return webBaseUrl + "m/" + name + "?lang=" + MyApplication.getInstance().getLanguageCode();
        }

        public static String getIndexUrl() {
            return page("index");
        }

        public static String getPointUrl() {
            return page("points");
        }

        public static String getWalletUrl() {
            return page("wallet");
        }

        public static String getPrivacyUrl() {
            return page("privacy-policy");
        }

        public static String getTermsUrl() {
            return page("terms");
        }

        public static String getAboutUrl() {
            return page("about-us");
        }

        public static String getPaymentUrl() {
            return page("payment");
        }

        public static String getShippingUrl() {
            return page("shipping");
        }

        public static String getReturnUrl() {
            return page("return-policy");
        }

        public static String getContactUrl() {
            return page("contact-us");
        }
    }
}
