/*
 * Holds the signed-in user's profile fields, filled from a server JSON object by parseJsonObject
 * or copied through a Parcel. Parsing fills this instance and returns it. writeToParcel and the
 * Parcel constructor share one field order. loginType is carried through the Parcel but is not
 * read from JSON, so it is set only through its setter or by unparceling.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.json.JsonObjectParser;

import org.json.JSONObject;

/**
 * 用户基本信息
 */


public class UserBean implements Parcelable, JsonObjectParser<UserBean> {
    /**
     * Parsed with optLong, so a missing user_id key leaves 0.
     */
    private long userId;
    private String email;
    private String sex;
    private String avatar;
    private String nickName;
    private String birthday;
    /**
     * Kept as the raw string from the isRgUser key; no conversion to a boolean happens here.
     */
    private String isRgUser;
    //收货地址id
    private String addressId;
    /**
     * Integer flag from the is_new key; a missing key gives 0 through optInt.
     */
    private int is_new;
    /**
     * Count read from the appUnreadCouponNum key with optInt, so it defaults to 0.
     */
    private int appUnreadCouponNum;
    private String loginType;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Creator<UserBean> getCREATOR() {
        return CREATOR;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIsRgUser() {
        return isRgUser;
    }

    public void setIsRgUser(String isRgUser) {
        this.isRgUser = isRgUser;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getAppUnreadCouponNum() {
        return appUnreadCouponNum;
    }

    public void setAppUnreadCouponNum(int appUnreadCouponNum) {
        this.appUnreadCouponNum = appUnreadCouponNum;
    }

    /**
     * Writes userId first as a long, then the strings, then is_new, appUnreadCouponNum and loginType.
     * UserBean(Parcel) reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.email);
        dest.writeString(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeString(this.birthday);
        dest.writeString(this.isRgUser);
        dest.writeString(this.addressId);
        dest.writeInt(this.is_new);
        dest.writeInt(this.appUnreadCouponNum);
        dest.writeString(this.loginType);
    }

    public UserBean() {
    }

    /**
     * Reading a field with the wrong type or out of place shifts every later read, so each read
     * must line up with its write.
     */
    protected UserBean(Parcel in) {
        this.userId = in.readLong();
        this.email = in.readString();
        this.sex = in.readString();
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.birthday = in.readString();
        this.isRgUser = in.readString();
        this.addressId = in.readString();
        this.is_new = in.readInt();
        this.appUnreadCouponNum = in.readInt();
        this.loginType = in.readString();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public String toString() {
        return "UserBean{" +
                "userId=" + userId +
                ", email='" + email + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", isRgUser='" + isRgUser + '\'' +
                ", addressId='" + addressId + '\'' +
                ", is_new='" + is_new + '\'' +
                '}';
    }

    @Override
    public UserBean parseJsonObject(JSONObject jsonObject) {
        if (null != jsonObject) {
            setUserId(jsonObject.optLong("user_id"));
            setEmail(jsonObject.optString("email"));
            setSex(jsonObject.optString("sex"));
            setIs_new(jsonObject.optInt("is_new"));
            setAvatar(jsonObject.optString("avatar"));
            setNickName(jsonObject.optString("nick_name"));
            setBirthday(jsonObject.optString("birthday"));
            setIsRgUser(jsonObject.optString("isRgUser"));
            setAddressId(jsonObject.optString("address_id"));
            setAppUnreadCouponNum(jsonObject.optInt("appUnreadCouponNum"));
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
