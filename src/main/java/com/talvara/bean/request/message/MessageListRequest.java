package com.talvara.bean.request.message;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of one message box. channel names the box: "coupon", "promotion" or
 * "order_and_shipping".
 */
public class MessageListRequest extends BaseRequest {
    private String user_id;
    private String channel;
    private int page;
    private int page_size;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Writes the page_size field.
     */
    public void setPageSize(int page_size) {
        this.page_size = page_size;
    }
}
