package com.talvara.bean.message;

import java.util.List;

/**
 * The message center, read by Gson: the total of unread messages and one bubble per message type.
 */
public class MessageCenter {

    public int total_count;
    public List<Bubble> bubbles;

    /**
     * One message type: its icon, title, newest content and unread count. type is sent back as the
     * "type" of the message list request.
     */
    public static class Bubble {
        public int type;
        public String title;
        public String content;
        public String img_url;
        public int count;
    }
}
