/*
 * Collects one shipping address through one setter per field, with each value stored as passed.
 * Nothing here checks formats or required fields, or that each phone has its head.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//新增、编辑收货地址请求
public class AddressRequest extends BaseRequest {

    private String address_id;//编辑时才有
    private String user_id;
    private String email;
    private String first_name;
    private String last_name;
    private String street;
    private String streetmore;//门牌、公寓等详细地址
    /**
     * country is text and country_id is a number. They are set separately, so nothing keeps them
     * in step.
     */
    private String country;
    /**
     * Sent as the number the caller passes, or "" when none was set.
     */
    private Number country_id;
    private String state;
    private String city;
    private String zip;
    private String phone;
    /**
     * Each phone has its own head field: phone pairs with phone_head, and second_phone with
     * second_phone_head.
     */
    private String phone_head;
    private String second_phone;
    private String second_phone_head;
    private String is_default;//"1"：默认地址，"0"：非默认
    /**
     * latitude and longitude are primitives, so an address whose location was never set carries
     * 0.0 for both.
     */
    private double latitude;
    private double longitude;

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetmore(String streetmore) {
        this.streetmore = streetmore;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Takes any Number subtype, so an Integer or a Long id is kept as that type.
     */
    public void setCountry_id(Number country_id) {
        this.country_id = country_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_head(String phone_head) {
        this.phone_head = phone_head;
    }

    public void setSecond_phone(String second_phone) {
        this.second_phone = second_phone;
    }

    public void setSecond_phone_head(String second_phone_head) {
        this.second_phone_head = second_phone_head;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
