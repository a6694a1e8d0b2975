/*
 * Splits a user's coupons into an available list and an unavailable list. These are built from a
 * JSON object by parseJsonObject or restored from a Parcel. Both the Parcel write and the Parcel
 * read handle the available list first, then the unavailable one.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.json.JsonObjectParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择使用优惠券
 */


public class SelectCouponsBean implements Parcelable,JsonObjectParser<SelectCouponsBean> {

    private List<MyCouponsBean> available;
    private List<MyCouponsBean> unavailable;

    public List<MyCouponsBean> getAvailable() {
        return available;
    }

    public void setAvailable(List<MyCouponsBean> available) {
        this.available = available;
    }

    public List<MyCouponsBean> getUnavailable() {
        return unavailable;
    }

    public void setUnavailable(List<MyCouponsBean> unavailable) {
        this.unavailable = unavailable;
    }

    public SelectCouponsBean() {
    }

    @Override
    public String toString() {
        return "SelectCouponsBean{" +
                "available=" + available +
                ", unavailable=" + unavailable +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // bean that was never parsed still round-trips with null lists.
        dest.writeTypedList(this.available);
        dest.writeTypedList(this.unavailable);
    }

    protected SelectCouponsBean(Parcel in) {
        this.available = in.createTypedArrayList(MyCouponsBean.CREATOR);
        this.unavailable = in.createTypedArrayList(MyCouponsBean.CREATOR);
    }

    public static final Parcelable.Creator<SelectCouponsBean> CREATOR = new Parcelable.Creator<SelectCouponsBean>() {
        @Override
        public SelectCouponsBean createFromParcel(Parcel source) {
            return new SelectCouponsBean(source);
        }

        @Override
        public SelectCouponsBean[] newArray(int size) {
            return new SelectCouponsBean[size];
        }
    };

    @Override
    public SelectCouponsBean parseJsonObject(JSONObject jsonObject) {
        if (null != jsonObject) {
            JSONArray arrayA = jsonObject.optJSONArray("available");
            List<MyCouponsBean> arrListA = new ArrayList<>();
            for (int i = 0; null != arrayA && i < arrayA.length(); i++) {
                JSONObject obj = arrayA.optJSONObject(i);
                MyCouponsBean cb = new MyCouponsBean(obj);
                arrListA.add(cb);
            }
            setAvailable(arrListA);

            JSONArray arrayU = jsonObject.optJSONArray("unavailable");
            List<MyCouponsBean> arrListU = new ArrayList<>();
            for (int i = 0; null != arrayU && i < arrayU.length(); i++) {
                JSONObject obj = arrayU.optJSONObject(i);
                MyCouponsBean cb = new MyCouponsBean(obj);
                arrListU.add(cb);
            }
            setUnavailable(arrListU);


        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
