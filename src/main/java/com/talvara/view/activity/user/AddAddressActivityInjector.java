/*
 * Static helper that stores a given SystemPresenter in an AddAddressActivity's countryPresenter
 * field.
 */
package com.talvara.view.activity.user;

import com.talvara.presenter.user.SystemPresenter;

public final class AddAddressActivityInjector {

    public static void injectField(AddAddressActivity activity, SystemPresenter presenter) {
        activity.countryPresenter = presenter;
    }
}
