/*
 * Provides the MVP base for fragments: it inflates one layout per view lifetime, attaches an
 * injected presenter, and routes loading-dialog requests through a WeakHandler whose messages come
 * back to onMessage. onCreateView runs getLayoutId, initViews, presenter attach, initLoadingDialog
 * and onViewReady in that fixed order, so subclasses can rely on anything set in an earlier hook.
 * onDestroyView undoes that work: it removes the view from its parent, unregisters from EventBus,
 * drops queued handler messages, dismisses the dialog and detaches the presenter. EventBus
 * registration lasts from onCreate, or from a re-created view, until onDestroyView. The hidden
 * flag written in onSaveInstanceState is replayed in onCreate, so a recreated fragment keeps its
 * shown or hidden state.
 */
package com.fenvatec.library.view.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenvatec.library.handler.WeakHandler;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.BaseEvent;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.permissions.ActionType;
import com.fenvatec.library.permissions.PermissionCallbacks;
import com.fenvatec.library.permissions.PermissionManager;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.contract.DataView;
import com.fenvatec.library.view.contract.LayoutProvider;
import com.fenvatec.library.view.contract.MessageView;
import com.fenvatec.library.view.dialog.LoadingDialogFragment;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MVP模式的Fragment基类
 */
public abstract class BaseFragment<PRESENTER extends MvpView, RESPONSE> extends Fragment implements WeakHandler.Listener, PermissionCallbacks, LayoutProvider, DataView<RESPONSE> {

    /**
     * Built with this fragment as listener. showLoading and hideLoading queue messages on it, and
     * onDestroyView clears whatever is still pending.
     */
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * Message codes handled by onMessage; subclass messages that reuse these values would also
     * show or hide the dialog.
     */
    protected final int showLoadingWhat=0x1001;
    protected final int hideLoadingWhat=0x1002;


