/*
 * Parcelable holder of a key and a list of countries. The list is written with writeTypedList and
 * read back with createTypedArrayList using CountryNewBean.CREATOR, so the key must stay first on
 * both sides and the element type must stay parcelable.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.bean.db.CountryNewBean;

import java.util.List;

public class CountriesBean implements Parcelable {

    private String key;
    private List<CountryNewBean> country_list;

    public CountriesBean() {
    }

    protected CountriesBean(Parcel in) {
        key = in.readString();
        // Unparceling builds a new list rather than returning the written one, and a list written
        // as null comes back null.
        this.country_list = in.createTypedArrayList(CountryNewBean.CREATOR);
    }

    public static final Creator<CountriesBean> CREATOR = new Creator<CountriesBean>() {
        @Override
        public CountriesBean createFromParcel(Parcel in) {
            return new CountriesBean(in);
        }

        @Override
        public CountriesBean[] newArray(int size) {
            return new CountriesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeTypedList(this.country_list);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<CountryNewBean> getCountry_list() {
        return country_list;
    }

    public void setCountry_list(List<CountryNewBean> country_list) {
        this.country_list = country_list;
    }
}
