/*
 * Carries a list of order goods entries plus total and total-page counts on top of NetBaseBean.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class MyGoodReviews extends NetBaseBean {

    public List<OrderBeanNew.GoodsListBean> goodsList;
    public int total;
    public int totalPage;

}
