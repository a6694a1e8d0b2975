// Stand-in for the small tpnet network library (com.tpnet), which no registry serves here: a Flowable
// subscriber with onStart and onFinish hooks around a request.
package com.tpnet.subscriber;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements FlowableSubscriber<T> {
    protected Subscription upstream;

    /**
     * Keeps the subscription, calls onStart, then asks for every item.
     */
    @Override
    public void onSubscribe(Subscription s) {
        upstream = s;
        onStart();
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable e) {
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * Called once the request is subscribed, before any item arrives.
     */
    public void onStart() {
    }

    /**
     * Called once when the request ends, with an error or complete.
     */
    public void onFinish() {
    }
}
