package com.talvara.bean.message;

import org.json.JSONObject;

/**
 * One row of the message index: promotions, order and shipping, or coupons. The icon, title and
 * screen to open are set by MessageIndexResponse; hasMessage, the unread count and the last
 * message come from the server's section for the row.
 */
public class MessageIndexBean {

    private int messageLog;
    private String messageTitle;
    private Class<?> toClass;
    private boolean hasMessage;
    private String messageType;
    private int unread_msg_count;
    private LastMsgBean last_msg;

    /**
     * The icon resource of the row.
     */
    public int getMessageLog() {
        return messageLog;
    }

    public void setMessageLog(int messageLog) {
        this.messageLog = messageLog;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    /**
     * The activity a tap on the row opens.
     */
    public Class<?> getToClass() {
        return toClass;
    }

    public void setToClass(Class<?> toClass) {
        this.toClass = toClass;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public LastMsgBean getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(LastMsgBean last_msg) {
        this.last_msg = last_msg;
    }

    @Override
    public String toString() {
        return "MessageIndexBean{" +
                "messageLog=" + messageLog +
                ", messageTitle='" + messageTitle + '\'' +
                ", toClass=" + toClass +
                ", hasMessage=" + hasMessage +
                ", messageType='" + messageType + '\'' +
                ", unread_msg_count=" + unread_msg_count +
                ", last_msg=" + last_msg +
                '}';
    }

    /**
     * The newest message of a section; created is its send time in seconds.
     */
    public static class LastMsgBean {

        private String content;
        private long created;

        /**
         * A null object leaves content null and created 0.
         */
        public LastMsgBean(JSONObject jsonObject) {
            if (jsonObject != null) {
                content = jsonObject.optString("content");
                created = jsonObject.optLong("created");
            }
        }

        public String getContent() {
            return content;
        }

        public long getCreated() {
            return created;
        }

        @Override
        public String toString() {
            return "LastMsgBean{" +
                    "content='" + content + '\'' +
                    ", created=" + created +
                    '}';
        }
    }
}
