package com.talvara.bean.product;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

/**
 * The review block of the product page, read by Gson: the review count as text, the average score
 * and the first reviews.
 */
public class ProductDetailReviewBean extends NetBaseBean {

    public String count;
    public float score;
    public List<Reviews> data;

    /**
     * One review; add_time is the review time as text and rate_overall its stars, 0 when unrated.
     */
    public static class Reviews extends NetBaseBean {
        public String nickname;
        public String avatar;
        public String add_time;
        public float rate_overall;
        public String content;
        public String goods_attr;
        public List<Picture> reviewPic;
    }

    public static class Picture extends NetBaseBean {
        public String small_pic;
    }
}
