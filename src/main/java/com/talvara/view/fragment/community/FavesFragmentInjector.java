/*
 * Assigns a UserPresenter straight into FavesFragment's package-private userPresenter field.
 */
package com.talvara.view.fragment.community;

import com.talvara.presenter.user.UserPresenter;

public final class FavesFragmentInjector {
  public static void injectPresenter(FavesFragment fragment, UserPresenter presenter) {
    fragment.userPresenter = presenter;
  }
}
