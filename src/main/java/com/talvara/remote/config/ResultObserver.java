package com.talvara.remote.config;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;
import com.talvara.R;
import com.talvara.remote.config.base.NetResult;
import com.tpnet.subscriber.BaseSubscriber;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Subscriber for the shop API calls that answer with a JSON string. The string is read into
 * NetResult of the observer's own type argument (e.g. NetResult&lt;CartBean&gt;), or of the
 * given result class when the observer is raw, and handed to onSuccess, which by default hands it
 * on to onResult; subclasses override either. Whether the status says success is for them to
 * check (isSuccess()).
 * <p>
 * With showDialog a loading dialog shows from the start of the request to its end, and a failed
 * request is told in a toast.
 */
public abstract class ResultObserver<T extends NetResult> extends BaseSubscriber<String> {

    protected Context mContext;
    protected boolean showDialog;
    /**
     * The tag of the request this observer belongs to, or null. Callers compare it with their
     * latest request to drop stale answers.
     */
    protected final String requestTag;
    /**
     * The loading dialog, once showLoading made it.
     */
    protected LoadingDialogFragment progressDialog;
    private final Class<?> resultClass;

    public ResultObserver(Context context, boolean showDialog) {
        this(context, showDialog, null, null);
    }

    public ResultObserver(Context context, boolean showDialog, String requestTag) {
        this(context, showDialog, requestTag, null);
    }

    public ResultObserver(Context context, boolean showDialog, Class<?> resultClass) {
        this(context, showDialog, null, resultClass);
    }

    private ResultObserver(Context context, boolean showDialog, String requestTag, Class<?> resultClass) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.requestTag = requestTag;
        this.resultClass = resultClass;
    }

    @Override
    public void onStart() {
        super.onStart();
        onRequestStart();
    }

    /**
     * The request is about to run; shows the loading state.
     */
    public void onRequestStart() {
        showLoading();
    }

    /**
     * Shows the loading dialog when the observer was made with showDialog.
     */
    public void showLoading() {
        if (!showDialog) {
            return;
        }
        // Only an activity can host the dialog; any other context goes without one.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialogFragment();
            progressDialog.setCanceledOnTouchOutside(false);
        }
        try {
            progressDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "loading_fragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog, if one is showing.
     */
    public void dismissLoading() {
        if (progressDialog != null) {
            try {
                // dismissAllowingStateLoss also works after the activity saved its state.
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(String body) {
        T result;
        try {
            result = JSON.parseObject(body, resultType());
        } catch (Exception e) {
            Logger.debug("ResultObserver>>>unreadable answer:" + body);
            fail(e);
            return;
        }
        if (result == null) {
            fail(new IllegalStateException("Empty answer"));
            return;
        }
        onSuccess(result);
    }

    /**
     * Stops the request and reports the error in its place.
     */
    private void fail(Throwable e) {
        if (upstream != null) {
            upstream.cancel();
        }
        onError(e);
    }

    /**
     * The server's answer. Hands it to onResult unless overridden.
     */
    public void onSuccess(T result) {
        onResult(result);
    }

    /**
     * The server's answer, when onSuccess is not overridden.
     */
    public void onResult(T result) {
    }

    /**
     * Ends the request (closing the loading state) and, with showDialog, tells the failure in a
     * toast.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.printStackTrace();
        if (showDialog) {
            String message;
            if (e instanceof SocketTimeoutException) {
                message = ResourceUtil.getString2(R.string.tips_request_timeout);
            } else if (e instanceof ConnectException) {
                message = ResourceUtil.getString2(R.string.tips_network_interrupted);
            } else {
                message = ResourceUtil.getString2(R.string.request_failed);
            }
            ToastUtil.showShortToast(message);
        }
    }

    /**
     * Called once when the request ends, with or without an error.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        dismissLoading();
        onRequestEnd();
    }

    /**
     * The request is over; the loading state is closed.
     */
    public void onRequestEnd() {
    }

    /**
     * NetResult of the type argument this observer's class gives ResultObserver; when that
     * argument is a bare NetResult, NetResult of the result class given to the constructor.
     */
    private Type resultType() {
        Type argument = null;
        Class<?> type = getClass();
        while (type != null && type != ResultObserver.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == ResultObserver.class) {
                argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                break;
            }
            type = type.getSuperclass();
        }
        if (argument instanceof ParameterizedType) {
            return argument;
        }
        if (resultClass != null) {
            return new ParameterizedTypeImpl(new Type[]{resultClass}, null, NetResult.class);
        }
        return NetResult.class;
    }
}
