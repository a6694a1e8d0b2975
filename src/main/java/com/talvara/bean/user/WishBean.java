/*
 * Holds one wish-list entry: goods identifiers and titles, two image fields, prices kept as
 * Strings, store and warehouse names, a list of attribute rows and a few extra fields. Values go
 * in through the setters and come out through the getters, toString and Android parcel writing.
 * The parcel carries the fourteen String fields. writeToParcel writes them, and the protected
 * Parcel constructor that CREATOR calls reads them back in the same order. now_attr, goodsNumber,
 * isNoSale and storeId are not in the parcel, so a rebuilt copy has them null or zero.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import java.util.List;

public class WishBean extends BaseBean {

    private String GoodsAttr;
    private String cat_name;
    private String collect_id;
    private String good_thumb;
    private String good_img;
    private String goods_id;
    private String goods_sn;
    private String goods_title;
    /**
     * Prices stay as raw Strings and are never parsed or checked here, so a null or non-numeric
     * price passes through unchanged.
     */
    private String market_price;
    private String shop_price;
    private String storeName;
    private String warehouse_code;
    private String warehouse_name;
    private String wid;

    /**
     * Null until setNow_attr is called. The getter returns the same list object the setter
     * received, so a caller's later changes to that list show up here.
     */
    private List<NowAttrBean> now_attr;

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }

    public String getGoodsAttr() {
        return GoodsAttr;
    }

    public void setGoodsAttr(String GoodsAttr) {
        this.GoodsAttr = GoodsAttr;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public String getGood_thumb() {
        return good_thumb;
    }

    public void setGood_thumb(String good_thumb) {
        this.good_thumb = good_thumb;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getWarehouse_code() {
        return warehouse_code;
    }

    public void setWarehouse_code(String warehouse_code) {
        this.warehouse_code = warehouse_code;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public List<NowAttrBean> getNow_attr() {
        return now_attr;
    }

    public void setNow_attr(List<NowAttrBean> now_attr) {
        this.now_attr = now_attr;
    }

    @Override
    public String toString() {
        // null fields print as 'null' inside the quotes. now_attr prints through List.toString,
        // which formats each element with NowAttrBean.toString. goodsNumber, isNoSale and storeId
        // are not included.
        return "WishBean{" +
                "GoodsAttr='" + GoodsAttr + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", collect_id='" + collect_id + '\'' +
                ", good_thumb='" + good_thumb + '\'' +
                ", good_img='" + good_img + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_sn='" + goods_sn + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", market_price='" + market_price + '\'' +
                ", shop_price='" + shop_price + '\'' +
                ", storeName='" + storeName + '\'' +
                ", warehouse_code='" + warehouse_code + '\'' +
                ", warehouse_name='" + warehouse_name + '\'' +
                ", wid='" + wid + '\'' +
                ", now_attr=" + now_attr +
                "} ";
    }
    /**
     * Leaves every String and the list null and both ints at zero.
     */
    public WishBean() {
    }

    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int goodsNumber;

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * Kept as an int, not a boolean, and the bean applies no range, so any value a caller sets is
     * kept as given.
     */
    private int isNoSale;

    public int getIsNoSale() {
        return isNoSale;
    }

    public void setIsNoSale(int isNoSale) {
        this.isNoSale = isNoSale;
    }

    /**
     * 店铺id
     */
    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Row for one attribute of the goods, with String fields and plain accessors only and no
     * parcel support of its own.
     */
    public static class NowAttrBean {

        private String id;
        private String goodsId;
        private String attrId;
        private String attrName;
        private String code;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getAttrId() {
            return attrId;
        }

        public void setAttrId(String attrId) {
            this.attrId = attrId;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // WishBean.toString reaches this through the now_attr list.
            return "NowAttrBean{" +
                    "id='" + id + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", attrId='" + attrId + '\'' +
                    ", attrName='" + attrName + '\'' +
                    ", code='" + code + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only Strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so these fourteen writes must match the reads in the
        // Parcel constructor one for one, or values land in the wrong fields.
        dest.writeString(this.GoodsAttr);
        dest.writeString(this.cat_name);
        dest.writeString(this.collect_id);
        dest.writeString(this.good_thumb);
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_sn);
        dest.writeString(this.goods_title);
        dest.writeString(this.market_price);
        dest.writeString(this.shop_price);
        dest.writeString(this.storeName);
        dest.writeString(this.warehouse_code);
        dest.writeString(this.warehouse_name);
        dest.writeString(this.wid);
        // good_img goes last, after wid, not next to good_thumb, and the reading side uses the
        // same placement.
        dest.writeString(this.good_img);
    }

    /**
     * Reads in writeToParcel's order. Reading good_img before wid would swap their two values.
     */
    protected WishBean(Parcel in) {
        this.GoodsAttr = in.readString();
        this.cat_name = in.readString();
        this.collect_id = in.readString();
        this.good_thumb = in.readString();
        this.goods_id = in.readString();
        this.goods_sn = in.readString();
        this.goods_title = in.readString();
        this.market_price = in.readString();
        this.shop_price = in.readString();
        this.storeName = in.readString();
        this.warehouse_code = in.readString();
        this.warehouse_name = in.readString();
        this.wid = in.readString();
        this.good_img = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<WishBean> CREATOR = new Parcelable.Creator<WishBean>() {
        @Override
        public WishBean createFromParcel(Parcel source) {
            return new WishBean(source);
        }

        @Override
        public WishBean[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new WishBean[size];
        }
    };
}
