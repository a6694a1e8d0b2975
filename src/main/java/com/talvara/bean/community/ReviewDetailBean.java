/*
 * Reads one review from a JSONObject in its constructor and then only exposes it, with no setters.
 * Scalars come through optString and optInt, and labelInfo is kept as the raw JSON array. The
 * pictures, the liking users and the goods are each built by the same loop, which wraps every
 * object element in its own bean and keeps their order. The two nested classes read their fields
 * the same way from the element objects handed to them.
 */
package com.talvara.bean.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One community review with its author, counters, labels, pictures, the users who liked it and the
 * goods it shows. Built from the result object of the review detail call. likeCount and replyCount
 * stay strings as received.
 */
public class ReviewDetailBean {

    private String userId;
    private String avatar;
    private String nickname;
    /**
     * addTime is kept as the text optString gives, with no conversion from seconds; a numeric
     * value becomes its digits.
     */
    private String addTime;
    private String content;
    private String likeCount;
    private String replyCount;
    private int isLiked;
    private JSONArray labelInfo;
    private List<ReviewPicBean> reviewPic;
    private List<LikeUsersBean> likeUsers;
    private List<GoodsInfoBean> goodsInfos;

    /**
     * Absent keys give empty strings and 0. labelInfo stays null when absent; the three lists are
     * never null, and elements that are not objects are skipped.
     */
    public ReviewDetailBean(JSONObject jsonObject) {
        // A null object leaves every field null or 0, the three lists included; the lists are only
        // created, possibly empty, when an object is given.
        if (jsonObject != null) {
            this.userId = jsonObject.optString("userId");
            this.avatar = jsonObject.optString("avatar");
            this.nickname = jsonObject.optString("nickname");
            this.addTime = jsonObject.optString("addTime");
            this.content = jsonObject.optString("content");
            this.likeCount = jsonObject.optString("likeCount");
            this.replyCount = jsonObject.optString("replyCount");
            // optInt gives 0 when isLiked is absent or not a number.
            this.isLiked = jsonObject.optInt("isLiked");
            // optJSONArray gives null both when the key is absent and when its value is not an
            // array.
            this.labelInfo = jsonObject.optJSONArray("labelInfo");

            // Created before reading, so an absent or non-array reviewPic still leaves an empty
            // list. For example, [{...}, "x", {...}] gives two pictures, in order.
            reviewPic = new ArrayList<>();
            JSONArray pics = jsonObject.optJSONArray("reviewPic");
            if (pics != null) {
                for (int i = 0; i < pics.length(); i++) {
                    JSONObject pic = pics.optJSONObject(i);
                    if (pic != null) {
                        reviewPic.add(new ReviewPicBean(pic));
                    }
                }
            }

            // Same pattern as reviewPic: the list stays empty unless likeUsers holds objects, and
            // any element that is not an object is skipped.
            likeUsers = new ArrayList<>();
            JSONArray users = jsonObject.optJSONArray("likeUsers");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null) {
                        likeUsers.add(new LikeUsersBean(user));
                    }
                }
            }

            // Same pattern again for goodsInfos, with each object element becoming a
            // GoodsInfoBean.
            goodsInfos = new ArrayList<>();
            JSONArray goods = jsonObject.optJSONArray("goodsInfos");
            if (goods != null) {
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject item = goods.optJSONObject(i);
                    if (item != null) {
                        goodsInfos.add(new GoodsInfoBean(item));
                    }
                }
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public JSONArray getLabelInfo() {
        return labelInfo;
    }

    /**
     * The getters hand out the internal lists themselves, so changes made through them change this
     * bean.
     */
    public List<ReviewPicBean> getReviewPic() {
        return reviewPic;
    }

    public List<LikeUsersBean> getLikeUsers() {
        return likeUsers;
    }

    public List<GoodsInfoBean> getGoodsInfos() {
        return goodsInfos;
    }

    @Override
    public String toString() {
        // labelInfo prints as its JSON text and each list through its elements' toString.
        return "ReviewDetailBean{" +
                "userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", addTime='" + addTime + '\'' +
                ", content='" + content + '\'' +
                ", likeCount='" + likeCount + '\'' +
                ", replyCount='" + replyCount + '\'' +
                ", isLiked=" + isLiked +
                ", labelInfo=" + labelInfo +
                ", reviewPic=" + reviewPic +
                ", likeUsers=" + likeUsers +
                ", goodsInfos=" + goodsInfos +
                '}';
    }

    /**
     * A user who liked the review; only the avatar is shown.
     */
    public static class LikeUsersBean {

        private String userId;
        private String avatar;

        /**
         * The argument must not be null, because it is read without a check. The outer constructor
         * only passes objects that come from optJSONObject after a null test.
         */
        public LikeUsersBean(JSONObject jsonObject) {
            this.userId = jsonObject.optString("userId");
            this.avatar = jsonObject.optString("avatar");
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public String toString() {
            return "LikeUsersBean{" +
                    "userId='" + userId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }

    /**
     * A product shown in the review. shopPrice is the plain number as text, without currency.
     */
    public static class GoodsInfoBean {

        private String goodsId;
        private String wid;
        private String goodsTitle;
        private String goodsImg;
        private String shopPrice;

        /**
         * Like LikeUsersBean, this needs a non-null object; each absent key gives an empty string.
         */
        public GoodsInfoBean(JSONObject jsonObject) {
            this.goodsId = jsonObject.optString("goodsId");
            this.wid = jsonObject.optString("wid");
            this.goodsTitle = jsonObject.optString("goodsTitle");
            this.goodsImg = jsonObject.optString("goodsImg");
            // optString turns a numeric price into its text, so 12.5 becomes "12.5", and an absent
            // price gives an empty string.
            this.shopPrice = jsonObject.optString("shopPrice");
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getWid() {
            return wid;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        @Override
        public String toString() {
            return "GoodsInfoBean{" +
                    "goodsId='" + goodsId + '\'' +
                    ", wid='" + wid + '\'' +
                    ", goodsTitle='" + goodsTitle + '\'' +
                    ", goodsImg='" + goodsImg + '\'' +
                    ", shopPrice='" + shopPrice + '\'' +
                    '}';
        }
    }
}
