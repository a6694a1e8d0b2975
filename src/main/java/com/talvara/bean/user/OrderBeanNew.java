/*
 * Describes an order response as public fields named after the JSON keys, with nested types for
 * goods lines and third-party payment data. A few accessors smooth over the data: expiry converts
 * from seconds to milliseconds, and goods name, attributes and price fall back between alternative
 * keys. Payment form fields are flattened from a JSON string into a key-value map.
 */
package com.talvara.bean.user;

import android.text.TextUtils;

import com.talvara.remote.config.base.NetBaseBean;
import com.fenvatec.library.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBeanNew extends NetBaseBean {

    public String activity_save;
    public String add_time;
    public String city;
    public String country;
    /**
     * Kept in seconds. Only getExpires_time converts it to milliseconds.
     */
    public int expires_time;
    public String first_name;
    public String handling_fee;
    public String insurance_cost;
    public String last_name;
    public String order_date;
    public String order_id;
    public int order_status;
    public String order_status_value;
    public String orderadd_time;
    public String pay_code;
    public String pay_name;
    public String paydesc;
    public String phone;
    public String province;
    public String shipping_cost;
    public String shipping_name;
    public String street;
    public String street_more;
    public String tracking_cost;
    public String wid;
    public String zip;

    public String subtotal;
    public String total;
    public String order_sn;
    public int parcel_num;
    public String cod_order_amount;
    public String coupon_save;
    public String point_money;
    public String paid_amount;

    public List<GoodsListBean> goods_list;
    public String cod_fractions_type;      //最小单位
    public String cod_discount;            //折扣

    public ExtraDataBean extra_data;
    /**
     * Multiplies on every call and leaves the field unchanged, e.g. 900 gives 900000. The product
     * is computed in int, so it holds for field values up to 2147483.
     */
    public int getExpires_time() {

        return expires_time * 1000;
    }

    /**
     * One goods line of the order. Its getters return "" instead of null when neither candidate
     * field is set.
     */
    public static class GoodsListBean extends NetBaseBean {
        public String goods_name;
        public String goods_price;
        public String formated_goods_price;
        public String shop_price;
        public String goods_thumb;
        public String order_id;
        public String wid;
        public String goods_number;
        public String goods_title;
        public String goods_sn;
        public String goods_id;
        public String cat_name;
        public String warehouse_name;

        public String getGoodsName() {
            // Prefers goods_name, falls back to goods_title, then "". TextUtils.isEmpty treats
            // both null and "" as missing.
            return !TextUtils.isEmpty(goods_name) ? goods_name : (!TextUtils.isEmpty(goods_title) ? goods_title : "");
        }

        /**
         * 商品属性
         */
        public String attr;
        public String goods_attr;

        public String getAttr() {
            // The order is the reverse of the field layout: goods_attr wins over attr when both
            // are non-empty.
            return !TextUtils.isEmpty(goods_attr) ? goods_attr : (!TextUtils.isEmpty(attr) ? attr : "");
        }

        public String is_review;

        /**
         * 商品价格
         */

        public String getPrice() {
            // Uses goods_price first, shop_price second. formated_goods_price is not consulted.
            return !TextUtils.isEmpty(goods_price) ? goods_price : (!TextUtils.isEmpty(shop_price) ? shop_price : "");
        }
    }


    /**
     * Third-party payment details. data holds a JSON object as text, which getFormsData turns into
     * form fields.
     */
    public static class ExtraDataBean extends NetBaseBean{

        public String url; //第三方支付地址
        public String method; //第三方请求方式
        public String data;
        public String coupon;
        public String order_amount;
        public String order_shipping;

        /**
         * 把data中的JSON转成表单键值
         *
         * @return
         */
        public HashMap<String, String> getFormsData() {
            // A new map is built on each call, so callers may change it freely. HashMap keeps no
            // key order.
            HashMap<String, String> map = new HashMap<>();
            if (StringUtil.isNotNullOrNull(data)) {
                try {
                    // Malformed text throws here before any entry is added, so the catch below
                    // leaves the map empty.
                    JSONObject json = new JSONObject(data);
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // optString yields a nested object or array as its JSON text and a number
                        // as its decimal text. Every value in the map is therefore a String.
                        String value = json.optString(key);
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. The caller still gets a map, empty in that
                    // case, and can't tell failure from empty data.
                    e.printStackTrace();
                }
            }
            return map;
        }

        /**
         * Typed form of the payment fields. goods_amount and shipping_fee are double, while
         * insure_fee and point_money are int and hold only whole amounts.
         */
        public static class DataBean extends NetBaseBean{

            public String BackUrl;
            public String CURRENCYCODE;
            public double Need_Traking_number;
            public String address1;
            public String address2;
            public String amount;
            public String cancel_return;
            public String city;
            public String country;
            public String countrycode;
            public String data_notify_url;
            public String email;
            public String firstName;
            public double goods_amount;     //商品总额
            public String item_number;
            public String languagecode;
            public String lastName;
            public String orderid;
            public String phone;
            public String shipping_address;
            public String shipping_address1;
            public String shipping_city;
            public String shipping_country;
            public String shipping_countrycode;
            public String shipping_lastName;
            public String shipping_zip;
            public String site;
            public String state;
            public String zip;
            public int insure_fee;               //保费
            public int point_money;              //抵扣金额
            public double shipping_fee;         //运费
            public String shipping_state;
            public String shipping_firstName;
            public String shipping_phone;
            public String yuan_goods_amount;

        }
    }
}
