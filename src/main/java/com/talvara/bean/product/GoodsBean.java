/*
 * Builds one product record from a JSON object: scalar values are copied into public fields
 * through the setters, and the nested PicList array, GoodsSpecs array, store object and
 * bundledActivity object become GoodsPictureBean, GoodsSpecType, StoreBean and SaleBean children.
 * All parsing happens once, in the only constructor. Afterwards the fields can be read directly or
 * through the getters, and changed through the setters. Most absent keys leave strings empty, ints
 * zero and flags false, while an absent nested structure leaves its matching reference null.
 */
package com.talvara.bean.product;

import com.fenvatec.library.util.NumberUtil;
import com.talvara.reflect.annotation.MapKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品基本信息对象
 */

public class GoodsBean {

    /**
     * The seven fields marked with MapKey are the only annotated members; every other field below
     * has no annotation.
     */
    @MapKey
    public String shop_price;
    @MapKey
    public String goods_title;
    @MapKey
    public String goods_id;
    @MapKey
    public String cat_name;
    @MapKey
    public String GoodsAttr;
    /**
     * Stays USD for every instance, because no JSON key feeds it and it has no setter; only a
     * direct write to the public field changes it.
     */
    @MapKey
    public String currency = "USD";
    /**
     * Starts at 1 and, like currency, has neither a JSON source nor a setter, so the constructor
     * never touches it.
     */
    @MapKey
    public int add_to_cart_num = 1;
    /**
     * All fields are public, so callers can bypass the setters entirely; the setters do no
     * checking either.
     */
    public String goods_sn;
    public String cat_id;
    public String url_title;
    public String goods_img;
    public String goods_original;
    public String group_goods_id;
    public String is_free_shipping;
    public String delivery_time;
    public String img_width;
    public String img_height;
    public String delivery_level;
    public String supplier_code;
    public String discount;
    public String wid;
    public String warehouse_code;
    public String warehouse_name;
    public String market_price;
    public String goods_number;
    public String is_on_sale;
    public String is_promote;
    public String promote_lv;
    public String promote_price;
    public String promote_start_date;
    public String promote_end_date;
    public String promote_remark;
    /**
     * One GoodsSpecType per GoodsSpecs element, in array order.
     */
    public List<GoodsSpecType> attributeBeans;
    public StoreBean store;
    public String reviewCount;
    /**
     * Filled from the string form of avg_rate_all by NumberUtil.parseFloat, not read as a JSON
     * number.
     */
    public float avg_rate_all;
    public boolean is_Collect;
    /**
     * One GoodsPictureBean per PicList element, in array order.
     */
    public List<GoodsPictureBean> PicList;
    public String url_mdesc;
    public int show_discount_icon;
    /**
     * Filled from the JSON key is_app_price, read as an int, so a missing key gives 0.
     */
    public int isMobilePrice;
    /**
     * Filled from app_save_price through optDouble, which returns NaN rather than 0 when the key
     * is missing or not numeric; comparisons with zero are false for NaN.
     */
    public double mobileSavePrice;
    public String url_share;
    public String cutoff;
    public boolean liked;
    public String goods_detail;
    public String codFeeShippingTip;
    /**
     * Built from the bundledActivity object; SaleBean does its own parsing of that object.
     */
    public SaleBean saleBean;

