/*
 * Request holding fixed site, type and directory values plus a user id. userId stays null until
 * setUserId is called.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public class MyStyleRequest extends BaseRequest {
    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 34;

    private String userId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



}
