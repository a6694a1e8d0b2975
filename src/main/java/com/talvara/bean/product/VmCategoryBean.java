/*
 * Plain data holder for a list of goods entries. Each GoodListBean has public fields for id,
 * titles, images, float prices, int image sizes and a leftTime string, and the class contains no
 * logic.
 */
package com.talvara.bean.product;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class VmCategoryBean extends NetBaseBean {

    public List<GoodListBean> goodList;

    public static class GoodListBean extends NetBaseBean {
        public int goods_id;
        public String goods_title;
        public String goods_img;
        public String goods_sn;

        public float market_price;
        public int is_dailyDeal;
        public String goods_grid;

        public String goods_detail;
        public String goods_original;
        public String goods_thumb;
        public String cutoff;

        public float shop_price;
        public int wid;
        public int show_discount_icon;
        public int goods_img_w;
        public int goods_img_h;
        public String leftTime;
    }

}
