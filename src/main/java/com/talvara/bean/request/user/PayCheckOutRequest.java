/*
 * Checkout request bean holding user, wid, payment code, currency and a list of selected goods,
 * each reduced to an id and a quantity. The nested CheckOutGoodsBean is built either from a cart
 * entry, taking its goods id and number, or from another CheckOutGoodsBean as a field-by-field
 * copy. Its two fields carry @Keep so that code shrinking keeps them.
 */
package com.talvara.bean.request.user;

import android.support.annotation.Keep;

import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.request.base.BaseRequest;

import java.util.List;

//支付结账请求
public class PayCheckOutRequest extends BaseRequest {

    private String user_id;//用户id
    private String wid;//货币类型id
    private String pay_code;//支付方式
    private List<CheckOutGoodsBean> select_goods;//已选择商品的goods_id集合,如 goods_id,格式 goods_id
    private String currency;


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<CheckOutGoodsBean> getSelect_goods() {
        return select_goods;
    }

    public void setSelect_goods(List<CheckOutGoodsBean> select_goods) {
        this.select_goods = select_goods;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public static class CheckOutGoodsBean {

        /**
         * goods_id  goods_number（抵用券使用）
         */

        @Keep
        private String goodsId;

        @Keep
        private String goodsNumber;

        /**
         * Reads only the goods id and number from the cart entry; a null bean throws
         * NullPointerException.
         */
        public CheckOutGoodsBean(CartGoodsBean bean) {

            goodsId = bean.getGoods_id();
            goodsNumber = bean.getGoods_number();
        }

        /**
         * Copies both string references from the source; a null source throws
         * NullPointerException.
         */
        public CheckOutGoodsBean(CheckOutGoodsBean bean) {
            goodsId = bean.goodsId;
            goodsNumber = bean.goodsNumber;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsNumber() {
            return goodsNumber;
        }

        public void setGoodsNumber(String goodsNumber) {
            this.goodsNumber = goodsNumber;
        }
    }
}
