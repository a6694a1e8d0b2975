package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the popular feed. sort is the position of the chosen sort tab, 0 until set.
 */
public final class PopularRequest extends BaseRequest {
    private String userId;
    private int curPage;
    private int pageSize;
    private int sort;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 30;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
