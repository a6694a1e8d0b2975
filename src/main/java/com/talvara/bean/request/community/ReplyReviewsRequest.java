/*
 * Asks for one page of the replies under one review, with four caller-set fields and three fixed
 * values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the replies under reviewId, as seen by loginUserId.
 */
public final class ReplyReviewsRequest extends BaseRequest {
    private String reviewId;
    /**
     * Here the viewer is named loginUserId, and no userId field exists, unlike in FavesRequest or
     * LikesUserRequest.
     */
    private String loginUserId;
    private int curPage;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    /**
     * This shares site and type with the sibling community requests; directory 36 is its own.
     */
    private final int directory = 36;

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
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
}
