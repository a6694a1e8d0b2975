/*
 * Holds one country row for the COUNTRY_BEAN table, and can also be passed between Android
 * components as a Parcelable and shown in an indexed list sorted on countryName. CountryBeanDao
 * builds instances through the ten-argument constructor and then calls __setDaoSession. That
 * session is what lets getProvinces lazily query ProvinceBeanDao by countryId and cache the result
 * until resetProvinces clears it. The same session lets delete, refresh and update act on the
 * stored row. Phone prefixes are stored as JSON array text in phoneHeadArr and parsed on demand by
 * getPhoneArr.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;

public class CountryBean implements Parcelable, IndexableEntity {
    /**
     * Primary key mapped to the _id column; null until the row is inserted, when the DAO writes
     * the new row id back here.
     */
    private Long id;

    private String countryName;

    /**
     * Cache for the to-many relation; null means not loaded yet, which is the condition
     * getProvinces uses to decide whether to query.
     */
    private List<ProvinceBean> provinces;

    private Long countryId;

    private String key;
    private String code;
    private String country_code;
    private String code_name;
    private String phoneRemainLength;
    /**
     * JSON array text such as ["a","b"], kept as a single TEXT column and parsed by getPhoneArr.
     */
    private String phoneHeadArr;
    private String picture;


    /**
     * Builds a new list on every call: text ["a","b"] gives [a, b]. Null or empty text, or text
     * that fails to parse as a JSON array, gives an empty list, because the parse error is caught
     * and printed, not thrown.
     */
    public ArrayList<String> getPhoneArr() {
        ArrayList<String> list =new ArrayList<>();
        try{
            if(!TextUtils.isEmpty(phoneHeadArr)) {
                JSONArray array  = new JSONArray(phoneHeadArr);
                list.clear();
                for(int i=0;i<array.length();i++){
                    list.add(array.optString(i));
                }
                // Reached only after a successful parse, so a failed parse leaves phoneHeadList at
                // its previous value.
                phoneHeadList=list;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Last list produced by a successful getPhoneArr call; it is neither persisted nor parcelled.
     */
    private ArrayList<String> phoneHeadList;

    public CountryBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setPhoneHeadArr(String phoneHeadArr) {
        this.phoneHeadArr = phoneHeadArr;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getCode() {
        return code;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Reads the provinces field directly rather than calling getProvinces, so printing never
     * triggers a database query; the transient session fields show whether the instance is
     * attached.
     */
    @Override
    public String toString() {
        return "CountryBean{" +
                "id=" + id +
                ", countryName='" + countryName + '\'' +
                ", provinces=" + provinces +
                ", countryId=" + countryId +
                ", key='" + key + '\'' +
                ", code='" + code + '\'' +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ",phoneHeadArr="+phoneHeadArr+
                ",phoneRemainLength="+phoneRemainLength+
                ",country_code="+country_code+
                ",code_name="+code_name+
                '}';
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCode_name() {
        return code_name;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ProvinceBean> getProvinces() {
        // The query runs outside the lock so the monitor is not held during database I/O; if two
        // threads race, the first to enter the synchronized block stores its list and the other
        // result is discarded.
        if (provinces == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Happens for instances made by a constructor or read from a Parcel, which have no
                // session unless one is set later.
                throw new DaoException("Entity is detached from DAO context");
            }
            // Passes countryId, not the primary key id, as the relation value.
            ProvinceBeanDao targetDao = daoSession.getProvinceBeanDao();
            List<ProvinceBean> provincesNew = targetDao
                    ._queryCountryBean_Provinces(countryId);
            synchronized (this) {
                if (provinces == null) {
                    provinces = provincesNew;
                }
            }
        }
        return provinces;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetProvinces() {
        // Synchronized so it cannot interleave with the locked assignment in getProvinces.
        provinces = null;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CountryBeanDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: both fields become null and lazy loading, delete,
        // refresh and update then throw DaoException.
        myDao = daoSession != null ? daoSession.getCountryBeanDao() : null;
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

    /**
     * Replaces the cache directly, so getProvinces returns this list without querying until
     * resetProvinces is called.
     */
    public void setProvinces(List<ProvinceBean> provinces) {
        this.provinces = provinces;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CountryBean(Parcel) exactly; a new field has to
        // be added at the same position in both. writeValue keeps a null Long as null.
        dest.writeValue(this.id);
        dest.writeString(this.countryName);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.provinces);
        dest.writeValue(this.countryId);
        dest.writeString(this.key);
        dest.writeString(this.code);
        dest.writeString(this.phoneHeadArr);
        dest.writeString(this.phoneRemainLength);
        dest.writeString(this.picture);
        dest.writeString(this.country_code);
        dest.writeString(this.code_name);
    }

    /**
     * daoSession and myDao are not restored, so the result is detached; if provinces was null when
     * written, getProvinces throws on this instance.
     */
    protected CountryBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.countryName = in.readString();
        this.provinces = in.createTypedArrayList(ProvinceBean.CREATOR);
        this.countryId = (Long) in.readValue(Long.class.getClassLoader());
        this.key = in.readString();
        this.code = in.readString();
        this.phoneHeadArr = in.readString();
        this.phoneRemainLength = in.readString();
        this.picture = in.readString();
        this.country_code = in.readString();
        this.code_name = in.readString();
    }

    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel source) {
            return new CountryBean(source);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };

    /**
     * Used by CountryBeanDao.readEntity with arguments in column order. provinces stays null, so
     * it loads lazily on first access.
     */
    public CountryBean(Long id, String countryName, Long countryId, String key, String code, String country_code,
            String code_name, String phoneRemainLength, String phoneHeadArr, String picture) {
        this.id = id;
        this.countryName = countryName;
        this.countryId = countryId;
        this.key = key;
        this.code = code;
        this.country_code = country_code;
        this.code_name = code_name;
        this.phoneRemainLength = phoneRemainLength;
        this.phoneHeadArr = phoneHeadArr;
        this.picture = picture;
    }

    public String getPhoneRemainLength() {
        return phoneRemainLength;
    }

    public void setPhoneRemainLength(String phoneRemainLength) {
        this.phoneRemainLength = phoneRemainLength;
    }

    public String getPhoneHeadArr() {
        return phoneHeadArr;
    }

    /**
     * The indexed list groups and sorts on countryName; setFieldIndexBy below writes into the same
     * field and overwrites the name.
     */
    @Override
    public String getFieldIndexBy() {
        return this.countryName;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.countryName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

}
