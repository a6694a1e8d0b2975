/*
 * Assigns a presenter straight into a BasePresenterFragment's protected field without injection;
 * it must run before onCreate for the presenter to be attached.
 */
package com.fenvatec.library.view.dialog.base;

import com.fenvatec.library.presenter.MvpView;

public final class PresenterInjector<PRESENTER extends MvpView, RESPONSE> {
    public static <PRESENTER extends MvpView, RESPONSE> void setPresenter(
            BasePresenterFragment<PRESENTER, RESPONSE> fragment, PRESENTER presenter) {
        fragment.presenter = presenter;
    }
}
