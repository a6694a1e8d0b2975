package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the topic list. No user id is sent.
 */
public final class TopicsRequest extends BaseRequest {
    private int curPage;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 44;

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
