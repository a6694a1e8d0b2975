/*
 * Turns JSON user entries with avatar, nickname, follow state and user id into objects, one at a
 * time or as a list. The static readers parse a string, optionally pick a key, and hand each
 * object to the constructor. On a parse error they print the error and return null.
 */
package com.talvara.bean.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAndFollowingBean {

    private String avatar;
    private String nickname;
    private int isFollow;
    private String userId;

    /**
     * A null object leaves every field at its default, null for strings and 0 for isFollow; a
     * missing key gives an empty string or 0 instead.
     */
    public FollowAndFollowingBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            avatar = jsonObject.optString("avatar");
            nickname = jsonObject.optString("nickname");
            isFollow = jsonObject.optInt("isFollow");
            userId = jsonObject.optString("userId");
        }
    }

    public static FollowAndFollowingBean newFollowAndFollowingBeanFromData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new FollowAndFollowingBean(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static FollowAndFollowingBean newFollowAndFollowingBeanFromData(String data,String key) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-object key yields a bean with default fields, not null.
            return new FollowAndFollowingBean(json.optJSONObject(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static List<FollowAndFollowingBean> arrayFollowAndFollowingBeanFromData(String data,String key) {
        try {
            JSONObject json = new JSONObject(data);
            // The keyed value is handed on as text; a missing key gives an empty string, which the
            // array reader fails to parse, so the result is null.
            return arrayFollowAndFollowingBeanFromData(json.optString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static List<FollowAndFollowingBean> arrayFollowAndFollowingBeanFromData(String data) {
        try {
            JSONArray json = new JSONArray(data);
            List<FollowAndFollowingBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new FollowAndFollowingBean(jsonObject));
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
