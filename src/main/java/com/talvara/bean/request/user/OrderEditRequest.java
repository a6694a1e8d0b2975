/*
 * Write-only request bean naming an order by its order_sn and user id, plus pid, c and
 * is_retargeting strings; each field has a setter and none has a getter.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//订单编辑
public class OrderEditRequest extends BaseRequest {

    private String order_sn;
    private String user_id;

    private String pid;
    private String c;
    private String is_retargeting;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setIs_retargeting(String is_retargeting) {
        this.is_retargeting = is_retargeting;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
