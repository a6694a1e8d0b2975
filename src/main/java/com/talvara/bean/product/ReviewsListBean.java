/*
 * Plain data holder for one page of product reviews: paging counters, review count, average rating
 * and a list of ReviewsInfo entries, each with its own list of ReviewsPicture sets. All fields are
 * public and the classes contain no logic.
 */
package com.talvara.bean.product;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class ReviewsListBean extends NetBaseBean {

    public static class ReviewsPicture extends NetBaseBean {
        public String small_pic;
        public String origin_pic;
        public String big_pic;
    }

    public static class ReviewsInfo extends NetBaseBean {
        public String goods_attr;
        public String add_time;
        public String content;
        public String avatar;
        public String rate_overall;
        public String nickname;
        public int order_id;
        public List<ReviewsPicture> reviewPic;
    }

    public int curPage;
    public int page;
    public int pageCount;
    public String reviewCount;
    public float avg_rate_all;
    public List<ReviewsInfo> data;
}
