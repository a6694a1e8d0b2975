package com.fenvatec.library.view.activity.base;

import com.fenvatec.library.presenter.MvpView;

/**
 * {@link OldBaseActivity} presenter binder
 */
public final class PresenterBinder {
    /**
     * Assigns the presenter without injection. Call it from an injection hook, which onCreate runs
     * before it attaches the presenter.
     */
    public static <PRESENTER extends MvpView, RESPONSE> void attachPresenter(OldBaseActivity<PRESENTER, RESPONSE> activity, PRESENTER presenter) {
        activity.presenter = presenter;
    }
}
