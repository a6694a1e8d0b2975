/*
 * Holds one province row: database id, owning country id, province id, name and a flag for whether
 * a lower level exists. The DAO stores it through the five-argument constructor and the setters.
 * Android passes it between components as a Parcelable, and an indexable list sorts it by province
 * name. Only province_id, province_name and has_citys go through a Parcel, so id and countryId
 * come back null after unparceling.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

import me.yokeyword.indexablerv.IndexableEntity;

public class ProvinceNewBean implements Parcelable, IndexableEntity{

    /**
     * Rebuilds beans from a Parcel by handing off to the protected Parcel constructor; newArray
     * only allocates, leaving every slot null.
     */
    public static final Creator<ProvinceNewBean> CREATOR = new Creator<ProvinceNewBean>() {
        @Override
        public ProvinceNewBean createFromParcel(Parcel in) {
            return new ProvinceNewBean(in);
        }

        @Override
        public ProvinceNewBean[] newArray(int size) {
            return new ProvinceNewBean[size];
        }
    };

    private Long id;
    private Long countryId;
    private Long province_id;
    private String province_name;
    private boolean has_citys;//是否有下一级

    public ProvinceNewBean() {
    }

    protected ProvinceNewBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: a presence byte, the long only when
        // that byte is 1, then the name, then the flag byte. Changing one side without the other
        // shifts every later read.
        if (in.readByte() == 0) {
            this.province_id = null;
        } else {
            this.province_id = in.readLong();
        }
        this.province_name = in.readString();
        this.has_citys = in.readByte() != 0;
    }

    public ProvinceNewBean(Long id, Long countryId, Long province_id, String province_name, boolean has_citys) {
        this.id = id;
        this.countryId = countryId;
        this.province_id = province_id;
        this.province_name = province_name;
        this.has_citys = has_citys;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A Long may be null but a Parcel long may not, so a 0 byte marks null and a 1 byte comes
        // before the value; for example, province_id 12 writes byte 1 then long 12.
        if (this.province_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(province_id);
        }

        dest.writeString(this.province_name);
        dest.writeByte((byte) (has_citys ? 1 : 0));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProvince_id() {
        return province_id;
    }

    public void setProvince_id(Long province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public boolean isHas_citys() {
        return has_citys;
    }

    public void setHas_citys(boolean has_citys) {
        this.has_citys = has_citys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getFieldIndexBy() {
        // The index list groups entries by the province name, and setFieldIndexBy overwrites that
        // same name.
        return province_name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.province_name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    public boolean getHas_citys() {
        return this.has_citys;
    }


    public Long getCountryId() {
        return this.countryId;
    }


    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    @Override
    public String toString() {
        return "ProvinceNewBean{" +
                "id=" + id +
                ", province_id=" + province_id +
                ", province_name=\'" + province_name + '\'' +
                ", has_citys=" + has_citys +
                '}';
    }
}
