/*
 * Adapts an RxJava stream to one of three callbacks. onNext either forwards each item to a
 * SubscriptionListener or keeps it, and onCompleted delivers the kept item as success. With the
 * callback constructors, only the last emitted value reaches onSuccess, and only after completion.
 * onError maps timeouts and connection failures to fixed codes and localized messages, then routes
 * them to the first callback present.
 */
package com.talvara.json;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.local.ResultCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 响应处理层
 */
public class ResponseSubscriber<T> extends Subscriber<T> {
    /**
     * Latest item from onNext; if the stream completes without emitting, null is passed to
     * onSuccess.
     */
    private T result;

    private ResultCallback<T> uiListener;
    private ResponseCallback<T> callback;
    private SubscriptionListener<T> listener;

    public ResponseSubscriber(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public ResponseSubscriber(ResultCallback<T> callback) {
        this.uiListener = callback;
    }

    @Override
    public void onStart() {
        Logger.debug("onStart()>>>>>>>>>");
        super.onStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCompleted() {

        // Priority here is listener, then UI, then data callback; onError checks the UI callback
        // first.
        if (listener != null) {
            //UI层接口
            listener.onCompleted();
        } else if (uiListener != null) {//UI层接口
            uiListener.onSuccess(result);
        } else if (callback != null) {//数据层接口
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg;
        int errorCode;
        if (e instanceof SocketTimeoutException) {
            errorMsg = ResourceUtil.getString2(R.string.tips_request_timeout);
            // -100 means timeout, -101 means connection failure, and 0 covers anything else.
            errorCode = -100;
        } else if (e instanceof ConnectException) {
            errorMsg = ResourceUtil.getString2(R.string.tips_network_interrupted);
            errorCode = -101;
        } else {
            errorMsg = ResourceUtil.getString2(R.string.request_failed);
            errorCode = 0;
        }
        Logger.debug("Exception:" + errorMsg);
        if (uiListener != null) {//UI层接口
            // The UI callback gets only a generic failure text, without the code or the mapped
            // message.
            errorMsg = ResourceUtil.getString2(R.string.tips_failed);
            uiListener.onFailure(errorMsg);
        } else if (listener != null) {//UI层接口
            listener.onError(e);
        } else if (callback != null) {//数据层接口
            try {
                // For other errors the exception message is read as JSON; for example
                // {"statusCode":401,"message":"x"} gives 401 and x, and a missing statusCode gives
                // 0. A message that is not JSON throws, is logged, and the mapped values stay.
                if (errorCode != -101 && errorCode != -100 && !StringUtil.isEmpty(e.getMessage())) {
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    errorCode = jsonObject.optInt("statusCode");
                    errorMsg = jsonObject.optString("message");
                }
            } catch (Exception e1) {
                Logger.debug(e1.getMessage());
                Logger.debug(e.getMessage());
            } finally {
                // finally runs on both paths, so onFailure is called once, and an empty message
                // falls back to the request-failed text.
                if (StringUtil.isEmpty(errorMsg)) {
                    errorMsg = ResourceUtil.getString2(R.string.request_failed);
                }
                callback.onFailure(errorCode, errorMsg);
            }

        } else {
            // With no callback at all, the mapped message is shown as a toast.
            ToastUtil.showShortToast(errorMsg);
        }

    }

    @Override
    public void onNext(T t) {
        Logger.debug("onNext(T t)");
        if (listener != null) {//UI层接口
            listener.onNext(t);
        } else {
            this.result = t;
        }
    }
}
