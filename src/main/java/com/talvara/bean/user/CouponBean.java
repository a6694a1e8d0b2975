/*
 * Holds a coupon code and its saved amount, both as text, built from a JSON object, a Parcel or
 * the setters. Both Parcel sides use the order code then save, and the two must stay in step.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

public class CouponBean extends BaseBean {

    public CouponBean(final JSONObject jsonObject) {
        // A null object leaves both fields null; with an object, a missing key becomes an empty
        // string through optString.
        if (jsonObject != null) {
            setCode(jsonObject.optString("code"));
            setSave(jsonObject.optString("save"));
        }
    }

    private String code;
    private String save;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.save);
    }

    public CouponBean() {

    }

    protected CouponBean(Parcel in) {
        this.code = in.readString();
        this.save = in.readString();
    }

    @Override
    public String toString() {
        return "CouponBean{" +
                "code='" + code + '\'' +
                ", save='" + save + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds coupons through the protected Parcel constructor and allocates typed arrays for
     * Android.
     */
    public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel source) {
            return new CouponBean(source);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };
}