    protected Context context;
    /**
     * Filled by injection or by PresenterBinder; it may stay null, and every use in this class
     * checks for that.
     */
    protected @Inject PRESENTER presenter;
    /**
     * Set only when the attached context implements MessageView, otherwise it stays null.
     */
    protected MessageView hostActivity;
    protected LayoutInflater layoutInflater;
    protected LoadingDialogFragment loadingDialog;
    /**
     * Non-null only between onCreateView and onDestroyView; onCreateView inflates and runs its
     * init hooks only while this is null.
     */
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        if (context instanceof MessageView) {
            hostActivity = (MessageView) context;
        }
    }

    /**
     * Final so that EventBus registration and hidden-state restoration always run; subclasses hook
     * in through initViews and onViewReady instead.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus requires a registered class to have at least one @Subscribe method, which
        // onMessageEvent provides.
        EventBus.getDefault().register(this);
        // Applies the flag that onSaveInstanceState wrote, so a fragment that was hidden before
        // recreation is hidden again; commitAllowingStateLoss avoids the exception a plain commit
        // raises once state is saved.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this).commitAllowingStateLoss();
            } else {
                ft.show(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Final; when rootView already exists, the same view is returned and none of the init hooks
     * run again.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            int layoutId = getLayoutId();
            // getLayoutId must return a positive resource id; zero or a negative value fails at
            // once.
            if (layoutId <= 0) {
                throw new IllegalArgumentException("必须有布局文件");
            }
            layoutInflater = inflater;
            // onDestroyView unregistered this fragment from EventBus; a new view registers it again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            rootView = inflater.inflate(layoutId, container, false);
            // Returning true consumes every touch on the root, so taps on empty areas do not fall
            // through to views behind this fragment.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // initLoadingDialog runs before onViewReady, which is why BaseListFragment can fetch
            // its adapter there and BaseRefreshFragment can use it in onViewReady.
            initViews();
            if (presenter != null) {
                presenter.attachView(this);
            }
            initLoadingDialog(savedInstanceState);
            onViewReady(rootView,savedInstanceState);
        }
        return rootView;
    }

    /**
     * Returns null before onCreateView and after onDestroyView; BaseRefreshFragment checks this to
     * see whether a view exists yet.
     */
    public final View getRootView(){
        return rootView;
    }

    /**
     * Final and only logs; view setup belongs in onViewReady, which onCreateView calls.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onViewCreated>>>>>>>");
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onActivityCreated>>>>>>>");
    }

    @CallSuper
    @Override
    public void onStart() {
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onStart>>>>>>>");
        super.onStart();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onResume>>>>>>>");
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onPause>>>>>>>");
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onStop>>>>>>>");
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        EventBus.getDefault().unregister(this);
        Logger.debug("Lock>>>onDestroyView>>>>rootView:"+rootView+"");
        // A null token clears every queued message, so a pending show or hide request is not
        // handled after the view is released.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        // With rootView cleared, the next onCreateView inflates a fresh layout and runs every init
        // hook again.
        rootView = null;
        if(presenter != null) {
            presenter.detachView();
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onDestroy>>>>>>>");
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onDetach>>>>>>>");
    }

    /**
     * 请求权限
     *
     * @param requestCode The request code to track the request through the callback lifecyle
     * @param permissions The set permissions to request
     */
    protected final void askPermissions(int requestCode, String[] permissions) {
        // This fragment is both the requester and the PermissionCallbacks receiver, so results
        // arrive in the callback methods below, which subclasses override.
        PermissionManager.getInstance().requestPermissionsForFragment(requestCode, this, permissions, this);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionManager so it can dispatch the callbacks;
        // overrides must call super for that to happen.
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults);
    }

    @Override
    public void onAllGranted(int requestCode) {
        //do nothing
    }

    @Override
    public void onNeverAskAgain(int requestCode, String[] permissions) {
        //do nothing
    }

    @Override
    public void onPermissionResult(int requestCode, ActionType actionType, String[] permissions) {
        //do nothing
    }

    public void onPermissionError(int requestCode, String error) {
        //do nothing
    }

    /**
     * Handles the show and hide requests that showLoading and hideLoading queue, and ignores other
     * codes so subclasses can handle them after calling super. Exceptions, for example from
     * showing a dialog after state is saved, are caught and printed.
     */
    @CallSuper
    @Override
    public void onMessage(Message msg) {
        try {
            switch (msg.what) {
                case showLoadingWhat:
                    if(loadingDialog!=null) {
                        // Shown through the child fragment manager under a fixed tag.
                        loadingDialog.show(getChildFragmentManager(), "loading_dialog");
                    }
                    break;
                case hideLoadingWhat:
                    if(loadingDialog!=null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在UI主线程中显示Loading对话框
     */
    protected final void showLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(showLoadingWhat);
        }
    }

    /**
     * 在UI主线程中隐藏Loading对话框
     */
    protected final void hideLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(hideLoadingWhat);
        }
    }

    /**
     * Presenters report through DataView's onSuccess3; subclasses override onSuccess.
     */
    @Override
    public void onSuccess3(@NonNull RESPONSE data) {
        onSuccess(data);
    }

    public void onSuccess(@NonNull RESPONSE data) {
        //do nothing
    }

    @Override
    public void onError2(int type, String message) {
        //do nothing
    }

    /**
     * The default failure handling shows the error text as a short toast.
     */
    @Override
    public void onFailure(@NonNull String error) {
        ToastUtil.showShortToast(error);
    }

    @Override
    public void showState(int stateFlag) {
        // 14: 显示Loading对话框
        if(stateFlag== 14) {
            showLoading();
        }
    }

    /**
     * Hides the dialog for any flag, whereas showState reacts to flag 14 only.
     */
    @Override
    public void hideState(int stateFlag) {
        hideLoading();
    }

    /**
     * 子类视图底包、findViewById和初始化方法的地方，应该在此处处理。
     */
    public void initViews() {
        //do nothing
    }

    /**
     * view加载完毕之后执行此函数
     *
     * @param rootView rootView
     * @param savedInstanceState savedInstanceState
     */
    @CallSuper
    public void onViewReady(View rootView, Bundle savedInstanceState) {

    }

    /**
     * init show loading dialog
     *
     * @param savedInstanceState savedInstanceState
     */
    @CallSuper
    public void initLoadingDialog(Bundle savedInstanceState) {
        // Called once per new view from onCreateView, so each view lifetime gets a new dialog that
        // does not close on outside touches.
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * @return default false
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 根据ID在根视图中查找View
     *
     * @param viewId viewId
     * @param <VIEW> view
     * @return view
     */
    public final <VIEW extends View> VIEW findView(@IdRes int viewId) {
        // Searches rootView, so it must only be called while the view exists, from onCreateView
        // until onDestroyView.
        return rootView.findViewById(viewId);
    }

    /**
     * post message event to {@link EventBus}
     *
     * @param event event
     * @param <EVENT> EVENT
     */
    public final <EVENT extends BaseEvent> void postEvent(@NonNull EVENT event) {
        // Java overload resolution picks this final overload for BaseEvent arguments; the generic
        // one below posts any other object.
        EventBus.getDefault().post(event);
    }

    /**
     * post message event to {@link EventBus}
     *
     * @param event event
     * @param <EVENT> EVENT
     */
    public <EVENT> void postEvent(@NonNull EVENT event) {
        EventBus.getDefault().post(event);
    }

    /**
     * you can use {@link Subscribe} annotation to create your custom method to handle event on main thread.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @CallSuper
    public void onMessageEvent(Event event) {

    }

    /**
     * 设置整个界面的背景颜色
     *
     * @param color color
     */
    protected final void setRootBackgroundColor(@ColorInt int color) {
        // Like findView, this must only be called while the view exists.
        rootView.setBackgroundColor(color);
    }

    @CallSuper
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onLowMemory>>>>>>>");
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("Lock:" + getClass().getSimpleName() + ">>>>>onSaveInstanceState>>>>>>>");
        // onCreate reads this back to restore the hidden or shown state.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void showMessageResId(@StringRes int resId) {
        // Implements MessageView by showing the string resource as a short toast.
        ToastUtil.showShortToastRes(resId);
    }
}
