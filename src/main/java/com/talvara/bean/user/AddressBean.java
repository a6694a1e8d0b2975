/*
 * Holds one shipping address that is filled once, from a JSON object or from a Parcel, and is then
 * read through getters; is_default is the only field with a setter. The Parcel side is a matched
 * pair: writeToParcel writes all 23 fields in declaration order and the Parcel constructor reads
 * them back in exactly that order. A new field therefore has to be added at the same position in
 * both, or every later read picks up the wrong value.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址
 * <p>
 * Built from one entry of the address list, passed between screens as a Parcelable, and turned
 * into the order detail's address with fastjson, which reads the getters. getAreaCode and
 * getSecondPhoneNum are written under their JSON keys, code and second_phone, so that type gets
 * them too.
 */
public class AddressBean implements Parcelable {

    private String address_id;
    private String first_name;
    private String last_name;
    private String email;
    private String street;
    private String streetmore;//门牌、公寓等详细地址
    private String country;
    private String country_id;
    private String state;
    /**
     * Boxed so that an absent or JSON-null province_id can stay null instead of becoming 0;
     * writeValue and readValue carry that null through a Parcel too.
     */
    private Long province_id;
    private boolean has_citys;//所在省份是否还要选城市
    private String city;
    private String zip;
    private String code;//国家电话区号
    private String phone;
    private String phone_head;
    private String second_phone;
    private String second_phone_head;
    private String phone_remain_length;//手机号后面的数字长度
    private List<String> phone_head_arr;//可选的手机号开头
    private String is_default;//"1"：默认地址
    /**
     * latitude and longitude fall back to 0 when the key is missing or not a number, so 0 also
     * stands for no known position.
     */
    private double latitude;
    private double longitude;

    /**
     * Missing text keys become "", a missing province_id stays null, and a missing or empty
     * phone_head_arr leaves an empty list.
     */
    public AddressBean(JSONObject jsonObject) {
        address_id = jsonObject.optString("address_id");
        first_name = jsonObject.optString("first_name");
        last_name = jsonObject.optString("last_name");
        email = jsonObject.optString("email");
        street = jsonObject.optString("street");
        streetmore = jsonObject.optString("streetmore");
        country = jsonObject.optString("country");
        country_id = jsonObject.optString("country_id");
        state = jsonObject.optString("state");
        // Both checks are needed because optLong alone would turn a missing key or a JSON null
        // into 0, which would look like a real id. For example, {"province_id": null} leaves null,
        // while {"province_id": 12} gives 12.
        if (jsonObject.has("province_id") && !jsonObject.isNull("province_id")) {
            province_id = jsonObject.optLong("province_id");
        }
        // optBoolean gives false when has_citys is missing, so such an address is treated as
        // needing no city choice.
        has_citys = jsonObject.optBoolean("has_citys");
        city = jsonObject.optString("city");
        zip = jsonObject.optString("zip");
        code = jsonObject.optString("code");
        phone = jsonObject.optString("phone");
        phone_head = jsonObject.optString("phone_head");
        second_phone = jsonObject.optString("second_phone");
        second_phone_head = jsonObject.optString("second_phone_head");
        phone_remain_length = jsonObject.optString("phone_remain_length");
        // The list is created before the array is read, so this constructor never leaves it null.
        // optJSONArray yields null when the key is absent or is not an array, and the list then
        // stays empty.
        phone_head_arr = new ArrayList<>();
        JSONArray heads = jsonObject.optJSONArray("phone_head_arr");
        if (heads != null) {
            for (int i = 0; i < heads.length(); i++) {
                phone_head_arr.add(heads.optString(i));
            }
        }
        is_default = jsonObject.optString("is_default");
        latitude = jsonObject.optDouble("latitude", 0);
        longitude = jsonObject.optDouble("longitude", 0);
    }

    public String getAddressId() {
        return address_id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetMore() {
        return streetmore;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryId() {
        return country_id;
    }

    public String getState() {
        return state;
    }

    public Long getProvince_id() {
        return province_id;
    }

    public boolean isHas_citys() {
        return has_citys;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    /**
     * The country's dialling code, without "+".
     */
    @JSONField(name = "code")
    public String getAreaCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_head() {
        return phone_head;
    }

    @JSONField(name = "second_phone")
    public String getSecondPhoneNum() {
        return second_phone;
    }

    public String getSecond_phone_head() {
        return second_phone_head;
    }

    public String getPhoneRemainLength() {
        return phone_remain_length;
    }

    /**
     * Returns the field itself, so a caller's changes to the list show in this bean and in what
     * writeToParcel later writes.
     */
    public List<String> getPhoneHeadArr() {
        return phone_head_arr;
    }

    public String getIsDefault() {
        return is_default;
    }

    /**
     * The new value is also what a later writeToParcel sends.
     */
    public void setIsDefault(String is_default) {
        this.is_default = is_default;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the same fields in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address_id);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.email);
        dest.writeString(this.street);
        dest.writeString(this.streetmore);
        dest.writeString(this.country);
        dest.writeString(this.country_id);
        dest.writeString(this.state);
        // writeValue stores a type tag before the value, which lets a null province_id be written
        // and come back as null at readValue below.
        dest.writeValue(this.province_id);
        // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.has_citys ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeString(this.code);
        dest.writeString(this.phone);
        dest.writeString(this.phone_head);
        dest.writeString(this.second_phone);
        dest.writeString(this.second_phone_head);
        dest.writeString(this.phone_remain_length);
        // Pairs with createStringArrayList in the reader, which builds a new ArrayList, so the
        // rebuilt bean does not share its list with the source.
        dest.writeStringList(this.phone_head_arr);
        dest.writeString(this.is_default);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected AddressBean(Parcel in) {
        this.address_id = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.email = in.readString();
        this.street = in.readString();
        this.streetmore = in.readString();
        this.country = in.readString();
        this.country_id = in.readString();
        this.state = in.readString();
        this.province_id = (Long) in.readValue(Long.class.getClassLoader());
        this.has_citys = in.readByte() != 0;
        this.city = in.readString();
        this.zip = in.readString();
        this.code = in.readString();
        this.phone = in.readString();
        this.phone_head = in.readString();
        this.second_phone = in.readString();
        this.second_phone_head = in.readString();
        this.phone_remain_length = in.readString();
        this.phone_head_arr = in.createStringArrayList();
        this.is_default = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an AddressBean
     * from a Parcel, so the name must not change.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
