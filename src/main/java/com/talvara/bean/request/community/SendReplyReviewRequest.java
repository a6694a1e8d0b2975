package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * Posts a reply under reviewId. A reply to another reply also carries that reply's id and author
 * and is marked as a second-floor reply.
 */
public final class SendReplyReviewRequest extends BaseRequest {
    private String reviewId;
    private String loginUserId;
    private String replyUserId;
    private String replyId;
    private String content;
    /**
     * 1 for a reply to a reply, 0 for a reply to the review itself.
     */
    private int isSecondFloorReply;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 37;

    /**
     * What the reply answers: the review itself or one of its replies.
     */
    public enum ReplayType {
        ReplyReview, ReplyUser
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * ReplyUser is sent as 1; ReplyReview and null as 0.
     */
    public void setIsSecondFloorReply(ReplayType replayType) {
        this.isSecondFloorReply = replayType == ReplayType.ReplyUser ? 1 : 0;
    }
}
