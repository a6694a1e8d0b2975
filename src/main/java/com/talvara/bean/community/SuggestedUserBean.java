/*
 * Holds one suggested user's profile texts, two totals, a follow value and a list of post pictures
 * as plain fields, each with a getter and a setter. Nothing here parses, checks or converts a
 * value, and toString prints every field.
 */
package com.talvara.bean.community;

import java.util.List;

/**
 * A user suggested to follow, filled field by field by SuggestedUsersResponse. postlist holds one
 * picture URL per recent post; the totals stay strings as received.
 */
public class SuggestedUserBean {

    private String user_id;
    private String nickname;
    private String avatar;
    private String review_total;
    private String likes_total;
    /**
     * Kept as an int, not a boolean, so whatever integer is set is stored unchanged. It is 0 until
     * setIsFollow runs.
     */
    private int isFollow;
    /**
     * Stays null until setPostlist runs. The getter hands back the stored list object itself, so a
     * caller's changes to it show here too.
     */
    private List<String> postlist;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReview_total() {
        return review_total;
    }

    public void setReview_total(String review_total) {
        this.review_total = review_total;
    }

    public String getLikes_total() {
        return likes_total;
    }

    public void setLikes_total(String likes_total) {
        this.likes_total = likes_total;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public List<String> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<String> postlist) {
        this.postlist = postlist;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside its quotes, and a null postlist prints as
        // null. A non-null list prints through its own toString.
        return "SuggestedUserBean{" +
                "user_id='" + user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", review_total='" + review_total + '\'' +
                ", likes_total='" + likes_total + '\'' +
                ", isFollow=" + isFollow +
                ", postlist=" + postlist +
                '}';
    }
}
