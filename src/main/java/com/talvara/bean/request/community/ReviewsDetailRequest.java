/*
 * Request naming one review by id together with the logged-in user's id, next to fixed site, type
 * and directory values. Both ids are null until their setters run.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public class ReviewsDetailRequest extends BaseRequest {
    private String reviewId;
    private String loginUserId;

    /**
     * Unlike the setter-backed fields above, these keep the same values in every instance.
     */
    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 35;

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
