/*
 * Holds one review as a set of private fields written one at a time through setters. No getters
 * exist, so toString is the only way the values are read back. rateOverall stays text, and
 * pictures sit in the nested PictureBean list.
 */
package com.talvara.bean.product;

import java.util.List;

/**
 * One review of a product's review list, filled field by field by ProductReviewsResponse.
 * rateOverall stays text as received.
 */
public class ProductReviewBean {

    private String content;
    private String addTime;
    private String rateOverall;
    private String nickname;
    private String avatar;
    /**
     * Keeps the very list passed to setReviewPic, not a copy, and stays null until it is set.
     */
    private List<PictureBean> reviewPic;

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setRateOverall(String rateOverall) {
        this.rateOverall = rateOverall;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReviewPic(List<PictureBean> reviewPic) {
        this.reviewPic = reviewPic;
    }

    @Override
    public String toString() {
        // Unset fields print as null, for example content='null'. reviewPic prints through the
        // list's own toString, which calls PictureBean.toString for each picture.
        return "ProductReviewBean{" +
                "content='" + content + '\'' +
                ", addTime='" + addTime + '\'' +
                ", rateOverall='" + rateOverall + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", reviewPic=" + reviewPic +
                '}';
    }

    /**
     * One picture of a review in three sizes.
     */
    public static class PictureBean {

        /**
         * Each size is set on its own, so any of the three can stay null while the others are
         * filled.
         */
        private String originPic;
        private String bigPic;
        private String smallPic;

        public void setOriginPic(String originPic) {
            this.originPic = originPic;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }

        public void setSmallPic(String smallPic) {
            this.smallPic = smallPic;
        }

        @Override
        public String toString() {
            // With no size set this gives PictureBean{originPic='null', bigPic='null',
            // smallPic='null'}.
            return "PictureBean{" +
                    "originPic='" + originPic + '\'' +
                    ", bigPic='" + bigPic + '\'' +
                    ", smallPic='" + smallPic + '\'' +
                    '}';
        }
    }
}
