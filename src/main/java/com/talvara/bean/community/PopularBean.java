/*
 * Parses a community post entry from JSON: author avatar and name, post time, follow and like
 * state, counts, content, a sign value, topics and review pictures. The static readers parse a
 * string, optionally select a key, and pass each object to the constructor, which logs the input
 * and rejects null. Review pictures go through ReviewPicBean's own array reader, while topics stay
 * as the raw JSON array.
 */
package com.talvara.bean.community;

import com.fenvatec.library.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularBean {

    private String avatar;
    private String nickname;
    private String addTime;
    private int isFollow;
    /**
     * Starts as an empty string, but the constructor always overwrites it with optString, which
     * gives an empty string when the key is missing.
     */
    private String content = "";
    private String likeCount;
    private int isLiked;
    private String replyCount;
    private String userId;
    private String reviewId;
    private int sign;
    private JSONArray topicList;
    private List<ReviewPicBean> reviewPic;

    public PopularBean(JSONObject jsonObject) {

        // Logs the incoming object before the null check, so a null input is logged too, before
        // the exception.
        Logger.debug("parseResult>>>>jsonObject=" + jsonObject);
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject == NULL");
        }
        // Missing keys become empty strings for text fields and 0 for isFollow, isLiked and sign.
        this.avatar = jsonObject.optString("avatar");
        this.nickname = jsonObject.optString("nickname");
        this.addTime = jsonObject.optString("addTime");
        this.isFollow = jsonObject.optInt("isFollow");
        this.userId = jsonObject.optString("userId");
        this.reviewId = jsonObject.optString("reviewId");
        this.content = jsonObject.optString("content");
        // likeCount and replyCount are kept as text while isLiked is an int, so updating a count
        // after a like needs a parse and a reformat.
        this.likeCount = jsonObject.optString("likeCount");
        this.isLiked = jsonObject.optInt("isLiked");
        this.replyCount = jsonObject.optString("replyCount");
        this.sign = jsonObject.optInt("sign");
        // Holds the same array the JSON object holds, or null when topicList is absent or not an
        // array.
        this.topicList = jsonObject.optJSONArray("topicList");
        // The picture array is turned back into text with optString and parsed again by
        // ReviewPicBean; a missing key passes an empty string.
        this.reviewPic = ReviewPicBean.arrayReviewPicBeanFromData(jsonObject.optString("reviewPic"));
    }

    /**
     * Returns null only when data is not valid JSON; the error is printed, not rethrown.
     */
    public static PopularBean newPopularBeanFromData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new PopularBean(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PopularBean newPopularBeanFromData(String data, String key) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-object key makes optJSONObject return null, and the constructor's
            // NullPointerException escapes because only JSONException is caught.
            return new PopularBean(json.optJSONObject(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PopularBean> arrayPopularBeanFromData(String data, String key) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing key passes an empty string, which the array reader cannot parse, so the
            // result is null.
            return arrayPopularBeanFromData(json.optString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PopularBean> arrayPopularBeanFromData(String data) {
        try {
            JSONArray json = new JSONArray(data);
            List<PopularBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                // Non-object elements are skipped, which also keeps null away from the throwing
                // constructor.
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new PopularBean(jsonObject));
                }
            }
            return datas;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public List<ReviewPicBean> getReviewPic() {
        return reviewPic;
    }

    public void setReviewPic(List<ReviewPicBean> reviewPic) {
        this.reviewPic = reviewPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }


    public JSONArray getTopicList() {
        return topicList;
    }

    public void setTopicList(JSONArray topicList) {
        this.topicList = topicList;
    }


    /**
     * Prints every field, with reviewPic shown through the list's own toString and topicList as
     * its JSON text.
     */
    @Override
    public String toString() {
        return "PopularBean{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", addTime='" + addTime + '\'' +
                ", isFollow=" + isFollow +
                ", content='" + content + '\'' +
                ", likeCount='" + likeCount + '\'' +
                ", isLiked=" + isLiked +
                ", replyCount='" + replyCount + '\'' +
                ", userId='" + userId + '\'' +
                ", reviewId='" + reviewId + '\'' +
                ", sign='" + sign + '\'' +
                ", reviewPic=" + reviewPic +
                ", topicList=" + topicList +
                '}';
    }

}
