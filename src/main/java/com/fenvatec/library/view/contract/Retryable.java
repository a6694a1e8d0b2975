/*
 * StatefulFragment calls retry() from the error button and inflates getContentLayoutId() when it
 * is positive.
 */
package com.fenvatec.library.view.contract;

import android.support.annotation.LayoutRes;

public interface Retryable {
    void retry();

    @LayoutRes
    int getContentLayoutId();
}
