/*
 * Holds one order goods line as nine text fields and can be filled in three ways: the no-argument
 * constructor followed by the setters, the JSON constructor, or the Parcel constructor through
 * CREATOR. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because the strings are read back by position alone.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One goods line of an order: the goods, its chosen attributes, the quantity and the unit price.
 * Built from JSON, or by fastjson through the setters, and passed between the payment screens as
 * a Parcelable. Price and quantity stay text as received.
 */
public class GoodsBean implements Parcelable {

    /**
     * No field is checked or converted. A key missing from the JSON arrives as "", while a bean
     * from the no-argument constructor starts with nulls.
     */
    private String goods_id;
    private String goods_sn;
    private String wid;
    private String goods_name;
    private String goods_attr;
    private String goods_thumb;
    private String goods_number;
    private String goods_price;
    private String cat_name;

    /**
     * Leaves every field null until the setters fill them.
     */
    public GoodsBean() {
    }

    /**
     * A null object leaves every field null. Missing keys give "".
     */
    public GoodsBean(JSONObject jsonObject) {
        // Without this guard, a null object would throw on the first optString; with it, the bean
        // is simply left empty.
        if (jsonObject != null) {
            goods_id = jsonObject.optString("goods_id");
            goods_sn = jsonObject.optString("goods_sn");
            wid = jsonObject.optString("wid");
            goods_name = jsonObject.optString("goods_name");
            goods_attr = jsonObject.optString("goods_attr");
            goods_thumb = jsonObject.optString("goods_thumb");
            goods_number = jsonObject.optString("goods_number");
            goods_price = jsonObject.optString("goods_price");
            cat_name = jsonObject.optString("cat_name");
        }
    }

    public String getGoodsId() {
        return goods_id;
    }

    /**
     * Setter names keep the JSON key spelling while the getters use camel case. Each setter still
     * writes the field its getter reads; for example, setGoods_id and getGoodsId both use
     * goods_id.
     */
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoodsSn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoodsAttr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getGoodsThumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoodsNumber() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoodsPrice() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    @Override
    public String toString() {
        // Null fields print as null and empty ones as '', which tells a bean from the no-argument
        // constructor apart from one built from JSON with missing keys.
        return "GoodsBean{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_sn='" + goods_sn + '\'' +
                ", wid='" + wid + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_attr='" + goods_attr + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", goods_number='" + goods_number + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", cat_name='" + cat_name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_sn);
        dest.writeString(this.wid);
        dest.writeString(this.goods_name);
        dest.writeString(this.goods_attr);
        dest.writeString(this.goods_thumb);
        dest.writeString(this.goods_number);
        dest.writeString(this.goods_price);
        dest.writeString(this.cat_name);
    }

    /**
     * Reached through CREATOR. It reads the nine strings in write order, so a field added to only
     * one side shifts every later value.
     */
    protected GoodsBean(Parcel in) {
        this.goods_id = in.readString();
        this.goods_sn = in.readString();
        this.wid = in.readString();
        this.goods_name = in.readString();
        this.goods_attr = in.readString();
        this.goods_thumb = in.readString();
        this.goods_number = in.readString();
        this.goods_price = in.readString();
        this.cat_name = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a GoodsBean from a Parcel.
     */
    public static final Parcelable.Creator<GoodsBean> CREATOR = new Parcelable.Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
