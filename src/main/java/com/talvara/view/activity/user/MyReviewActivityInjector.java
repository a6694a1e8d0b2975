/*
 * Static helper that stores a given SystemPresenter in a MyReviewActivity's reviewPresenter field.
 */
package com.talvara.view.activity.user;

import com.talvara.presenter.user.SystemPresenter;

public final class MyReviewActivityInjector {

    public static void injectField(MyReviewActivity activity, SystemPresenter presenter) {
        activity.reviewPresenter = presenter;
    }
}
