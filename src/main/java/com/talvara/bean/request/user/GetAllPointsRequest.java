/*
 * Names, by user_id, the user whose total points are asked for; it has no other field.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//获取用户全部积分请求
public class GetAllPointsRequest extends BaseRequest {

    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
