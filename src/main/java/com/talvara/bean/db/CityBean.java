/*
 * Holds one city record as plain strings. It can be passed between components as a Parcelable and
 * used as an entry of an indexablerv list, which reads and writes the city name through
 * getFieldIndexBy and setFieldIndexBy. The fields have no access modifier, so code in the same
 * package can assign them directly without the setters. writeToParcel and the Parcel constructor
 * must handle the eight fields in the same order.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityBean implements Parcelable , IndexableEntity {
    String city_id;
    String city;
    String city_code;
    String province_id;
    String is_delete;
    String unique_id;
    String enable;
    String city_ar;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getCity_ar() {
        return city_ar;
    }

    public void setCity_ar(String city_ar) {
        this.city_ar = city_ar;
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "city_id='" + city_id + '\'' +
                ", city='" + city + '\'' +
                ", city_code='" + city_code + '\'' +
                ", province_id='" + province_id + '\'' +
                ", is_delete='" + is_delete + '\'' +
                ", unique_id='" + unique_id + '\'' +
                ", enable='" + enable + '\'' +
                ", city_ar='" + city_ar + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout that the Parcel constructor reads back field by
        // field.
        dest.writeString(this.city_id);
        dest.writeString(this.city);
        dest.writeString(this.city_code);
        dest.writeString(this.province_id);
        dest.writeString(this.is_delete);
        dest.writeString(this.unique_id);
        dest.writeString(this.enable);
        dest.writeString(this.city_ar);
    }

    public CityBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field to only one
     * side would shift every later value into the wrong field.
     */
    protected CityBean(Parcel in) {
        this.city_id = in.readString();
        this.city = in.readString();
        this.city_code = in.readString();
        this.province_id = in.readString();
        this.is_delete = in.readString();
        this.unique_id = in.readString();
        this.enable = in.readString();
        this.city_ar = in.readString();
    }

    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFieldIndexBy() {
        // Returns the city name, so the indexable list orders and indexes entries by city.
        return city;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writes into city itself, so a value the index library sets here also replaces the name
        // that getCity returns.
        city = indexField;
    }

    /**
     * The body is empty, so the pinyin value passed in is not stored anywhere.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
