/*
 * Request bean for an order detail query carrying the same purchase selection as order creation:
 * cart goods ids or a direct-purchase item with its quantity, plus address, coupon, points,
 * payment token and fast-payment flag. It can be filled all at once by the full constructor, or
 * field by field through the no-argument constructor and the setters. The fast-payment flag is
 * kept as an int, 1 or 0, and its getter returns that int.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//订单详情请求
public class OrderDetailRequest extends BaseRequest {

    /**
     * Leaves every reference field null and isPaypalFast at 0 until the setters run.
     */
    public OrderDetailRequest() {
    }

    /**
     * Sets every field except use_point, which stays null unless setUse_point is called
     * afterwards; the boolean is stored as 1 or 0, so passing true makes getIsPaypalFast() return
     * 1.
     */
    public OrderDetailRequest(String user_id, String wid, String select_goods, String buy_now, String goods_number, String address_id, String coupon_code, String payToken, boolean isPaypalFast) {
        this.user_id = user_id;
        this.wid = wid;
        this.select_goods = select_goods;
        this.buy_now = buy_now;
        this.goods_number = goods_number;
        this.address_id = address_id;
        this.coupon_code = coupon_code;
        this.payToken = payToken;
        this.isPaypalFast = isPaypalFast ? 1 : 0;
    }

    /**
     * user_id : string
     * wid : string
     * select_goods : string
     * buy_now : string
     * goods_number : string
     * address_id : string
     * coupon_code : string
     * use_point : 0
     */

    private String user_id;
    private String wid;//货币id
    private String select_goods;//已选择商品的goods_id集合;如 goods_id
    private String buy_now;//格式 goods_id-goods_attr_id;如果buy_now存在此时select_goods无需传
    private String goods_number;//格式 goods_number-goods_attr_id;默认值1
    private String address_id;//用户收货地址的id，地址id
    private String coupon_code;//优惠券码
    private String use_point;//使用的积分数量
    private String payToken;
    /**
     * Only 1 or 0 is ever assigned, because both writers convert from a boolean and the default is
     * 0.
     */
    private int isPaypalFast;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getSelect_goods() {
        return select_goods;
    }

    public void setSelect_goods(String select_goods) {
        this.select_goods = select_goods;
    }

    public String getBuy_now() {
        return buy_now;
    }

    public void setBuy_now(String buy_now) {
        this.buy_now = buy_now;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getUse_point() {
        return use_point;
    }

    public void setUse_point(String use_point) {
        this.use_point = use_point;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * Returns the int form rather than a boolean, so callers compare it against 1.
     */
    public int getIsPaypalFast() {
        return isPaypalFast;
    }

    public void setIsPaypalFast(boolean isPaypalFast) {
        this.isPaypalFast = isPaypalFast ? 1 : 0;
    }
}
