package com.talvara.bean.message;

/**
 * One message of a message list, read by Gson. A message with a picture shows as a picture card, a
 * system notification or one without content as a title row, the others as title and content.
 * status is that of the action the message announces: 0 not started, 1 running, 2 ended.
 */
public class MessageDetailBean {

    /**
     * The type of system notifications, which show without their content.
     */
    public static final int SYSTEM_NOTIFICATION = 4;

    public int type;
    public String date;
    public String title;
    public String content;
    public String img_url;
    public String jump_url;
    public int status;
}
