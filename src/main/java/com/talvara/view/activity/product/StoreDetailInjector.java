/*
 * Assigns the cart presenter straight into the activity's package-private field for injection.
 */
package com.talvara.view.activity.product;

import com.talvara.presenter.user.CartPresenter;

public final class StoreDetailInjector {
  public static void inject(StoreDetailActivity instance, CartPresenter cartPresenter) {
    instance.cartPresenter = cartPresenter;
  }
}
