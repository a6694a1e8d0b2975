/*
 * Sets each of the two presenters of a WishListFragment directly, one static method per field;
 * this works because it shares the fragment's package and the fields are package-private.
 */
package com.talvara.view.fragment.user;

import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;

public final class WishListFragmentInjector {
  public static void injectProductPresenter(
      WishListFragment instance, ProductPresenter productPresenter) {
    instance.productPresenter = productPresenter;
  }

  public static void injectDataManager(
      WishListFragment instance, CartPresenter dataManager) {
    instance.dataManager = dataManager;
  }
}
