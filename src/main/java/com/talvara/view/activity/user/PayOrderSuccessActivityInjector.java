/*
 * Static helper that stores a given CartPresenter in a PayOrderSuccessActivity's
 * orderEditPresenter field.
 */
package com.talvara.view.activity.user;

import com.talvara.presenter.user.CartPresenter;

public final class PayOrderSuccessActivityInjector {

    public static void injectField(PayOrderSuccessActivity activity, CartPresenter presenter) {
        activity.orderEditPresenter = presenter;
    }
}
