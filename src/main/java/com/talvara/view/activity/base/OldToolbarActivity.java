package com.talvara.view.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;

import com.fenvatec.library.permissions.ActionType;
import com.fenvatec.library.permissions.PermissionCallbacks;
import com.fenvatec.library.permissions.PermissionManager;
import com.fenvatec.library.permissions.PermissionUtils;
import com.fenvatec.library.presenter.MvpView;
import com.talvara.R;

/**
 * Activity base for screens whose layout holds a Toolbar with the id {@code toolbar}: the toolbar
 * gets a back arrow and the title from {@link #getToolbarTitle()}, and the activity asks for
 * runtime permissions through {@link PermissionManager}.
 * <p>
 * Hooks that go by more than one name hand on to the next one:
 * <ul>
 * <li>layout: getLayoutId, getLayoutResId, getLayoutRes, getContentLayoutId</li>
 * <li>title: getToolbarTitle, getTitleText (null leaves the title as it is)</li>
 * <li>back arrow: onNavigationBack, onNavigateBack, confirmExit, then the library's handleCancel
 * chain, which ends in finish()</li>
 * </ul>
 */
public abstract class OldToolbarActivity<PRESENTER extends MvpView, RESPONSE> extends OldBaseActivity<PRESENTER, RESPONSE>
        implements PermissionCallbacks {

    @Override
    public int getLayoutRes() {
        return getContentLayoutId();
    }

    /**
     * @return the layout id, default 0 (no layout)
     */
    public int getContentLayoutId() {
        return 0;
    }

    /**
     * The toolbar is the view with the id toolbar in the layout, not the first Toolbar found.
     */
    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            String title = getToolbarTitle();
            if (title != null) {
                setTitle(title);
            }
        }
    }

    /**
     * The title again once onCreate has run, for screens that work it out there.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title = getToolbarTitle();
        if (toolbar != null && title != null) {
            setTitle(title);
        }
    }

    protected String getToolbarTitle() {
        return getTitleText();
    }

    /**
     * @return the screen title, default null (the title is not set)
     */
    protected String getTitleText() {
        return null;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * @param elevation the toolbar's shadow height in pixels
     */
    public void setToolbarElevation(int elevation) {
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, elevation);
        }
    }

    /**
     * @return the intent extras, or an empty bundle
     */
    @NonNull
    public Bundle getIntentBundle() {
        return getBundle();
    }

    @Override
    public void onNavigationClick() {
        onNavigationBack();
    }

    protected void onNavigationBack() {
        onNavigateBack();
    }

    protected void onNavigateBack() {
        confirmExit();
    }

    /**
     * Last hook of the back arrow before the library's handleCancel chain closes the screen.
     */
    protected void confirmExit() {
        handleCancel();
    }

    /**
     * Shows the loading dialog, whatever showLoading does in the subclass.
     */
    public void showProgress() {
        handler.sendEmptyMessage(showLoadingWhat);
    }

    /**
     * Hides the loading dialog, whatever hideLoading does in the subclass.
     */
    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void dismissProgress() {
        hideLoadingDialog();
    }

    public void showToast(@StringRes int resId) {
        showMessageResId(resId);
    }

    public void showError(String message) {
        showErrorMessage(message);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    public void showSuccessMessage(@StringRes int resId) {
        showMessageResId(resId);
    }

    /**
     * The library's result chain (onSuccess3, onSuccess, onDataLoaded, onDataReceived,
     * onProductsResult) ends here in onSubmitSuccess.
     */
    @Override
    public void onProductsResult(@NonNull RESPONSE data) {
        onSubmitSuccess(data);
    }

    public void onSubmitSuccess(RESPONSE result) {
        //do nothing
    }

    /**
     * The library's error chain (onError2, onError, onRequestFailed, onLoadFailed) ends here in
     * onFailedWithCode.
     */
    @Override
    public void onLoadFailed(int status, String message) {
        onFailedWithCode(status, message);
    }

    public void onFailedWithCode(int errorCode, String message) {
        //do nothing
    }

    /**
     * Called by the screen for an action it offers (such as picking a photo); does nothing here.
     */
    public void onActionSelected(int requestCode) {
        //do nothing
    }

    /**
     * Asks for the permissions; the answer comes to the PermissionCallbacks methods below with
     * request code -1.
     */
    public void requestPermissions(String[] permissions) {
        PermissionManager.getInstance().requestPermissions(this, permissions, this);
    }

    /**
     * Asks for the permissions; the answer comes to the PermissionCallbacks methods below with
     * this request code.
     */
    public void requestPermissions(int requestCode, String[] permissions) {
        PermissionManager.getInstance().requestPermissionsWithCode(requestCode, this, permissions, this);
    }

    public void checkPermissions(int requestCode, String[] permissions) {
        requestPermissions(requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    /**
     * All asked permissions are granted: goes on to onPermissionGranted.
     */
    @Override
    public void onAllGranted(int requestCode) {
        onPermissionGranted(requestCode);
    }

    public void onPermissionGranted(int requestCode) {
        //do nothing
    }

    /**
     * A permission was refused (or is not a system permission): shows which ones.
     */
    @Override
    public void onPermissionResult(int requestCode, ActionType actionType, String[] permissions) {
        showToast(getString(R.string.message_denied, PermissionUtils.joinPermissionNames(permissions)));
    }

    /**
     * The user refused and asked not to be asked again: goes on to onPermissionDenied.
     */
    @Override
    public void onNeverAskAgain(int requestCode, String[] permissions) {
        onPermissionDenied();
    }

    protected void onPermissionDenied() {
        //do nothing
    }
}
