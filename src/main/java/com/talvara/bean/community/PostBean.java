/*
 * A mutable holder with a getter and setter per field and no logic beyond add_time, whose setter
 * turns a long into text. Nothing is set at construction, so until each setter runs, the strings
 * and lists read null and the int fields read 0. No setter checks or normalises its argument.
 */
package com.talvara.bean.community;

import java.util.List;

import org.json.JSONArray;

/**
 * One post of a topic, filled field by field by TopicDetailPostsResponse. add_time is the post time
 * in seconds, read as a number and kept as text for the list; likeCount and replyCount stay strings
 * as received.
 */
public class PostBean {

    private String content;
    private String add_time;
    private String avatar;
    private String userId;
    private String reviewId;
    /**
     * isFollow, isLiked and sign are plain ints with no checks, and they read 0 until set.
     */
    private int isFollow;
    private String nickname;
    /**
     * The raw JSON array as handed in; the setter keeps the same reference, so later changes to
     * that array show here too.
     */
    private JSONArray topicList;
    private List<ReviewPicBean> reviewPic;
    private String likeCount;
    private int isLiked;
    private int sign;
    private String replyCount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    /**
     * The only setter that converts: 1500000000L is stored as "1500000000". So getAdd_time returns
     * null before this runs, and after it returns decimal digits, with a leading minus for
     * negatives.
     */
    public void setAdd_time(long add_time) {
        this.add_time = String.valueOf(add_time);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public JSONArray getTopicList() {
        return topicList;
    }

    public void setTopicList(JSONArray topicList) {
        this.topicList = topicList;
    }

    public List<ReviewPicBean> getReviewPic() {
        return reviewPic;
    }

    /**
     * Keeps the caller's list itself, null included, so adding to that list later changes this
     * post's pictures.
     */
    public void setReviewPic(List<ReviewPicBean> reviewPic) {
        this.reviewPic = reviewPic;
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

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public String toString() {
        // topicList prints as its JSON text and reviewPic through the list's own toString; a null
        // field prints as null.
        return "PostBean{" +
                "content='" + content + '\'' +
                ", add_time='" + add_time + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userId='" + userId + '\'' +
                ", reviewId='" + reviewId + '\'' +
                ", isFollow=" + isFollow +
                ", nickname='" + nickname + '\'' +
                ", topicList=" + topicList +
                ", reviewPic=" + reviewPic +
                ", likeCount='" + likeCount + '\'' +
                ", isLiked=" + isLiked +
                ", sign=" + sign +
                ", replyCount='" + replyCount + '\'' +
                '}';
    }
}
