/*
 * Request bean pairing a user id with an order sn; the constructor sets both together, and
 * camel-case accessors read or replace the snake_case fields.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//跟踪信息
public class TrackingInfoRequest extends BaseRequest {
    /**
     * user_id : 1
     * order_sn : 2331443
     */

    private String user_id;
    private String order_sn;

    /**
     * Arguments are stored as given, with no null check.
     */
    public TrackingInfoRequest(String userId, String orderSn) {
        this.user_id = userId;
        this.order_sn = orderSn;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getOrderSn() {
        return order_sn;
    }

    public void setOrderSn(String orderSn) {
        this.order_sn = orderSn;
    }
}
