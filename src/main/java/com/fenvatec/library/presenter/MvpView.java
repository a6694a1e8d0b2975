/*
 * Contract for binding a view to a presenter and unbinding it.
 */
package com.fenvatec.library.presenter;

public interface MvpView<VIEW> {

    /**
     * 设置 View
     */
    void attachView(VIEW view);

    /**
     * 清除View
     */
    void detachView();

}
