/*
 * UI hooks, one per Subscriber lifecycle event, forwarded by ResponseSubscriber.
 */
package com.talvara.json;

/**
 * UI层接口
 */
public interface SubscriptionListener<T> {
    /**
     * @see rx.Subscriber#onStart()
     */
    void onStart();

    void onNext(T result);

    void onError(Throwable e);

    void onCompleted();

}