    /**
     * Each setter writes a separate field and none reads another, so the order of the calls below
     * has no effect on the result.
     */
    public GoodsBean(JSONObject object) {
        // A null argument returns at once, leaving every field at its declared default: strings
        // and lists null, numbers zero, flags false, currency USD and add_to_cart_num 1.
        if (object == null) return;
        this.setWarehouse_code(object.optString("warehouse_code"));
        this.setWarehouse_name(object.optString("warehouse_name"));
        this.setDiscount(object.optString("discount"));
        // optBoolean accepts a JSON boolean or the strings true and false in any case; a missing
        // key or any other value gives false.
        this.setIs_Collect(object.optBoolean("is_Collect"));
        this.setDelivery_time(object.optString("delivery_time"));
        this.setGroup_goods_id(object.optString("group_goods_id"));
        this.setWid(object.optString("wid"));
        // The value is fetched as a string first, so a JSON number 4.5 arrives as "4.5" before
        // conversion.
        this.setAvg_rate_all(NumberUtil.parseFloat(object.optString("avg_rate_all")));
        this.setIs_promote(object.optString("is_promote"));
        this.setReviewCount(object.optString("reviewCount"));
        this.setUrl_title(object.optString("url_title"));
        this.setCat_id(object.optString("cat_id"));
        this.setIs_free_shipping(object.optString("is_free_shipping"));
        this.setPromote_start_date(object.optString("promote_start_date"));
        this.setPromote_end_date(object.optString("promote_end_date"));
        // Prices stay as the raw strings from JSON, so formatting and arithmetic are left to
        // callers; a JSON number 12.5 is stored as "12.5".
        this.setShop_price(object.optString("shop_price"));
        this.setGoods_original(object.optString("goods_original"));
        // Prefers img_width and falls back to goods_img_w; has() is true for a key present with a
        // JSON null value, so such a key still wins over the fallback.
        this.setImg_width(object.optString(object.has("img_width") ? "img_width" : "goods_img_w"));
        this.setCat_name(object.optString("cat_name"));
        // Same rule as the width: img_height when the key exists, goods_img_h otherwise.
        this.setImg_height(object.optString(object.has("img_height") ? "img_height" : "goods_img_h"));
        this.setGoods_id(object.optString("goods_id"));
        this.setGoods_sn(object.optString("goods_sn"));
        this.setPromote_lv(object.optString("promote_lv"));
        this.setPromote_price(object.optString("promote_price"));
        this.setPromote_remark(object.optString("promote_remark"));
        this.setGoods_number(object.optString("goods_number"));
        this.setIs_on_sale(object.optString("is_on_sale"));
        this.setGoods_title(object.optString("goods_title"));
        this.setMarket_price(object.optString("market_price"));
        this.setDelivery_level(object.optString("delivery_level"));
        this.setSupplier_code(object.optString("supplier_code"));
        // Uses goods_img when the key exists and goods_thumb otherwise, so {"goods_thumb":"a.jpg"}
        // alone still gives goods_img the value a.jpg.
        this.setGoods_img(object.optString(object.has("goods_img") ? "goods_img" : "goods_thumb"));
        this.setGoodsAttr(object.optString("GoodsAttr"));
        this.setUrl_mdesc(object.optString("url_mdesc"));
        this.setIsMobilePrice(object.optInt("is_app_price"));
        this.setMobileSavePrice(object.optDouble("app_save_price"));
        // optInt also converts numeric strings by parsing a double and truncating, so 1, "1" and
        // "1.9" all give 1, while a missing key or text such as "yes" gives 0.
        this.setShow_discount_icon(object.optInt("show_discount_icon"));
        this.setUrl_share(object.optString("url_share"));
        this.setCutoff(object.optString("cutoff"));
        this.setLiked(object.optBoolean("liked"));
        this.setGoods_detail(object.optString("goods_detail"));
        this.setCodFeeShippingTip(object.optString("cod_fee_shipping_tip"));
        // PicList is replaced only when the key holds an array; an empty array still yields an
        // empty list here, not null.
        JSONArray jsonArray = object.optJSONArray("PicList");
        if (jsonArray != null) {
            List<GoodsPictureBean> pbs = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                GoodsPictureBean pb = new GoodsPictureBean();
                pb.setGoods_thumb(obj.optString("goods_thumb"));
                pb.setGoods_img(obj.optString("goods_img"));
                pb.setGoods_original(obj.optString("goods_original"));
                pbs.add(pb);
            }
            this.setPicList(pbs);
        }
        JSONArray typeArrays = object.optJSONArray("GoodsSpecs");
        // Unlike PicList, an empty GoodsSpecs array is skipped, so attributeBeans stays null
        // rather than becoming an empty list; callers must check for null in both cases.
        if (typeArrays!=null&&typeArrays.length()>0) {
            List<GoodsSpecType> attributeBeans = new ArrayList<>();
            for (int i = 0, len = typeArrays.length(); i < len; i++) {
               // optJSONObject returns null for a non-object element, and GoodsSpecType then
               // returns early with all fields null, so such an entry still takes its place in the
               // list.
               GoodsSpecType t = new GoodsSpecType(typeArrays.optJSONObject(i));
                attributeBeans.add(t);
            }
            this.setAttributeBeans(attributeBeans);
        }
        // StoreBean is filled through its setters here rather than by reading the JSON itself, so
        // a new store key needs a line added in this block.
        JSONObject storeObj = object.optJSONObject("store");
        if (storeObj != null) {
            StoreBean store = new StoreBean();
            store.setId(storeObj.optString("id"));
            store.setCode(storeObj.optString("code"));
            store.setName(storeObj.optString("name"));
            store.setPic(storeObj.optString("pic"));
            store.setStatus(storeObj.optString("status"));
            this.setStore(store);
        }
        JSONObject saleJSONObj = object.optJSONObject("bundledActivity");
        if (saleJSONObj != null) {
            SaleBean saleBean = new SaleBean(saleJSONObj);
            this.setSaleBean(saleBean);
        }
    }

    /**
     * Setters and getters from here on only assign or return the field; null is stored and
     * returned as is.
     */
    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setUrl_title(String url_title) {
        this.url_title = url_title;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_original(String goods_original) {
        this.goods_original = goods_original;
    }

    public void setGroup_goods_id(String group_goods_id) {
        this.group_goods_id = group_goods_id;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public void setIs_free_shipping(String is_free_shipping) {
        this.is_free_shipping = is_free_shipping;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setImg_width(String img_width) {
        this.img_width = img_width;
    }

    public void setImg_height(String img_height) {
        this.img_height = img_height;
    }

    public void setDelivery_level(String delivery_level) {
        this.delivery_level = delivery_level;
    }

    public void setSupplier_code(String supplier_code) {
        this.supplier_code = supplier_code;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setWarehouse_code(String warehouse_code) {
        this.warehouse_code = warehouse_code;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setIs_on_sale(String is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public void setIs_promote(String is_promote) {
        this.is_promote = is_promote;
    }

    public void setPromote_lv(String promote_lv) {
        this.promote_lv = promote_lv;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public void setPromote_start_date(String promote_start_date) {
        this.promote_start_date = promote_start_date;
    }

    public void setPromote_end_date(String promote_end_date) {
        this.promote_end_date = promote_end_date;
    }

    public void setPromote_remark(String promote_remark) {
        this.promote_remark = promote_remark;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setGoodsAttr(String GoodsAttr) {
        this.GoodsAttr = GoodsAttr;
    }

    /**
     * Keeps the caller's list reference, so later changes made through that reference show through
     * getAttributeBeans.
     */
    public void setAttributeBeans(List<GoodsSpecType> attributeBeans) {
        this.attributeBeans = attributeBeans;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setAvg_rate_all(float avg_rate_all) {
        this.avg_rate_all = avg_rate_all;
    }

    public void setIs_Collect(boolean is_Collect) {
        this.is_Collect = is_Collect;
    }

    /**
     * Stores the given list itself, as setAttributeBeans does, so the caller and this bean share
     * one list.
     */
    public void setPicList(List<GoodsPictureBean> PicList) {
        this.PicList = PicList;
    }

    public void setUrl_mdesc(String url_mdesc) {
        this.url_mdesc = url_mdesc;
    }

    public void setShow_discount_icon(int show_discount_icon) {
        this.show_discount_icon = show_discount_icon;
    }

    public void setIsMobilePrice(int isMobilePrice) {
        this.isMobilePrice = isMobilePrice;
    }

    public void setMobileSavePrice(double mobileSavePrice) {
        this.mobileSavePrice = mobileSavePrice;
    }

    public void setUrl_share(String url_share) {
        this.url_share = url_share;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getUrl_title() {
        return url_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_original() {
        return goods_original;
    }

    public String getGroup_goods_id() {
        return group_goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getIs_free_shipping() {
        return is_free_shipping;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getImg_width() {
        return img_width;
    }

    public String getImg_height() {
        return img_height;
    }

    public String getDelivery_level() {
        return delivery_level;
    }

    public String getSupplier_code() {
        return supplier_code;
    }

    public String getDiscount() {
        return discount;
    }

    public String getWid() {
        return wid;
    }

    public String getWarehouse_code() {
        return warehouse_code;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public String getIs_on_sale() {
        return is_on_sale;
    }

    public String getIs_promote() {
        return is_promote;
    }

    public String getPromote_lv() {
        return promote_lv;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public String getPromote_start_date() {
        return promote_start_date;
    }

    public String getPromote_end_date() {
        return promote_end_date;
    }

    public String getPromote_remark() {
        return promote_remark;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getGoodsAttr() {
        return GoodsAttr;
    }

    public List<GoodsSpecType> getAttributeBeans() {
        return attributeBeans;
    }

    public StoreBean getStore() {
        return store;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public float getAvg_rate_all() {
        return avg_rate_all;
    }

    /**
     * isIs_Collect and is_Collect both return the same is_Collect field, so either name reads the
     * same value.
     */
    public boolean isIs_Collect() {
        return is_Collect;
    }

    public List<GoodsPictureBean> getPicList() {
        return PicList;
    }

    public String getUrl_mdesc() {
        return url_mdesc;
    }

    public int getShow_discount_icon() {
        return show_discount_icon;
    }

    public int getIsMobilePrice() {
        return isMobilePrice;
    }

    public double getMobileSavePrice() {
        return mobileSavePrice;
    }

    public String getUrl_share() {
        return url_share;
    }

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }

    public boolean is_Collect() {
        return is_Collect;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public void setCodFeeShippingTip(String codFeeShippingTip) {
        this.codFeeShippingTip = codFeeShippingTip;
    }

    public String getCodFeeShippingTip() {
        return codFeeShippingTip;
    }

    public void setSaleBean(SaleBean saleBean) {
        this.saleBean = saleBean;
    }

    public SaleBean getSaleBean() { return saleBean; }

    @Override
    public String toString() {
        // Omits currency, add_to_cart_num, cutoff, liked and goods_detail, so the output is not a
        // full dump; lists and nested beans are printed through their own toString.
        return "GoodsBean{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_sn='" + goods_sn + '\'' +
                ", cat_id='" + cat_id + '\'' +
                ", url_title='" + url_title + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_original='" + goods_original + '\'' +
                ", group_goods_id='" + group_goods_id + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", is_free_shipping='" + is_free_shipping + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", img_width='" + img_width + '\'' +
                ", img_height='" + img_height + '\'' +
                ", delivery_level='" + delivery_level + '\'' +
                ", supplier_code='" + supplier_code + '\'' +
                ", discount='" + discount + '\'' +
                ", wid='" + wid + '\'' +
                ", warehouse_code='" + warehouse_code + '\'' +
                ", warehouse_name='" + warehouse_name + '\'' +
                ", market_price='" + market_price + '\'' +
                ", shop_price='" + shop_price + '\'' +
                ", goods_number='" + goods_number + '\'' +
                ", is_on_sale='" + is_on_sale + '\'' +
                ", is_promote='" + is_promote + '\'' +
                ", promote_lv='" + promote_lv + '\'' +
                ", promote_price='" + promote_price + '\'' +
                ", promote_start_date='" + promote_start_date + '\'' +
                ", promote_end_date='" + promote_end_date + '\'' +
                ", promote_remark='" + promote_remark + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", GoodsAttr='" + GoodsAttr + '\'' +
                ", attributeBeans=" + attributeBeans +
                ", store=" + store +
                ", reviewCount='" + reviewCount + '\'' +
                ", avg_rate_all=" + avg_rate_all +
                ", is_Collect=" + is_Collect +
                ", PicList=" + PicList +
                ", url_mdesc='" + url_mdesc + '\'' +
                ", show_discount_icon='" + show_discount_icon + '\'' +
                ", isMobilePrice=" + isMobilePrice +
                ", mobileSavePrice=" + mobileSavePrice +
                ", url_share='" + url_share + '\'' +
                ",codFeeShippingTip=" + codFeeShippingTip + '\'' +
                ",saleBean=" + saleBean + '\'' +
                '}';
    }
}
