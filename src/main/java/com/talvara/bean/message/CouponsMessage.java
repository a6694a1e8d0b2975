package com.talvara.bean.message;

import org.json.JSONObject;

/**
 * One coupon message. message_type 5 announces a new coupon, other types warn of an expiring one.
 * status is 0 for unread and 1 for read; created is the send time in seconds, as text.
 */
public class CouponsMessage {

    private String message_id;
    private int message_type;
    private int status;
    private String title;
    private String content;
    private String created;
    private double coupon_amount;

    /**
     * A null object leaves every field at its default. Missing keys give "" and 0.
     */
    public CouponsMessage(JSONObject jsonObject) {
        if (jsonObject != null) {
            message_id = jsonObject.optString("message_id");
            message_type = jsonObject.optInt("message_type");
            status = jsonObject.optInt("status");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            created = jsonObject.optString("created");
            coupon_amount = jsonObject.optDouble("coupon_amount", 0);
        }
    }

    public String getMessage_id() {
        return message_id;
    }

    public int getMessage_type() {
        return message_type;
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

    public double getCoupon_amount() {
        return coupon_amount;
    }

    @Override
    public String toString() {
        return "CouponsMessage{" +
                "message_id='" + message_id + '\'' +
                ", message_type=" + message_type +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created='" + created + '\'' +
                ", coupon_amount=" + coupon_amount +
                '}';
    }
}
