// Stand-in for the small tpnet network library (com.tpnet), which no registry serves here: puts
// request parameters on a URL.
package com.tpnet.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestParamsUtil {

    /**
     * Appends each put parameter as key=value, after "?" or, when the URL already has a query, after
     * "&". With encode the values are URL-encoded as UTF-8. Null values are left out.
     * Example: ("http://h/p?a=1", {currency: "US $"}) with encode gives "http://h/p?a=1&currency=US+%24".
     */
    public static String buildUrl(boolean encode, String url, VpRequestParams params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> param : params.params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            String value = String.valueOf(param.getValue());
            result.append(separator).append(param.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            separator = '&';
        }
        return result.toString();
    }
}
