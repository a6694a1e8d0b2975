package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the posts that listUserId liked. userId is the logged-in user, as in
 * MyShowsRequest.
 */
public final class MyLikesRequest extends BaseRequest {
    private String userId;
    private String listUserId;
    private int curPage;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 33;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setListUserId(String listUserId) {
        this.listUserId = listUserId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
