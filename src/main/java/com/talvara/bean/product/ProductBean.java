package com.talvara.bean.product;

import org.json.JSONObject;

/**
 * One goods of a product listing, built from JSON. specType is the list's view type, 0 for a goods
 * cell (ProductBannerBean sets its own). A daily deal ("is_dailyDeal" "1") counts down leftTime,
 * the seconds left as text; stopTime is not sent but set by the list to the wall-clock
 * milliseconds at which its countdown view went off screen, 0 when none is pending.
 */
public class ProductBean {

    public int specType;

    private String goods_id;
    private String wid;
    private String goods_title;
    private String goods_img;
    private float goods_img_w;
    private float goods_img_h;
    private String cat_name;
    private String cutoff;
    private double shop_price;
    private double market_price;
    private String show_discount_icon;
    private String is_dailyDeal;
    private String leftTime;
    private long stopTime;

    protected ProductBean() {
    }

    /**
     * Missing keys give "" and 0; prices and picture sizes sent as text are read as numbers.
     */
    public ProductBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject == null");
        }
        goods_id = jsonObject.optString("goods_id");
        wid = jsonObject.optString("wid");
        goods_title = jsonObject.optString("goods_title");
        goods_img = jsonObject.optString("goods_img");
        goods_img_w = (float) jsonObject.optDouble("goods_img_w", 0);
        goods_img_h = (float) jsonObject.optDouble("goods_img_h", 0);
        cat_name = jsonObject.optString("cat_name");
        cutoff = jsonObject.optString("cutoff");
        shop_price = jsonObject.optDouble("shop_price", 0);
        market_price = jsonObject.optDouble("market_price", 0);
        show_discount_icon = jsonObject.optString("show_discount_icon");
        is_dailyDeal = jsonObject.optString("is_dailyDeal");
        leftTime = jsonObject.optString("leftTime");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getWid() {
        return wid;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public float getGoods_img_w() {
        return goods_img_w;
    }

    public float getGoods_img_h() {
        return goods_img_h;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCutoff() {
        return cutoff;
    }

    public double getShop_price() {
        return shop_price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public String getShow_discount_icon() {
        return show_discount_icon;
    }

    public String getIs_dailyDeal() {
        return is_dailyDeal;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Takes the seconds left from a countdown tick, so a rebound cell resumes from there.
     */
    public void changeDailydealLeaveTime(int time) {
        leftTime = String.valueOf(time);
    }

    @Override
    public String toString() {
        return "ProductBean{" +
                "specType=" + specType +
                ", goods_id='" + goods_id + '\'' +
                ", wid='" + wid + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_img_w=" + goods_img_w +
                ", goods_img_h=" + goods_img_h +
                ", cat_name='" + cat_name + '\'' +
                ", cutoff='" + cutoff + '\'' +
                ", shop_price=" + shop_price +
                ", market_price=" + market_price +
                ", show_discount_icon='" + show_discount_icon + '\'' +
                ", is_dailyDeal='" + is_dailyDeal + '\'' +
                ", leftTime='" + leftTime + '\'' +
                ", stopTime=" + stopTime +
                '}';
    }
}
