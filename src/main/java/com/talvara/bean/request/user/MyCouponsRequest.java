package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//我的优惠券请求
public class MyCouponsRequest extends BaseRequest {

    private final String user_id;
    /**
     * Which tab is asked for: "unused", "expired" or "used".
     */
    private final String status;

    public MyCouponsRequest(String user_id, String status) {
        this.user_id = user_id;
        this.status = status;
    }
}
