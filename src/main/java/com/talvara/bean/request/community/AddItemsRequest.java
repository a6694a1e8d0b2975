/*
 * Request carrying one user id that is set once at construction and never changed.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public class AddItemsRequest extends BaseRequest {
    private final String user_id;

    public AddItemsRequest(String user_id) {
        this.user_id = user_id;
    }
}
