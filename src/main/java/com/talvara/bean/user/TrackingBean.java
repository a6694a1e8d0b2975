/*
 * Holds one tracking entry, a date string and a status string, filled from a JSON object or a
 * Parcel. The Parcel constructor reads onDate then status, the same order writeToParcel writes
 * them.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

/**
 * 物流跟踪子数据
 */


public class TrackingBean extends BaseBean {

    private String onDate;
    private String status;


    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TrackingBean() {
    }

    @Override
    public String toString() {
        return "TrackingBean{" +
                "onDate='" + onDate + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.onDate);
        dest.writeString(this.status);
    }

    protected TrackingBean(Parcel in) {
        this.onDate = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<TrackingBean> CREATOR = new Parcelable.Creator<TrackingBean>() {
        @Override
        public TrackingBean createFromParcel(Parcel source) {
            return new TrackingBean(source);
        }

        @Override
        public TrackingBean[] newArray(int size) {
            return new TrackingBean[size];
        }
    };

    /**
     * The date is read from the all-lowercase key ondate. A missing key gives an empty string
     * through optString, while a null jsonObject leaves both fields null.
     */
    public TrackingBean(JSONObject jsonObject) {
        if (null != jsonObject) {
            setStatus(jsonObject.optString("status"));
            setOnDate(jsonObject.optString("ondate"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
