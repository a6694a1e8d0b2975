// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// what happened to the products of a hit (detail, click, add, checkout, purchase), kept as hit fields.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an action and its checkout or transaction details as hit fields, with only two action
 * constants and fewer setters than the library's class.
 */
public class ProductAction {
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new HashMap<String, String>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    public ProductAction setCheckoutStep(int step) {
        fields.put("&cos", String.valueOf(step));
        return this;
    }

    public ProductAction setCheckoutOptions(String options) {
        fields.put("&col", options);
        return this;
    }

    public ProductAction setProductActionList(String listName) {
        fields.put("&pal", listName);
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        fields.put("&ts", String.valueOf(shipping));
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        fields.put("&tcc", couponCode);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
