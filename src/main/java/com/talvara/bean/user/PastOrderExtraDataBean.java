/*
 * Holds the extra data that comes with a past order: url, method, coupon, amount and shipping
 * strings, and a map of form fields. The fields change only through the setters or the Parcel
 * constructor. writeToParcel and the Parcel constructor move the six fields in the same order.
 * Five go as strings, and the map goes through Java serialization. CREATOR exposes the Parcel
 * constructor to Android.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import java.util.HashMap;

/**
 * 历史订单返回时附带的额外数据
 */
public class PastOrderExtraDataBean extends BaseBean {

    private String url;
    private String method;
    private String coupon;
    private String order_amount;
    private String order_shipping;
    /**
     * The concrete HashMap type matters here. It is Serializable, so writeToParcel can pass it to
     * writeSerializable, and the Parcel constructor casts the value it reads back to HashMap.
     */
    private HashMap<String, String> formsData;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_shipping() {
        return order_shipping;
    }

    public void setOrder_shipping(String order_shipping) {
        this.order_shipping = order_shipping;
    }

    public HashMap<String, String> getFormsData() {
        return formsData;
    }

    public void setFormsData(HashMap<String, String> formsData) {
        this.formsData = formsData;
    }

    /**
     * Leaves all six fields null until the setters run.
     */
    public PastOrderExtraDataBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the reads in the Parcel constructor. Moving the serializable map
        // to another position would misalign every value read after it.
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeString(this.coupon);
        dest.writeString(this.order_amount);
        dest.writeString(this.order_shipping);
        dest.writeSerializable(this.formsData);
    }

    protected PastOrderExtraDataBean(Parcel in) {
        this.url = in.readString();
        this.method = in.readString();
        this.coupon = in.readString();
        this.order_amount = in.readString();
        this.order_shipping = in.readString();
        // The unchecked cast holds because only a HashMap<String, String> is ever written at this
        // position. A null map is written and read back as null.
        this.formsData = (HashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<PastOrderExtraDataBean> CREATOR = new Parcelable.Creator<PastOrderExtraDataBean>() {
        @Override
        public PastOrderExtraDataBean createFromParcel(Parcel source) {
            return new PastOrderExtraDataBean(source);
        }

        @Override
        public PastOrderExtraDataBean[] newArray(int size) {
            return new PastOrderExtraDataBean[size];
        }
    };
}
