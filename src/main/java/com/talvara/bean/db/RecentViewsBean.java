/*
 * Holds one recently viewed product as ten text fields plus a Long id, each with a getter and
 * setter that store and return values unchanged. Prices, ids and the view time all stay strings,
 * so any numeric use, such as ordering by viewTimes or comparing prices, has to parse them first.
 * An empty object comes from the no-argument constructor, a filled one from the full constructor.
 */
package com.talvara.bean.db;

/**
 * A recently viewed product, stored by RecentViewsBeanDao with at most one row per goods_id.
 * viewTimes holds the time of the view in milliseconds, as text.
 */
public class RecentViewsBean {
    private Long id;
    private String goods_attr;
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String goods_thumb;
    private String market_price;
    private String warehouse_code;
    private String warehouse_name;
    private String wid;
    /**
     * Held as text, this compares by character, not by number: "999" sorts after "1000". Parse it
     * to a long before ordering views by time.
     */
    private String viewTimes;

    /**
     * Leaves every field null until a setter fills it.
     */
    public RecentViewsBean() {
    }

    /**
     * Used by RecentViewsBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public RecentViewsBean(Long id, String goods_attr, String goods_id, String goods_name, String goods_price,
            String goods_thumb, String market_price, String warehouse_code, String warehouse_name, String wid,
            String viewTimes) {
        // Values are assigned in parameter order. Every parameter but id is a String, so swapping
        // two arguments still compiles but puts values into the wrong fields.
        this.id = id;
        this.goods_attr = goods_attr;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_thumb = goods_thumb;
        this.market_price = market_price;
        this.warehouse_code = warehouse_code;
        this.warehouse_name = warehouse_name;
        this.wid = wid;
        this.viewTimes = viewTimes;
    }

    /**
     * Boxed Long, so an entity can have no id at all.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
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

    public String getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }
}
