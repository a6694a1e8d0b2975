package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//获取用户信息请求
public class UserInfoRequest extends BaseRequest {

    private String user_id;

    /**
     * Fills the field named user_id.
     */
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
}
