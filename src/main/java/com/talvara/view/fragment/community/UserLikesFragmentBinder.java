/*
 * Sets UserLikesFragment's package-private likesPresenter field directly from code in the same
 * package.
 */
package com.talvara.view.fragment.community;

import com.talvara.presenter.user.UserPresenter;

public final class UserLikesFragmentBinder {

    public static void setPresenter(UserLikesFragment target, UserPresenter likesPresenter) {
        target.likesPresenter = likesPresenter;
    }
}
