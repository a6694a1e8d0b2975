/*
 * Country record shaped for Gson: the JSON key country_id fills countryId, and phone prefixes
 * arrive as a real string list instead of JSON text. It is Parcelable for passing between
 * components and an IndexableEntity sorted on country_name. Unlike CountryBean, its province list
 * is a plain field with no lazy query. Its session fields only allow delete, refresh and update
 * after __setDaoSession receives a non-null session.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

import org.greenrobot.greendao.DaoException;

public class CountryNewBean implements Parcelable, IndexableEntity {
    /**
     * Parcelled with a presence byte so that a null id survives the round trip.
     */
    private Long id;
    /**
     * The annotation maps the JSON key country_id to this field; without it Gson would look for a
     * key named countryId. It is a String here, whereas CountryBean holds a Long.
     */
    @SerializedName(value="country_id")
    private String countryId; // 国家id
    private String country_name; // 国家名
    private String code; // 国家编号
    private String code_name;// 国家名称
    private String country_code; // 国家代码
    private String picture; // 国家图标
    private String phone_remain_length; // 手机号后面的数字长度
    private List<String> phone_head_arr; // 存字符串的数组
    /**
     * Not set by the all-arguments constructor; it is filled only by setProvince, Gson or
     * unparcelling.
     */
    private List<ProvinceNewBean> province; // 存地区数据

    /**
     * Leaves province null; callers must set it separately.
     */
    public CountryNewBean(Long id, String countryId, String country_name, String code, String code_name, String country_code, String picture, String phone_remain_length, List<String> phone_head_arr) {
        this.id = id;
        this.countryId = countryId;
        this.country_name = country_name;
        this.code = code;
        this.code_name = code_name;
        this.country_code = country_code;
        this.picture = picture;
        this.phone_remain_length = phone_remain_length;
        this.phone_head_arr = phone_head_arr;
    }

    public CountryNewBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPhone_remain_length() {
        return phone_remain_length;
    }

    public void setPhone_remain_length(String phone_remain_length) {
        this.phone_remain_length = phone_remain_length;
    }

    public List<String> getPhone_head_arr() {
        return phone_head_arr;
    }

    public void setPhone_head_arr(List<String> phone_head_arr) {
        this.phone_head_arr = phone_head_arr;
    }

    /**
     * Plain getter: unlike CountryBean.getProvinces it never queries the database, so it stays
     * null until a list is set.
     */
    public List<ProvinceNewBean> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceNewBean> province) {
        this.province = province;
    }

    /**
     * After this, getProvince returns null; nothing reloads the list.
     */
    public synchronized void resetProvince() {
        province = null;
    }

    @Override
    public String getFieldIndexBy() {
        return country_name;
    }

    /**
     * Writes into country_name, so the displayed name changes along with the index key.
     */
    @Override
    public void setFieldIndexBy(String s) {
        country_name = s;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CountryNewBeanDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, and delete, refresh and update then throw DaoException.
        myDao = daoSession != null ? daoSession.getCountryNewBeanDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag: byte 0 means the id is null, byte 1 means a long follows. For example, id
        // 42 is written as 1 then 42, and the Parcel constructor reads the same flag first.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // The order of the remaining writes must match the reads in CountryNewBean(Parcel) one for
        // one.
        dest.writeString(this.countryId);
        dest.writeString(this.country_name);
        dest.writeString(this.code);
        dest.writeString(this.code_name);
        dest.writeString(this.country_code);
        dest.writeString(this.picture);
        dest.writeString(this.phone_remain_length);
        // Pairs with createStringArrayList; a null list is read back as null.
        dest.writeStringList(this.phone_head_arr);
        // Requires ProvinceNewBean.CREATOR for reading the list back; a null list is read back as
        // null.
        dest.writeTypedList(this.province);
    }

    /**
     * daoSession and myDao are not restored, so an unparcelled instance is detached until
     * __setDaoSession is called.
     */
    protected CountryNewBean(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.countryId = in.readString();
        this.country_name = in.readString();
        this.code = in.readString();
        this.code_name = in.readString();
        this.country_code = in.readString();
        this.picture = in.readString();
        this.phone_remain_length = in.readString();
        this.phone_head_arr = in.createStringArrayList();
        this.province = in.createTypedArrayList(ProvinceNewBean.CREATOR);
    }

    public static final Creator<CountryNewBean> CREATOR = new Creator<CountryNewBean>() {
        @Override
        public CountryNewBean createFromParcel(Parcel source) {
            return new CountryNewBean(source);
        }

        @Override
        public CountryNewBean[] newArray(int size) {
            return new CountryNewBean[size];
        }
    };

    /**
     * Goes through getProvince, which is a plain getter, so printing causes no database access;
     * nested province entries are printed with their own toString.
     */
    @Override
    public String toString() {
        return "CountryNewBean{" +
                "id=" + id +
                ", countryId='" + countryId + '\'' +
                ", country_name='" + country_name + '\'' +
                ", code='" + code + '\'' +
                ", code_name='" + code_name + '\'' +
                ", country_code='" + country_code + '\'' +
                ", picture='" + picture + '\'' +
                ", phone_remain_length='" + phone_remain_length + '\'' +
                ", province=" + getProvince() +
                ", phone_head_arr=" + phone_head_arr +
                '}';
    }
}
