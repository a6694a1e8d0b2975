/*
 * Assigns the UserPresenter to the package-private presenter4 field, which is why it shares the
 * fragment's package.
 */
package com.talvara.view.fragment.community;

import com.talvara.presenter.user.UserPresenter;

public final class TopicPostsFragmentInjector {
    public static void injectPresenter(TopicPostsFragment target,
                                       UserPresenter mpresenter) {
        target.presenter4 = mpresenter;
    }
}
