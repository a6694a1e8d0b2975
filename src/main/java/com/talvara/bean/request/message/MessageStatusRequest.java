package com.talvara.bean.request.message;

import com.talvara.bean.request.base.BaseRequest;

/**
 * Sets the status of one message of user_id: callers send 1 to mark it read and 10 to delete it.
 */
public class MessageStatusRequest extends BaseRequest {
    private String user_id;
    private String message_id;
    private int status;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
