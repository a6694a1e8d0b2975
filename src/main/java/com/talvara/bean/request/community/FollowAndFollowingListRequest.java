package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the users that userId follows, or of the users following userId, as seen by
 * loginUserId.
 */
public final class FollowAndFollowingListRequest extends BaseRequest {
    private String userId;
    private String loginUserId;
    private int curPage;
    private int pageSize;
    /**
     * 1 for the following list, 2 for the followers list, 0 until setFollowType is called.
     */
    private int followType;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 40;

    /**
     * Which list to load. Screens pass it between each other as a Serializable extra.
     */
    public enum FollowType {
        FOLLOWING, FOLLOWERS
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * FOLLOWING is sent as 1 and FOLLOWERS as 2; null leaves the value unchanged.
     */
    public void setFollowType(FollowType followType) {
        if (followType != null) {
            this.followType = followType == FollowType.FOLLOWING ? 1 : 2;
        }
    }
}
