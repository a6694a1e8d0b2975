/*
 * Holds a points count and a saved amount, filled from a JSON object, through the setters, or from
 * a Parcel in which the int is written before the double and read back in that same order.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

public class YPointsBean extends BaseBean {

    private int points;
    private double save;

    /**
     * A null json leaves points at 0 and save at 0.0. With org.json, a missing "points" gives 0,
     * and a missing "save" gives 0.0.
     */
    public YPointsBean(JSONObject json){
        if(json!=null){
            // org.json's optInt also reads a numeric string, so "12" gives 12.
            setPoints(json.optInt("points"));
            setSave(json.optDouble("save", 0));
        }
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public double getSave() {
        return save;
    }

    public void setSave(double save) {
        this.save = save;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int-then-double order must match the Parcel constructor, or the bytes are misread.
        dest.writeInt(this.points);
        dest.writeDouble(this.save);
    }

    /**
     * Leaves points at 0 and save at 0.0, the same result as the JSON constructor given null.
     */
    public YPointsBean() {
    }

    protected YPointsBean(Parcel in) {
        this.points = in.readInt();
        this.save = in.readDouble();
    }

    /**
     * Framework entry point, found by the name CREATOR, that rebuilds instances through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<YPointsBean> CREATOR = new Parcelable.Creator<YPointsBean>() {
        @Override
        public YPointsBean createFromParcel(Parcel source) {
            return new YPointsBean(source);
        }

        @Override
        public YPointsBean[] newArray(int size) {
            return new YPointsBean[size];
        }
    };

    @Override
    public String toString() {
        return "YPointsBean{" +
                "points=" + points +
                ", save=" + save +
                '}';
    }
}
