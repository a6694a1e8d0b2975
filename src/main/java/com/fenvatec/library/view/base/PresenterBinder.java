/*
 * Assigns a presenter to a BaseFragment's protected presenter field from outside its subclasses,
 * relying on same-package access, as an alternative to field injection.
 */
package com.fenvatec.library.view.base;

import com.fenvatec.library.presenter.MvpView;

/**
 * {@link BaseFragment} presenter binder
 *
 * @param <PRESENTER> MvpView
 */
public final class PresenterBinder<PRESENTER extends MvpView, RESPONSE> {
    public static <PRESENTER extends MvpView, RESPONSE> void bindPresenter(BaseFragment<PRESENTER, RESPONSE> fragment, PRESENTER presenter) {
        fragment.presenter = presenter;
    }
}
