/*
 * Sets a PopularFragment's userPresenter field by assigning the given presenter directly.
 */
package com.talvara.view.fragment.community;

import com.talvara.presenter.user.UserPresenter;

public final class PopularFragmentInjector {
  public static void injectUserPresenter(PopularFragment popularFragment,
      UserPresenter userPresenter) {
    popularFragment.userPresenter = userPresenter;
  }
}
