/*
 * Asks for one page of the feed from followed users. Callers set userId, curPage and pageSize,
 * while site, type and directory are fixed for every instance.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the posts by the users that userId follows.
 */
public final class FavesRequest extends BaseRequest {
    private String userId;
    private int curPage;
    private int pageSize;

    /**
     * These share site and type with the sibling community requests; directory 31 is what sets
     * this one apart.
     */
    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 31;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
