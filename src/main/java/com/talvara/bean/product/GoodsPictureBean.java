/*
 * Holds three picture addresses of one goods, which start null and are set one at a time by the
 * setters, with toString as the way to read them back.
 */
package com.talvara.bean.product;

/**
 * One picture of a goods in three sizes, filled field by field by GoodsBean.
 */
public class GoodsPictureBean {

    private String goods_thumb;
    private String goods_img;
    private String goods_original;

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_original(String goods_original) {
        this.goods_original = goods_original;
    }

    @Override
    public String toString() {
        // A size whose setter never ran prints as the text null, since string concatenation writes
        // a null field that way.
        return "GoodsPictureBean{" +
                "goods_thumb='" + goods_thumb + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_original='" + goods_original + '\'' +
                '}';
    }
}
