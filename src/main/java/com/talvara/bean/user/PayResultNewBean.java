/*
 * Holds a payment result as public fields, with "data" kept as a raw JSON string. getData decodes
 * that string into a fresh String-to-String map on each call. DataBean lists typed fields for the
 * payment-form values, but getData does not use it and always returns plain strings.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;
import com.fenvatec.library.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultNewBean extends NetBaseBean {

    /**
     * order_amount and order_amount_arab are both doubles filled from the response; nothing in
     * this class derives one from the other.
     */
    public double order_amount;
    public double order_amount_arab;
    public String url;
    public String data;
    public String method;
    public String cod_order_amount;

    public String currency;
    public String order_sn;
    public String pay_code;

    public static class DataBean extends NetBaseBean {

        public String lastName;

        public int Need_Traking_number;

        public String site;
        public String address1;
        public String phone;
        public double amount;

        public String city;
        public double goods_amount;
        public String CURRENCYCODE;
        public String orderid;
        public String zip;
        public String cancel_return;
        public String state;
        public String shipping_address;
        public String item_number;
        public String shipping_firstName;
        public String address2;
        public String BackUrl;
        public String languagecode;
        public String firstName;

        public String countrycode;
        public String yuan_goods_amount;
        public String shipping_country;
        public String country;

        public String email;
        public String data_notify_url;

        public int shipping_fee;
        public String shipping_phone;
        public String shipping_city;
        public String shipping_countrycode;
        public int point_money;
        public String shipping_zip;
        public String shipping_lastName;
        public int insure_fee;
        public String shipping_address1;
        public String shipping_state;
    }

    /**
     * Returns a new map on each call and never null. Each value passes through optString, so
     * {"amount":12.5,"zip":"100"} yields {"amount":"12.5","zip":"100"}. When
     * StringUtil.isNotNullOrNull rejects data, the map is empty.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> result = new HashMap<>();
        if (StringUtil.isNotNullOrNull(data)) {
            try {
                // A malformed string throws here before any key is copied. The catch prints the
                // trace, and the caller gets an empty map.
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    result.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
