/*
 * Sets FeedbackFragment's package-visible presenter5 field to the given UserPresenter as its
 * single injection step.
 */
package com.talvara.view.fragment.system;

import com.talvara.presenter.user.UserPresenter;

public final class FeedbackFragmentInjector {
    public static void injectPresenter(FeedbackFragment feedbackFragment, UserPresenter presenter5) {
        feedbackFragment.presenter5 = presenter5;
    }
}
