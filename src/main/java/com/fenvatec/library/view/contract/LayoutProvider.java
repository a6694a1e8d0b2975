/*
 * Declares one method that returns a layout resource id.
 */
package com.fenvatec.library.view.contract;

import android.support.annotation.LayoutRes;

public interface LayoutProvider {

    /**
     * 获取布局id
     */
    @LayoutRes
    int getLayoutId();
}
