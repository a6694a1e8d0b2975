/*
 * Holds one order's id, serial, coupon, amount and shipping strings, plus its goods list. The
 * object can be filled from a JSON object or from a Parcel. The JSON constructor reads each string
 * with optString and builds a GoodsBean for each object in the "good_list" array. writeToParcel
 * and the Parcel constructor move the same six fields in one fixed order. CREATOR hands the Parcel
 * constructor to Android, and PayResultBean builds one of these from its "order_info" object and
 * carries it in its own parcel.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单商品数据
 */
public class OrderInfoBean extends BaseBean {
    private String order_id;
    private String order_sn;
    private String coupon;
    private String order_amount;
    private String order_shipping;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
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

    public List<GoodsBean> getGood_list() {
        return good_list;
    }

    public void setGood_list(List<GoodsBean> good_list) {
        this.good_list = good_list;
    }

    /**
     * Left null by the no-arg constructor and by the JSON constructor when it gets null. Any
     * non-null JSON object sets it to a list, which may be empty.
     */
    private List<GoodsBean> good_list;

    /**
     * A null object leaves every field null. For a non-null object, optString gives "" for a
     * missing key, so absent strings become empty rather than null.
     */
    public OrderInfoBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            setOrder_id(jsonObject.optString("order_id"));
            setOrder_sn(jsonObject.optString("order_sn"));
            setCoupon(jsonObject.optString("coupon"));
            setOrder_amount(jsonObject.optString("order_amount"));
            setOrder_shipping(jsonObject.optString("order_shipping"));
            JSONArray good_list_json = jsonObject.optJSONArray("good_list");
            List<GoodsBean> list = new ArrayList<>();
            // The null check sits in the loop condition, so a missing or non-array "good_list"
            // gives an empty list instead of an exception. Entries that are not objects are
            // skipped: for [{...}, 5, {...}] the list holds two GoodsBean.
            for (int i = 0; good_list_json != null && i < good_list_json.length(); i++) {
                JSONObject goodBean = good_list_json.optJSONObject(i);
                if (goodBean != null) {
                    list.add(new GoodsBean(goodBean));
                }
            }
            setGood_list(list);
        }
    }

    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "order_id='" + order_id + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", coupon='" + coupon + '\'' +
                ", order_amount='" + order_amount + '\'' +
                ", order_shipping='" + order_shipping + '\'' +
                ", good_list=" + good_list +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor field for field.
        // Reordering either side makes every later field read the wrong bytes.
        dest.writeString(this.order_id);
        dest.writeString(this.order_sn);
        dest.writeString(this.coupon);
        dest.writeString(this.order_amount);
        dest.writeString(this.order_shipping);
        // writeTypedList writes each GoodsBean through its own writeToParcel. It is read back with
        // GoodsBean.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.good_list);
    }

    /**
     * Leaves every field null; the setters fill it afterwards.
     */
    public OrderInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: five strings, then the typed goods list.
     */
    protected OrderInfoBean(Parcel in) {
        this.order_id = in.readString();
        this.order_sn = in.readString();
        this.coupon = in.readString();
        this.order_amount = in.readString();
        this.order_shipping = in.readString();
        this.good_list = in.createTypedArrayList(GoodsBean.CREATOR);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. PayResultBean reaches it through
     * readParcelable.
     */
    public static final Parcelable.Creator<OrderInfoBean> CREATOR = new Parcelable.Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel source) {
            return new OrderInfoBean(source);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            return new OrderInfoBean[size];
        }
    };
}
