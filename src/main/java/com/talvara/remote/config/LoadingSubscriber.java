/*
 * RxJava subscriber base that can show a blocking loading dialog for the life of a request. The
 * constructor creates the dialog when showLoading is true, onStart shows it, and onFinish
 * dismisses it. Subclasses supply the result handling left abstract from BaseSubscriber.
 */
package com.talvara.remote.config;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.fenvatec.library.view.dialog.LoadingDialogFragment;
import com.tpnet.subscriber.BaseSubscriber;

public abstract class LoadingSubscriber<T> extends BaseSubscriber<T> {

    public Context context;
    public LoadingDialogFragment loadingDialog;
    public boolean showLoading = false;

    public LoadingSubscriber(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        if (showLoading) {
            loadingDialog = new LoadingDialogFragment();
            // Touching outside the dialog does not close it, so it stays open until onFinish.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (showLoading) {
                showLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        try {
            Context context = this.context;
            // Dismissal allows state loss, so a finish that arrives after the activity has saved
            // its state does not throw. The null check covers subscribers built with showLoading
            // false.
            if (loadingDialog != null) loadingDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        try {
            // The cast needs context to be an AppCompatActivity. Any other Context throws
            // ClassCastException, which the catch absorbs, so no dialog appears.
            final AppCompatActivity activity = (AppCompatActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show(activity.getSupportFragmentManager(), "loading_fragment");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
