/*
 * Carries an order's review: four float ratings in the inner OrderReview, an is_review int, and
 * the reviewed goods as OrderBeanNew.GoodsListBean entries.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class OrderReviewBean extends NetBaseBean {

    public OrderReview order_review;

    public int is_review;

    public List<OrderBeanNew.GoodsListBean> goods;

    public class OrderReview {

        public float goods_rate;
        public float pay_rate;
        public float service_rate;
        public float transport_rate;

    }

}
