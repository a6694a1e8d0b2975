/*
 * Carries a like or unlike of one review, set field by field. site, type and directory are fixed
 * final values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * Likes (flag 1) or unlikes (flag 0) reviewId for userId.
 */
public final class LikeOrCancelLikeRequest extends BaseRequest {
    private String userId;
    private String reviewId;
    /**
     * Stored as passed, with no range check; a request whose flag is never set keeps 0, the unlike
     * value.
     */
    private int flag;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 38;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
