package com.talvara.bean.message;

import org.json.JSONObject;

/**
 * One promotion message with an optional banner picture and the page it opens. status is 0 for
 * unread and 1 for read; created is the send time in seconds, as text.
 */
public class PromotionMessage {

    private String message_id;
    private int status;
    private String title;
    private String content;
    private String created;
    private String banner;
    private String url;
    private int is_promotion_expired;

    /**
     * A null object leaves every field at its default. Missing keys give "" and 0.
     */
    public PromotionMessage(JSONObject jsonObject) {
        if (jsonObject != null) {
            message_id = jsonObject.optString("message_id");
            status = jsonObject.optInt("status");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            created = jsonObject.optString("created");
            banner = jsonObject.optString("banner");
            url = jsonObject.optString("url");
            is_promotion_expired = jsonObject.optInt("is_promotion_expired");
        }
    }

    public String getMessage_id() {
        return message_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_promotion_expired() {
        return is_promotion_expired;
    }

    @Override
    public String toString() {
        return "PromotionMessage{" +
                "message_id='" + message_id + '\'' +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created='" + created + '\'' +
                ", banner='" + banner + '\'' +
                ", url='" + url + '\'' +
                ", is_promotion_expired=" + is_promotion_expired +
                '}';
    }
}
