package com.talvara.bean.community;

import org.json.JSONObject;

/**
 * The head of a user's style page: nickname, avatar and follow counts. Built from the result
 * object of the community index call.
 */
public class MyStyleBean {

    private String nick_name;
    private String avatar;
    private int followingCount;
    private int followersCount;

    /**
     * Absent keys give empty strings and counts of 0.
     */
    public MyStyleBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.nick_name = jsonObject.optString("nick_name");
            this.avatar = jsonObject.optString("avatar");
            this.followingCount = jsonObject.optInt("followingCount");
            this.followersCount = jsonObject.optInt("followersCount");
        }
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    @Override
    public String toString() {
        return "MyStyleBean{" +
                "nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", followingCount=" + followingCount +
                ", followersCount=" + followersCount +
                '}';
    }
}
