/*
 * Request carrying a user id that also turns on the inherited save-cache setting at construction.
 */
package com.talvara.bean.request.message;

import com.talvara.bean.request.base.BaseRequest;

public class MessageIndexRequest extends BaseRequest {
    private String user_id;

    public MessageIndexRequest(String user_id) {
        this.user_id = user_id;
        // Set only here, so every instance has caching switched on.
        setSaveCache(true);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
