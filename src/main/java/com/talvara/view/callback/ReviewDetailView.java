/*
 * Adds review detail delivery and its error to the inherited reply, action, follow, like and
 * points callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.community.ReviewDetailBean;
import com.talvara.view.user.PointsView;

public interface ReviewDetailView extends ReplyReviewsView
        , CommunityActionView
        , FollowActionView
        , LikeActionView
        , PointsView
{
    void showReviewDetail(ReviewDetailBean bean);

    void showReviewDetailError(int code, String message);
}
