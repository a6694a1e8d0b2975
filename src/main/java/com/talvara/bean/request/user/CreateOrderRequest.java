/*
 * Order-creation request bean filled through setters: either a cart selection or a direct-purchase
 * item with quantity, then the address, shipping and payment choices, optional invoice, tracking,
 * insurance, remark, coupon, points and tax id, several source-tracking strings, an SMS code and
 * payment-provider tokens. Many fields have a setter but no getter, so they can be read back only
 * through the fields themselves. Apart from storing values, the only conversion is the
 * fast-payment flag, which is kept as an int.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//生成订单请求
public class CreateOrderRequest extends BaseRequest {

    private String user_id;
    private String wid;//货币类型
    private String select_goods;//选择的购物车商品id集合 goods_id；
    private String buy_now;//格式 goods_id-goods_attr_id；直接购买存在此参数，此时select_goods无需传；
    private String goods_number;//格式 goods_number-goods_attr_id；直接购买存在此参数 默认值1；
    private String address_id;//客户的收货地址 地址id
    private String shipping_id;//运输方式id
    private String pay_id;//订单的支付方式id
    /**
     * Set independently of wid; nothing here links the two currency fields.
     */
    private String currency;//货币类型
    /**
     * Stored as given; no setter restricts these flag strings to the listed values.
     */
    private String invoice;//开发票 1：开发票，0：不开发票
    private String tracking;//跟踪包裹 1：跟踪包裹 0：不跟踪包裹
    private String insurance;//购物保险 0：购物保险
    private String remark;//客户在订单中写的留言信息
    private String coupon_code;//优惠券号
    private String use_point;//使用的积分
    private String tax_id;//税号

    private String lkid;
    private String channel;//渠道
    private String media_source;//媒介来源
    private String campaign; //campaign
    private String link_id;//点击查看必备参数
    private String pid;//PID 相当于点击查看
    private String c;
    private String is_retargeting;
    private String code;//短信验证码

    private String PayerID;
    private String payToken;
    /**
     * Holds 1 or 0 as written by setIsPaypalFast; it stays 0 when that setter is never called,
     * since an int field defaults to zero.
     */
    private int isPaypalFast;

    /**
     * Writes the SMS verification code into the field named code; the setter name differs from the
     * field, and no getter exists for it.
     */
    public void setSmsCode(String code) {
        this.code = code;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * select_goods and buy_now can both be set on the same object; nothing here clears one when
     * the other is set.
     */
    public void setSelect_goods(String select_goods) {
        this.select_goods = select_goods;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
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

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setUse_point(String use_point) {
        this.use_point = use_point;
    }

    public void setLkid(String lkid) {
        this.lkid = lkid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMedia_source(String media_source) {
        this.media_source = media_source;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setIs_retargeting(String is_retargeting) {
        this.is_retargeting = is_retargeting;
    }

    /**
     * Assigns the capitalized field PayerID without this., which works because the parameter
     * payerID differs from it in case.
     */
    public void setPayerID(String payerID) {
        PayerID = payerID;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * Maps true to 1 and false to 0, so setIsPaypalFast(true) leaves isPaypalFast at 1.
     */
    public void setIsPaypalFast(boolean isPaypalFast) {
        this.isPaypalFast = isPaypalFast ? 1 : 0;
    }
}
