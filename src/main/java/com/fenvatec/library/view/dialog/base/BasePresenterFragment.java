/*
 * A base dialog fragment that ties an injected presenter and a child loading dialog into the
 * fragment lifecycle. onCreate runs initComponent, attaches the presenter if one is set, and
 * builds the loading dialog; onDestroy detaches the presenter. showLoading and hideLoading only
 * post messages to a WeakHandler, whose onMessage callback shows or dismisses the loading dialog.
 * Presenter results arrive through onError2 and onSuccess3 and are passed on to onError and
 * onSuccess for subclasses.
 */
package com.fenvatec.library.view.dialog.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenvatec.library.handler.WeakHandler;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.view.contract.DataView;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;

import javax.inject.Inject;

/**
 * 带有presenter和handler的对话窗口
 */
public abstract class BasePresenterFragment<PRESENTER extends MvpView, RESPONSE> extends BaseDialogFragment implements WeakHandler.Listener, DataView<RESPONSE> {
    /**
     * This fragment is the handler's listener, so queued messages come back to onMessage.
     */
    protected final WeakHandler handler = new WeakHandler(this);

    protected LoadingDialogFragment loadingDialog;

    @Inject
    protected PRESENTER presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before attachView so a subclass can fill in the presenter here; if it stays null,
        // no view is attached.
        initComponent();
        if (presenter != null) presenter.attachView(this);
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void initComponent() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages stops a pending show from running after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
    }

    /**
     * Posting rather than showing directly defers the show to the handler's turn on its looper.
     */
    protected void showLoading() {
        // show loading message
        handler.sendEmptyMessage(4097);
    }

    protected void hideLoading() {
        // hide loading message
        handler.sendEmptyMessage(4098);
    }

    @CallSuper
    @Override
    public void onMessage(Message msg) {
        // Subclasses that override this must call super so that 4097 and 4098 are still handled;
        // other message codes are ignored here.
        switch (msg.what) {
            case 4097:
                if (loadingDialog != null) {
                    // Flushing pending transactions lets isAdded see a show that was committed but
                    // not yet run, so two quick showLoading calls add the dialog only once.
                    getChildFragmentManager().executePendingTransactions();
                    if (!loadingDialog.isAdded())
                        loadingDialog.show(getChildFragmentManager(), "loading_dialog");
                }
                break;
            case 4098:
                // The state-loss variant avoids an exception when this runs after the state has
                // been saved.
                if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void showState(int state) {
        // 14: loading state
        if (state == 14) {
            showLoading();
        }
    }

    @Override
    public void hideState(int state) {
        hideLoading();
    }

    /**
     * Presenters report through DataView's onError2 and onSuccess3; subclasses override onError and onSuccess.
     */
    @Override
    public void onError2(int errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    @Override
    public void onSuccess3(@NonNull RESPONSE response) {
        onSuccess(response);
    }

    public void onError(int errorCode, String errorMessage) {

    }

    public void onSuccess(@NonNull RESPONSE response) {

    }
}
