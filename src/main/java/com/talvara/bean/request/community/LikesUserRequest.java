/*
 * Asks for one page of the users who liked a review. Callers set the viewer, the review and the
 * paging values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the users who liked reviewId, as seen by userId.
 */
public final class LikesUserRequest extends BaseRequest {
    private String userId;
    private String reviewId;
    /**
     * Both paging fields start at 0, so a caller that skips setCurPage sends page 0.
     */
    private int curPage;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    /**
     * This shares site and type with the other community requests; directory 42 selects this list.
     */
    private final int directory = 42;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
