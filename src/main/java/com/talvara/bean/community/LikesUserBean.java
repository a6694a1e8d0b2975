/*
 * Turns JSON user entries with avatar, nickname, follow state and user id into objects, singly or
 * as a list. The static readers parse a string, optionally select a key, and hand each object to
 * the constructor. On a parse error they print the error and return null.
 */
package com.talvara.bean.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikesUserBean {

    private String avatar;
    private String nickname;
    private int isFollow;
    private String userId;

    /**
     * Never throws on null: it sets avatar, nickname and userId to empty strings and leaves
     * isFollow at 0, so the getters return empty text rather than null.
     */
    public LikesUserBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.avatar = jsonObject.optString("avatar");
            this.nickname = jsonObject.optString("nickname");
            this.isFollow = jsonObject.optInt("isFollow");
            this.userId = jsonObject.optString("userId");
        }else {
            new NullPointerException("jsonObject == null");
            this.avatar = "";
            this.nickname = "";
            this.userId = "";
        }
    }

    public static LikesUserBean newLikesUserBeanFromData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new LikesUserBean(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when data is not a valid JSON object.
        return null;
    }

    public static LikesUserBean newLikesUserBeanFromData(String data,String key) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-object key still returns a bean, filled with empty strings by the
            // constructor's null branch.
            return new LikesUserBean(json.optJSONObject(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<LikesUserBean> arrayLikesUserBeanFromData(String data, String key) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing key passes an empty string on, which the array reader cannot parse, so the
            // result is null.
            return arrayLikesUserBeanFromData(json.optString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<LikesUserBean> arrayLikesUserBeanFromData(String data) {
        try {
            JSONArray json = new JSONArray(data);
            List<LikesUserBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                // Non-object elements are skipped, so the list can be shorter than the array.
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new LikesUserBean(jsonObject));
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

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
