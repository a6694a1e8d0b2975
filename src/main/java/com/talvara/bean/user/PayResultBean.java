/*
 * Parses the response to a payment submission and then carries it between Android components as a
 * Parcelable. parseJsonObject copies every key of "data" into the inherited result map as strings.
 * It takes the order amount from the top-level "order_amount", or else from data's "amount". It
 * then reads method, url, the order serial, an optional nested OrderInfoBean and an optional COD
 * amount. writeToParcel and the Parcel constructor move six fields in one matching order.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.bean.response.base.BaseResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResultBean extends BaseResponse<HashMap<String, String>, PayResultBean> implements Parcelable {
    /**
     * Public and set only by parseJsonObject or the Parcel constructor.
     */
    public double orderAmount;
    private String method;
    private String url;
    private String orderSn;
    private OrderInfoBean orderInfoBean;
    private String codOrderAmount;

    public String getCodOrderAmount() {
        return codOrderAmount;
    }

    public void setCodOrderAmount(String codOrderAmount) {
        this.codOrderAmount = codOrderAmount;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public OrderInfoBean getOrderInfoBean() {
        return orderInfoBean;
    }

    public void setOrderInfoBean(OrderInfoBean orderInfoBean) {
        this.orderInfoBean = orderInfoBean;
    }

    @Override
    public PayResultBean parseJsonObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Fallback amount for when "order_amount" is absent. With no "data" object it stays 0.
            // For {"data":{"amount":"12.5"}}, optDouble parses the string and gives 12.5. A "data"
            // object without "amount" gives NaN.
            double amount = 0;
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // Replaces any earlier map. When "data" is absent the previous result is left as
                // it was.
                this.result = new HashMap<>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and nested objects into their string forms, so every
                    // value in the map is a String.
                    this.result.put(key, data.optString(key));
                }
                amount = data.optDouble("amount");
            }

            // A present key wins even when its value is not numeric; optDouble then yields NaN.
            if (jsonObject.has("order_amount")) {
                orderAmount = jsonObject.optDouble("order_amount");
            } else {
                orderAmount = amount;
            }
            setMethod(jsonObject.optString("method"));
            setUrl(jsonObject.optString("url"));
            // The top-level serial is set first and is overwritten below whenever "order_info" is
            // an object. That happens even if the object has no "order_sn", which leaves "".
            setOrderSn(jsonObject.optString("order_sn"));
            JSONObject orderInfo = jsonObject.optJSONObject("order_info");
            if (orderInfo != null) {
                setOrderSn(orderInfo.optString("order_sn"));
                setOrderInfoBean(new OrderInfoBean(orderInfo));
            }
            // Set only when the key exists; otherwise the previous value, null on a fresh
            // instance, is kept.
            if (jsonObject.has("cod_order_amount")) {
                setCodOrderAmount(jsonObject.optString("cod_order_amount"));
            }
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor exactly. orderAmount is
     * written last, after the strings and the nested bean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.url);
        dest.writeString(this.orderSn);
        // writeParcelable records the class name, so the reader needs a class loader that can find
        // OrderInfoBean.
        dest.writeParcelable(this.orderInfoBean, flags);
        dest.writeString(this.codOrderAmount);
        dest.writeDouble(this.orderAmount);
    }

    public PayResultBean() {
    }

    /**
     * Reads in the order writeToParcel wrote, finishing with the double amount.
     */
    protected PayResultBean(Parcel in) {
        this.method = in.readString();
        this.url = in.readString();
        this.orderSn = in.readString();
        this.orderInfoBean = in.readParcelable(OrderInfoBean.class.getClassLoader());
        this.codOrderAmount = in.readString();
        this.orderAmount = in.readDouble();
    }

    /**
     * Android looks up this static Creator to rebuild the result from a Parcel.
     */
    public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };
}
