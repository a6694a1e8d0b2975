/*
 * Describes a paged order list as public fields: page counters kept as strings and a list of
 * OrderInfo. Each OrderInfo carries status, amount and payment data, a countdown holder and a
 * GoodsListBean list with each item's name, thumbnail and attributes.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class OrderListBean extends NetBaseBean {
    public String page;
    public String page_size;
    public String total_page;
    public String totalCount;//最原始总页数
    public List<OrderInfo> order_list;

    public static class OrderInfo extends NetBaseBean {
        public String order_id;
        public String order_sn;
        public int order_status;
        public String order_status_value;
        public String add_time;
        public String order_amount;
        public String pay_code;
        public String cod_fractions_type;
        public boolean is_accord;
        public CountDownTimerBean countDownTimerBean;
        /**
         * Defaults to 10000 until overwritten. The getter multiplies the stored value by 1000, so
         * the default reads back as 10,000,000.
         */
        public long expires_time = 10000;

        public long getExpires_time() {
            return expires_time * 1000;
        }


        public List<GoodsListBean> goods_list;

        public static class GoodsListBean extends NetBaseBean {
            public String goods_name;
            public String goods_thumb;
            public String goods_attr;
        }
    }
}
