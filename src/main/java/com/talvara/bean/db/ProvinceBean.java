/*
 * Holds one province row and lets it pass between Android components as a Parcel. writeToParcel
 * writes the fields in a fixed order and the protected Parcel constructor reads them back in that
 * same order. CREATOR is the entry point Android uses to rebuild the bean, and it calls that
 * constructor.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province of a CountryBean, stored by ProvinceBeanDao and joined to its country by countryId.
 * hasCities tells whether the province has a further level of cities.
 */
public class ProvinceBean implements Parcelable {
    private Long id;
    /**
     * Holds a country's id and is separate from this bean's own row id.
     */
    private Long countryId;
    private Long provinceId;
    private String provinceName;
    private boolean hasCities;

    public ProvinceBean() {
    }

    /**
     * Used by ProvinceBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public ProvinceBean(Long id, Long countryId, Long provinceId, String provinceName, boolean hasCities) {
        this.id = id;
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.hasCities = hasCities;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Returns the primitive field, so an unset bean reports false.
     */
    public boolean getHasCities() {
        return hasCities;
    }

    public void setHasCities(boolean hasCities) {
        this.hasCities = hasCities;
    }

    @Override
    public String toString() {
        return "ProvinceBean{" +
                "id=" + id +
                ", countryId=" + countryId +
                ", provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", hasCities=" + hasCities +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. writeValue keeps null ids.
        dest.writeValue(this.id);
        dest.writeValue(this.countryId);
        dest.writeValue(this.provinceId);
        dest.writeString(this.provinceName);
        // A Parcel has no boolean write here, so the flag travels as byte 1 or 0.
        dest.writeByte((byte) (this.hasCities ? 1 : 0));
    }

    protected ProvinceBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.countryId = (Long) in.readValue(Long.class.getClassLoader());
        this.provinceId = (Long) in.readValue(Long.class.getClassLoader());
        this.provinceName = in.readString();
        // Any non-zero byte reads back as true.
        this.hasCities = in.readByte() != 0;
    }

    /**
     * Android finds this Creator through a public static field named CREATOR; renaming it breaks
     * unparceling.
     */
    public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new ProvinceBean[size];
        }
    };
}
