/*
 * Builds a recommended-goods record from a JSON object and exposes its fields through getters and
 * setters. The constructor reads each key with the org.json opt accessors, so a missing key falls
 * back to a default instead of throwing. toString prints every field for logging, and four fields
 * carry @MapKey from the project's reflection package.
 */
package com.talvara.bean.product;

import com.talvara.reflect.annotation.MapKey;

import org.json.JSONObject;

/**
 * 推荐商品 Bean
 */

public class RecommendGoodsBean {

    /**
     * show_discount_icon, wid, cat_id and goods_id are ints filled through optInt, which gives 0
     * when the key is absent or holds a value that cannot be read as a number.
     */
    private int show_discount_icon;
    private String cutoff;

    @MapKey
    private int goods_id;
    private boolean liked;
    private String goods_thumb; /** 商品缩略图 **/
    /**
     * Image width and height are kept as strings, so a caller that needs numbers must parse them.
     * optString never returns null, so both fields are non-null after the JSON constructor runs.
     */
    private String goods_img_w;
    private String goods_img_h;
    private String goods_img;
    private String goods_detail;
    private String goods_original;
    /**
     * Prices stay strings. optString returns the string form of a JSON number, so a price sent as
     * 12.5 is stored as "12.5", with no rounding or currency handling in this class.
     */
    @MapKey
    private String shop_price;
    /**
     * groupby and count are not read by the JSON constructor, so they stay 0 until their setters
     * are called.
     */
    private int groupby;
    private int count;
    private String market_price;
    private int wid;
    private String warehouse_code;
    private int cat_id;
    @MapKey
    private String cat_name;
    @MapKey
    private String goods_title;

    /**
     * json must be non-null, because the first optString call dereferences it. Each key feeds one
     * setter, and the opt accessors supply 0, false or a non-null string for a missing key, so
     * partial data never makes construction fail.
     */
    public RecommendGoodsBean(JSONObject json) {
        setCutoff(json.optString("cutoff"));
        setWid(json.optInt("wid"));
        setGoods_id(json.optInt("good_id"));
        setGoods_img(json.optString("goods_img"));
        setShop_price(json.optString("shop_price"));
        setMarket_price(json.optString("market_price"));
        setGoods_id(json.optInt("goods_id"));
        // optBoolean gives false when the key is missing, and org.json also reads a string "true"
        // or "false" as the matching boolean.
        setLiked(json.optBoolean("liked"));
        setGoods_img_w(json.optString("goods_img_w"));
        setGoods_img_h(json.optString("goods_img_h"));
        setWarehouse_code(json.optString("warehouse_code"));
        setShow_discount_icon(json.optInt("show_discount_icon"));
        setLiked( json.optBoolean("liked"));
        setGoods_thumb(json.optString("goods_thumb"));
        setGoods_original(json.optString("goods_original"));
        setGoods_detail(json.optString("goods_detail"));
        setCat_name(json.optString("cat_name"));
        setGoods_title(json.optString("goods_title"));
        setCat_id(json.optInt("cat_id"));
    }

    public int getShow_discount_icon() {
        return show_discount_icon;
    }

    public void setShow_discount_icon(int show_discount_icon) {
        this.show_discount_icon = show_discount_icon;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_img_w() {
        return goods_img_w;
    }

    public void setGoods_img_w(String goods_img_w) {
        this.goods_img_w = goods_img_w;
    }

    public String getGoods_img_h() {
        return goods_img_h;
    }

    public void setGoods_img_h(String goods_img_h) {
        this.goods_img_h = goods_img_h;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getGoods_original() {
        return goods_original;
    }

    public void setGoods_original(String goods_original) {
        this.goods_original = goods_original;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public int getGroupby() {
        return groupby;
    }

    public void setGroupby(int groupby) {
        this.groupby = groupby;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getWarehouse_code() {
        return warehouse_code;
    }

    public void setWarehouse_code(String warehouse_code) {
        this.warehouse_code = warehouse_code;
    }

    public String getCutoff() {
        return cutoff;
    }

    public void setCutoff(String cutoff) {
        this.cutoff = cutoff;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    @Override
    public String toString() {
        // Lists all nineteen fields, with strings in single quotes and numbers bare, so a null
        // string shows as 'null'.
        return "RecommendGoodsBean{" +
                "show_discount_icon=" + show_discount_icon +
                ", goods_id=" + goods_id +
                ", liked=" + liked +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", goods_img_w='" + goods_img_w + '\'' +
                ", goods_img_h='" + goods_img_h + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_detail='" + goods_detail + '\'' +
                ", goods_original='" + goods_original + '\'' +
                ", shop_price='" + shop_price + '\'' +
                ", groupby=" + groupby +
                ", count=" + count +
                ", market_price='" + market_price + '\'' +
                ", wid=" + wid +
                ", warehouse_code='" + warehouse_code + '\'' +
                ", cutoff='" + cutoff + '\'' +
                ", cat_id=" + cat_id +
                ", cat_name='" + cat_name + '\'' +
                ", goods_title='" + goods_title + '\'' +
                '}';
    }
}
