package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of users suggested to loginUserId. The id is a number here, unlike the String user ids
 * of the sibling requests.
 */
public final class SuggestedUsersRequest extends BaseRequest {
    private long loginUserId;
    private int page;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 43;

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
