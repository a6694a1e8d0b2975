/*
 * Stores a UserPresenter in a CommunityReviewDetailActivity's actionPresenter field through a
 * static same-package helper.
 */
package com.talvara.view.activity.community;

import com.talvara.presenter.user.UserPresenter;

public final class ReviewDetailFieldSetter
{
    public static void setReviewData(CommunityReviewDetailActivity activity, UserPresenter actionPresenter)
    {
        activity.actionPresenter = actionPresenter;
    }
}
