/*
 * Reads one reply from a JSONObject in its constructor and then only exposes it, with no setters.
 * arrayReplyReviewsBeanFromData wraps that constructor to turn the text of a JSON array into a
 * list of replies.
 */
package com.talvara.bean.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply under a review. isSecondFloorReply is 1 when it answers another reply, whose author is
 * then replyNickName.
 */
public class ReplyReviewsBean {

    private String replyId;
    private String userId;
    private String avatar;
    private String nickname;
    private String content;
    private int isSecondFloorReply;
    private String replyNickName;

    /**
     * Absent keys give empty strings and 0.
     */
    public ReplyReviewsBean(JSONObject jsonObject) {
        // With a null object nothing is read: the strings stay null rather than empty, and
        // isSecondFloorReply stays 0.
        if (jsonObject != null) {
            this.replyId = jsonObject.optString("replyId");
            this.userId = jsonObject.optString("userId");
            this.avatar = jsonObject.optString("avatar");
            this.nickname = jsonObject.optString("nickname");
            this.content = jsonObject.optString("content");
            this.isSecondFloorReply = jsonObject.optInt("isSecondFloorReply");
            this.replyNickName = jsonObject.optString("replyNickName");
        }
    }

    /**
     * Returns null when data does not parse as a JSON array, as for an empty string. Elements that
     * are not objects are skipped.
     */
    public static List<ReplyReviewsBean> arrayReplyReviewsBeanFromData(String data) {
        try {
            // Throws JSONException, caught below, for any text that is not a JSON array, such as
            // an object or plain words.
            JSONArray json = new JSONArray(data);
            List<ReplyReviewsBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                // optJSONObject gives null for an element that is not an object, so "[{...}, 3,
                // {...}]" yields two replies in their original order.
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new ReplyReviewsBean(jsonObject));
                }
            }
            // An empty array "[]" returns an empty list, not null, so callers can tell no replies
            // apart from data that does not parse.
            return datas;
        } catch (JSONException e) {
            // The failure is only printed; the caller sees it as the null below.
            e.printStackTrace();
        }
        return null;
    }

    public String getReplyId() {
        return replyId;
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

    public String getContent() {
        return content;
    }

    public int getIsSecondFloorReply() {
        return isSecondFloorReply;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    @Override
    public String toString() {
        return "ReplyReviewsBean{" +
                "replyId='" + replyId + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", isSecondFloorReply=" + isSecondFloorReply +
                ", replyNickName='" + replyNickName + '\'' +
                '}';
    }
}
