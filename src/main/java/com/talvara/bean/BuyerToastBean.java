package com.talvara.bean;

import com.talvara.remote.config.base.NetBaseBean;

/**
 * A recent order by another buyer, shown as a toast on the home page: who bought, from which
 * country, and which goods.
 */
public class BuyerToastBean extends NetBaseBean {

    /**
     * 1 means there is an order to show.
     */
    public int status;
    public String nick_name;
    public String order_status;
    public CurrentCountryInfo country_info;
    public GoodsInfo goods_info;

    public int getStatus() {
        return status;
    }

    public String getNickName() {
        return nick_name;
    }

    public String getOrderStstu() {
        return order_status;
    }

    public CurrentCountryInfo getCountryInfo() {
        return country_info;
    }

    public GoodsInfo getGoodsInfo() {
        return goods_info;
    }

    /**
     * The goods of the order, enough to show its thumbnail and open its page.
     */
    public static class GoodsInfo extends NetBaseBean {
        public String goods_id;
        public String wid;
        public String goods_thumb;

        public String getGoods_id() {
            return goods_id;
        }

        public String getWid() {
            return wid;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}
