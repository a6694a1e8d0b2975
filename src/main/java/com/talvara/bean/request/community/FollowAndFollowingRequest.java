package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * userId follows (flag 1) or unfollows (flag 0) followedUserId. mach_id, the device id, is sent
 * only by callers that set it.
 */
public final class FollowAndFollowingRequest extends BaseRequest {
    private String userId;
    private String followedUserId;
    private int flag;
    private String mach_id;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 39;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowedUserId(String followedUserId) {
        this.followedUserId = followedUserId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMach_id(String mach_id) {
        this.mach_id = mach_id;
    }
}
