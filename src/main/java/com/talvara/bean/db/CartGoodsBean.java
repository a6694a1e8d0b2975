/*
 * Holds one cart line in two roles: a database row and an entry parsed from server JSON. The JSON
 * constructor fills every column except id. The full constructor rebuilds a row read back from the
 * table. The no-argument constructor plus setters cover any other way of filling it. Prices,
 * quantity and most ids stay strings as received, while the flag-like values and stock are ints.
 */
package com.talvara.bean.db;

import org.json.JSONObject;

/**
 * 购物车商品, one row of CartGoodsBeanDao. A row belongs to user_id, with "0" for a guest's cart.
 * The JSON constructor reads one goods entry of the server's cart list.
 */
public class CartGoodsBean {
    /**
     * A boxed Long rather than a long, so it can hold null before a row id exists.
     */
    private Long id;
    private String cart_id;
    private String goods_attr;
    private String goods_id;
    private String goods_name;
    /**
     * The quantity is kept as a string. An absent key leaves "", which Integer.parseInt rejects
     * with NumberFormatException, so callers must handle that before any arithmetic.
     */
    private String goods_number;
    /**
     * Prices are strings as received, so the cart does no rounding or currency handling here.
     * Totals must be computed after parsing.
     */
    private String goods_price;
    private String goods_thumb;
    private int is_collect;
    private String market_price;
    private String modify;
    private String store;
    private String user_id;
    private String warehouse_code;
    private String warehouse_name;
    private String wid;
    private String goods_sn;
    private int flag;
    private int is_checked;
    private int isH5Product;
    private int isOnSale;
    /**
     * optInt gives 0 for a missing key, so a missing stock value reads the same as zero stock.
     */
    private int goods_stock;

    public CartGoodsBean() {
    }

    /**
     * Used by CartGoodsBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public CartGoodsBean(Long id, String cart_id, String goods_attr, String goods_id, String goods_name,
            String goods_number, String goods_price, String goods_thumb, int is_collect, String market_price,
            String modify, String store, String user_id, String warehouse_code, String warehouse_name, String wid,
            String goods_sn, int flag, int is_checked, int isH5Product, int isOnSale, int goods_stock) {
        // Assigns each argument to the field of the same name. Several adjacent parameters share
        // the type String, so swapping two of them still compiles but puts values into the wrong
        // fields.
        this.id = id;
        this.cart_id = cart_id;
        this.goods_attr = goods_attr;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_number = goods_number;
        this.goods_price = goods_price;
        this.goods_thumb = goods_thumb;
        this.is_collect = is_collect;
        this.market_price = market_price;
        this.modify = modify;
        this.store = store;
        this.user_id = user_id;
        this.warehouse_code = warehouse_code;
        this.warehouse_name = warehouse_name;
        this.wid = wid;
        this.goods_sn = goods_sn;
        this.flag = flag;
        this.is_checked = is_checked;
        this.isH5Product = isH5Product;
        this.isOnSale = isOnSale;
        this.goods_stock = goods_stock;
    }

    /**
     * Reads one cart entry. optString gives "" and optInt 0 for a missing key; id is never taken
     * from JSON and stays null until the row is inserted.
     */
    public CartGoodsBean(JSONObject object) {
        // object must not be null. Unlike the ReviewPicBean constructor there is no null check, so
        // a null argument throws NullPointerException at this first read.
        this.cart_id = object.optString("cart_id");
        this.goods_attr = object.optString("goods_attr");
        this.goods_id = object.optString("goods_id");
        this.goods_name = object.optString("goods_name");
        this.goods_number = object.optString("goods_number");
        this.goods_price = object.optString("goods_price");
        this.goods_thumb = object.optString("goods_thumb");
        // org.json's optInt also turns a numeric string such as "1" into 1. A value that cannot be
        // coerced gives 0, the same as a missing key.
        this.is_collect = object.optInt("is_collect");
        this.market_price = object.optString("market_price");
        this.modify = object.optString("modify");
        this.store = object.optString("store");
        this.user_id = object.optString("user_id");
        this.warehouse_code = object.optString("warehouse_code");
        this.warehouse_name = object.optString("warehouse_name");
        this.wid = object.optString("wid");
        this.goods_sn = object.optString("goods_sn");
        this.flag = object.optInt("flag");
        this.is_checked = object.optInt("is_checked");
        // The JSON keys is_h5_product and is_on_sale differ from the field names isH5Product and
        // isOnSale. Renaming a key on either side breaks the mapping without an error, and the
        // field then reads 0.
        this.isH5Product = object.optInt("is_h5_product");
        this.isOnSale = object.optInt("is_on_sale");
        this.goods_stock = object.optInt("goods_stock");
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getModify() {
        return modify;
    }

    public void setModify(String modify) {
        this.modify = modify;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWarehouse_code() {
        return warehouse_code;
    }

    public void setWarehouse_code(String warehouse_code) {
        this.warehouse_code = warehouse_code;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }

    public int getIsH5Product() {
        return isH5Product;
    }

    public void setIsH5Product(int isH5Product) {
        this.isH5Product = isH5Product;
    }

    public int getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(int isOnSale) {
        this.isOnSale = isOnSale;
    }

    public int getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(int goods_stock) {
        this.goods_stock = goods_stock;
    }
}
