/*
 * Sets a fragment's package-visible presenter3 field directly to a supplied UserPresenter.
 */
package com.talvara.view.fragment.community;

import com.talvara.presenter.user.UserPresenter;

public final class UserShowsFragmentInjector {
    public static void injectPresenter(UserShowsFragment fragment, UserPresenter presenter) {
        fragment.presenter3 = presenter;
    }
}
