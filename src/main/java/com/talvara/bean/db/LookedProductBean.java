/*
 * Plain holder for one row of LOOKED_PRODUCT_BEAN: seven nullable fields that LookedProductBeanDao
 * reads and writes only through the getters, setters and the full constructor. The price is kept
 * as a String and stored as TEXT, so no numeric handling happens here.
 */
package com.talvara.bean.db;

/**
 * A product the user has looked at, stored by LookedProductBeanDao once per goods_id. The row id
 * gives the order in which products were first recorded.
 */
public class LookedProductBean {
    /**
     * Null until the bean is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String goods_id;
    private String goods_title;
    private String goods_price;
    private String goods_thumb;
    private String wid;
    private String cat_name;

    /**
     * For beans built before insert; the id stays null so that the database assigns one.
     */
    public LookedProductBean() {
    }

    /**
     * Used by LookedProductBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public LookedProductBean(Long id, String goods_id, String goods_title, String goods_price, String goods_thumb,
            String wid, String cat_name) {
        this.id = id;
        this.goods_id = goods_id;
        this.goods_title = goods_title;
        this.goods_price = goods_price;
        this.goods_thumb = goods_thumb;
        this.wid = wid;
        this.cat_name = cat_name;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by LookedProductBeanDao after insert with the new row id, and by its in-place
     * readEntity.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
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

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
