/*
 * Callbacks for reply review data, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.ReplyReviewsResponse;

public interface ReplyReviewsView
{
    void showReplyReviews(ReplyReviewsResponse response);

    void showReplyReviewsError(int code, String message);
}
