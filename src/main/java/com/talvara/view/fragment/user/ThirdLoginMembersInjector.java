/*
 * Static setters that put the cart and system presenters into a ThirdLoginFragment's
 * package-private fields, which is why this class must share that package; each call overwrites
 * the field.
 */
package com.talvara.view.fragment.user;

import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;

/**
 *
 * 设置各个第三方登陆的fragment的presenter
 */
public final class ThirdLoginMembersInjector<PRESENTER extends UserPresenter, RESPONSE> {
    public static <PRESENTER extends UserPresenter, RESPONSE> void injectAccountPresenter(ThirdLoginFragment<PRESENTER, RESPONSE> fragment, CartPresenter accountPresenter) {
        fragment.accountPresenter = accountPresenter;
    }

    public static <PRESENTER extends UserPresenter, RESPONSE> void injectChannelPresenter(ThirdLoginFragment<PRESENTER, RESPONSE> fragment, SystemPresenter channelPresenter) {
        fragment.channelPresenter = channelPresenter;
    }
}
