/*
 * Holds the attached view and collects RxJava subscriptions, so detaching drops the view and
 * unsubscribes them together.
 */
package com.fenvatec.library.presenter;

import android.support.annotation.CallSuper;

import com.fenvatec.library.logger.Logger;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<T> implements MvpView<T> {

    protected T view;

    protected CompositeSubscription subscriptions;

    /**
     * 清除订阅
     */
    protected final void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 添加订阅
     *
     * @param subscription 要添加的订阅
     */
    protected final void addSubscription(Subscription subscription) {
        // Created on the first add, so clearSubscriptions does nothing until something was added.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @CallSuper
    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @CallSuper
    @Override
    public void detachView() {
        Logger.debug("detachView");
        this.view = null;
        // clear unsubscribes all of them but keeps the composite usable after a later attach.
        clearSubscriptions();
    }
}
