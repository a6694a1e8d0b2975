/*
 * Holds one goods entry's identifiers, quantity, modification stamp and checked flag, all as
 * strings, and passes them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the five fields in the same order (wid, goods_id, goods_number,
 * last_modify, is_checked), and CREATOR rebuilds beans through that constructor.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 商品, 购物信息 有变动的商品
 */
public class ProductModifyBean implements Parcelable {

    public ProductModifyBean() {
    }

    @Keep
    private String wid;

    @Keep
    private String goods_id;

    @Keep
    private String goods_number;

    @Keep
    private String last_modify;

    @Keep
    private String is_checked;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public String getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(String is_checked) {
        this.is_checked = is_checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position with no names, so this write order is the contract
        // the Parcel constructor reads back. Reordering or adding a field here without the same
        // change there shifts every later value.
        dest.writeString(this.wid);
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_number);
        dest.writeString(this.last_modify);
        dest.writeString(this.is_checked);
    }

    protected ProductModifyBean(Parcel in) {
        this.wid = in.readString();
        this.goods_id = in.readString();
        this.goods_number = in.readString();
        this.last_modify = in.readString();
        this.is_checked = in.readString();
    }

    public static final Creator<ProductModifyBean> CREATOR = new Creator<ProductModifyBean>() {
        @Override
        public ProductModifyBean createFromParcel(Parcel source) {
            return new ProductModifyBean(source);
        }

        @Override
        public ProductModifyBean[] newArray(int size) {
            return new ProductModifyBean[size];
        }
    };
}
