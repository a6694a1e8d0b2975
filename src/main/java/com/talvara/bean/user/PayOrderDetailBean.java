/*
 * Gathers what a pay-order screen shows from one JSON object: address, currency info, coupon,
 * points, insurance, payment methods, shipping options, goods and a usable-coupon count.
 * parseJsonObject fills this instance in place and returns it, so a caller can chain it after the
 * no-arg constructor. The JSONArray constructor fills only the off-shelves list, and the two paths
 * set different fields. Payment entries survive parsing only when their pay code is a key in
 * AppConfig.paymentMethods. Only getters are exposed, so a parsed instance changes only through
 * another parse.
 */
package com.talvara.bean.user;

import android.text.TextUtils;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.OffShelvesBean;
import com.talvara.bean.product.ShippingBean;
import com.talvara.config.AppConfig;
import com.talvara.json.JsonObjectParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付详情数据
 */
public class PayOrderDetailBean implements JsonObjectParser<PayOrderDetailBean> {
    private AddressBean address;
    private List<GoodsBean> good_list;
    /**
     * Stays 0.0 when the response has no usable "insurance" value.
     */
    private double insurance;
    private List<PaymentBean> payment;
    private List<ShippingBean> shipping;
    /**
     * Set only by the JSONArray constructor; parseJsonObject never touches it.
     */
    private List<OffShelvesBean> offShelves;
    private CouponBean coupon;
    private YPointsBean points;
    private String canUseCouponNum;
    private String counponSize;
    private ExchangeBean exchangeBean;

    public List<OffShelvesBean> getOffShelves() {
        return offShelves;
    }

    public AddressBean getAddress() {
        return address;
    }

    public List<GoodsBean> getGood_list() {
        return good_list;
    }

    public double getInsurance() {
        return insurance;
    }

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public List<ShippingBean> getShipping() {
        return shipping;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public YPointsBean getPoints() {
        return points;
    }

    public ExchangeBean getExchangeBean() {
        return exchangeBean;
    }

    public String getCanUseCouponNum() {
        return canUseCouponNum;
    }

    public String getCounponSize() {
        return counponSize;
    }

    @Override
    public String toString() {
        return "PayOrderDetailBean{" +
                "address=" + address +
                ", good_list=" + good_list +
                ", insurance=" + insurance +
                ", payment=" + payment +
                ", shipping=" + shipping +
                ", offShelves=" + offShelves +
                ", coupon=" + coupon +
                ", points=" + points +
                ",canUseCouponNum=" + canUseCouponNum +
                ",couponSize" + counponSize +
                "} ";
    }

    @Override
    public PayOrderDetailBean parseJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject address_json = jsonObject.optJSONObject("address");
            if (address_json != null) {
                this.address = new AddressBean(address_json);
            }
            JSONObject curency = jsonObject.optJSONObject("currency_info");
            if (curency != null) {
                this.exchangeBean = new ExchangeBean(curency);
            }
            JSONObject coupon_json = jsonObject.optJSONObject("coupon");
            if (coupon_json != null) {
                this.coupon = new CouponBean(coupon_json);
            }
            JSONObject point_json = jsonObject.optJSONObject("points");
            if (point_json != null) {
                this.points = new YPointsBean(point_json);
            }
            // optString gives "" for a missing key, so this check keeps insurance at 0 in that
            // case. Calling optDouble alone would give NaN for a missing key.
            if (!TextUtils.isEmpty(jsonObject.optString("insurance"))) {
                this.insurance = jsonObject.optDouble("insurance");
            }
            // Logs the raw payment array at debug level under the tag "rock" before filtering.
            Logger.debug("rock", "支付方式:" +  jsonObject.optJSONArray("payment"));
            JSONArray payment_arr = jsonObject.optJSONArray("payment");
            // A missing or empty array leaves payment null. When entries exist but none match,
            // payment is an empty list.
            if (payment_arr != null && payment_arr.length() > 0) {
                this.payment = new ArrayList<>();
                for (int i = 0, len = payment_arr.length(); i < len; i++) {
                    PaymentBean paymentBean = new PaymentBean(payment_arr.optJSONObject(i));
                    // Drops methods the app does not list in AppConfig.paymentMethods. For
                    // example, entries with codes A, B and C, where only A and C are keys, leave a
                    // two-item list in the server's order.
                    if (AppConfig.paymentMethods.containsKey(paymentBean.getPayCode())) {
                        this.payment.add(paymentBean);
                    }
                }
            }
            JSONArray shipping_arr = jsonObject.optJSONArray("shipping");
            if (shipping_arr != null && shipping_arr.length() > 0) {
                this.shipping = new ArrayList<>();
                for (int i = 0, len = shipping_arr.length(); i < len; i++) {
                    // Non-object entries are skipped, so the list can be shorter than the array.
                    JSONObject shipOb = shipping_arr.optJSONObject(i);
                    if (shipOb != null) {
                        this.shipping.add(new ShippingBean(shipOb));
                    }
                }
            }
            JSONArray good_array = jsonObject.optJSONArray("good_list");
            if (good_array != null && good_array.length() > 0) {
                this.good_list = new ArrayList<>();
                for (int i = 0, len = good_array.length(); i < len; i++) {
                    // Same skip rule as shipping: only object entries become GoodsBean.
                    JSONObject goodsJson = good_array.optJSONObject(i);
                    if (goodsJson != null) {
                        this.good_list.add(new GoodsBean(goodsJson));
                    }
                }
            }
            // optString returns "" for a missing key, so after any non-null input this field is
            // non-null.
            this.canUseCouponNum = jsonObject.optString("can_use_coupon_num");
        }
        return this;
    }

    /**
     * Used before parseJsonObject; every field starts null or 0.
     */
    public PayOrderDetailBean() {
    }

    /**
     * Builds one OffShelvesBean per entry, keeping array order. A null or empty array leaves
     * offShelves null, and every other field stays at its default.
     */
    public PayOrderDetailBean(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            this.offShelves = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                this.offShelves.add(new OffShelvesBean(jsonObject));
            }
        }
    }
}
