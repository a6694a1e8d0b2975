/*
 * Assigns the given ProductPresenter to the activity's @Inject splashPresenter field, which is
 * package-private so this class can reach it.
 */
package com.talvara.view.activity.system;

import com.talvara.presenter.user.ProductPresenter;

public final class SplashActivityInjector {
  public static void injectPresenter(SplashActivity instance, ProductPresenter presenter) {
    instance.splashPresenter = presenter;
  }
}
