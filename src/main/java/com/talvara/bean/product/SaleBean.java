/*
 * Reads a special URL and a discount range from a JSON object. With a null json both fields stay
 * null; otherwise optString makes them non-null even when the keys are missing.
 */
package com.talvara.bean.product;

import org.json.JSONObject;

public class SaleBean {
    private String specialUrl;
    private String discountRange;

    public SaleBean(JSONObject json) {
        if (json != null) {
            setBundledSpecialUrl(json.optString("bundledSpecialUrl"));
            setDiscountRange(json.optString("discountRange"));
        }
    }

    public void setBundledSpecialUrl(String bundledSpecialUrl) {
        specialUrl = bundledSpecialUrl;
    }

    public void setDiscountRange(String discountRange) {
        this.discountRange = discountRange;
    }

    public String getBundledSpecialUrl() {
        return specialUrl;
    }

    public String getDiscountRange() {
        return discountRange;
    }
}
