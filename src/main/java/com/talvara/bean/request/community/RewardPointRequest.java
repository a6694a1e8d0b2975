package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * Gives point points from from_id to to_id. It goes to the shop's user API, not the community
 * one, so it carries no site, type or directory.
 */
public class RewardPointRequest extends BaseRequest {
    private String from_id;
    private String to_id;
    /**
     * Callers pass the count already formatted as text.
     */
    private String point;

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
