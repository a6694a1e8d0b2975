package com.fenvatec.library.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.handler.WeakHandler;
import com.fenvatec.library.message.Event;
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
 * MVP模式的Activity基类：布局、presenter、toolbar与菜单、Fragment容器、Loading对话框和EventBus。
 * <p>
 * Several hooks go by more than one name (subclasses override whichever one they know). Each
 * name hands on to the next one, so overriding any one of them takes effect:
 * <ul>
 * <li>layout: getLayoutId, getLayoutResId, getLayoutRes</li>
 * <li>injection: inject, injectDependencies, attachPresenter, injectComponent</li>
 * <li>toolbar navigation: onNavigationClick, handleCancel, closeScreen, exitActivity,
 * finishActivity, closeActivity, then finish()</li>
 * <li>menu: getMenuResId, getMenuRes; menu clicks: onMenuItemClick(MenuItem),
 * onToolbarMenuItemClick, onToolbarMenuClick, onMenuItemClick(int, MenuItem)</li>
 * <li>fragment container: getFragmentContainerId, getContainerId; first fragment:
 * createFragment, getInitialFragment</li>
 * <li>results: onSuccess, onDataLoaded, onDataReceived, onProductsResult; errors: onError,
 * onRequestFailed, onLoadFailed</li>
 * <li>intent extras: getBundle, getExtrasBundle, getArgumentBundle</li>
 * </ul>
 */
public abstract class OldBaseActivity<PRESENTER extends MvpView, RESPONSE> extends AppCompatActivity
        implements WeakHandler.Listener, LayoutProvider, DataView<RESPONSE>, MessageView {

    /**
     * onMessage shows the loading dialog for 4113 and hides it for 4114; onDestroy drops any
     * message still pending.
     */
    protected final WeakHandler handler = new WeakHandler(this);
    protected final int showLoadingWhat = 0x1011;
    protected final int hideLoadingWhat = 0x1012;

    protected Context context;
    /**
     * Injected or set through {@link PresenterBinder} by one of the injection hooks; onCreate
     * attaches it when it is non-null.
     */
    protected @Inject PRESENTER presenter;
    /**
     * The first Toolbar found in the content view, or null when the layout has none.
     */
    protected Toolbar toolbar;
    protected LoadingDialogFragment loadingDialog;
    /**
     * Set by setFragments; selectItem shows one of them in the fragment container.
     */
    private Fragment[] fragments;
    private float toolbarElevation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        inject();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // onMessageEvent is a @Subscribe method, so EventBus accepts every subclass, including
        // those that declare no subscriber of their own.
        EventBus.getDefault().register(this);
        initToolbar();
        // After a restore the fragment manager brings the first fragment back by itself.
        int containerId = getFragmentContainerId();
        if (containerId > 0 && savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
            }
        }
        loadingDialog = new LoadingDialogFragment();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return getLayoutRes();
    }

    /**
     * @return 布局id，默认0表示不设置布局
     */
    public int getLayoutRes() {
        return 0;
    }

    /**
     * 注入presenter，在attachView之前调用
     */
    public void inject() {
        injectDependencies();
    }

    public void injectDependencies() {
        attachPresenter();
    }

    public void attachPresenter() {
        injectComponent();
    }

    public void injectComponent() {
        //do nothing
    }

    /**
     * Looks up the toolbar and makes it the support action bar. Its navigation button calls
     * onNavigationClick. Calling it again sets up the same toolbar again.
     */
    public void initToolbar() {
        toolbar = findToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbarElevation = ViewCompat.getElevation(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
        }
    }

    /**
     * @return the first Toolbar in the content view, or null
     */
    protected Toolbar findToolbar() {
        return findToolbar(findViewById(android.R.id.content));
    }

    private Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setNavigationIcon(@DrawableRes int iconRes) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconRes);
        }
    }

    public void setToolbarLogo(Drawable logo) {
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
    }

    /**
     * Lets the toolbar scroll off with the content; only works inside an AppBarLayout.
     */
    public void enableToolbarScroll() {
        setToolbarScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    public void disableToolbarScroll() {
        setToolbarScrollFlags(0);
    }

    private void setToolbarScrollFlags(int flags) {
        if (toolbar != null && toolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(flags);
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Tabs shown right below the toolbar: the toolbar drops its shadow so both read as one bar.
     */
    public void onTabsShown() {
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 0);
        }
    }

    /**
     * Gives the toolbar back the elevation it had when it was set up.
     */
    public void onTabsHidden() {
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, toolbarElevation);
        }
    }

    /**
     * toolbar返回键点击
     */
    public void onNavigationClick() {
        handleCancel();
    }

    public void handleCancel() {
        closeScreen();
    }

    public void closeScreen() {
        exitActivity();
    }

    public void exitActivity() {
        finishActivity();
    }

    public void finishActivity() {
        closeActivity();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Inflates the menu named by getMenuResId, if any. When getCartActionId names an item with an
     * action view, that view goes to initToolbarMenuActionView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = getMenuResId();
        if (menuRes > 0) {
            getMenuInflater().inflate(menuRes, menu);
            int cartId = getCartActionId();
            MenuItem cartItem = cartId != 0 ? menu.findItem(cartId) : null;
            if (cartItem != null && cartItem.getActionView() != null) {
                initToolbarMenuActionView(cartItem.getActionView());
            }
        }
        return true;
    }

    public int getMenuResId() {
        return getMenuRes();
    }

    /**
     * @return 菜单资源id，默认0表示没有菜单
     */
    public int getMenuRes() {
        return 0;
    }

    /**
     * @return the id of the cart menu item, default 0 (none)
     */
    @IdRes
    public int getCartActionId() {
        return 0;
    }

    /**
     * Called with the cart item's action view once the menu is inflated.
     */
    public void initToolbarMenuActionView(@NonNull View actionView) {
        //do nothing
    }

    /**
     * Puts a custom view in place of the item's default one.
     */
    public void setMenuActionView(MenuItem item, View actionView) {
        if (item != null) {
            item.setActionView(actionView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Search items are not handled here; the click is left unconsumed, so fragments get it
     * through their own onOptionsItemSelected.
     */
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (isSearchAction(itemId, item)) {
            return false;
        }
        return onToolbarMenuItemClick(itemId, item);
    }

    public boolean isSearchAction(@IdRes int menuActionId, @NonNull MenuItem item) {
        return false;
    }

    public boolean onToolbarMenuItemClick(@IdRes int menuItemId, @NonNull MenuItem menuItem) {
        return onToolbarMenuClick(menuItemId, menuItem);
    }

    public boolean onToolbarMenuClick(@IdRes int id, @NonNull MenuItem item) {
        return onMenuItemClick(id, item);
    }

    /**
     * @return true if the click was handled, default false
     */
    public boolean onMenuItemClick(@IdRes int itemId, @NonNull MenuItem menuItem) {
        return false;
    }

    public int getFragmentContainerId() {
        return getContainerId();
    }

    /**
     * @return Fragment容器id，默认0表示没有容器
     */
    public int getContainerId() {
        return 0;
    }

    /**
     * The fragment onCreate puts into the container on a fresh start.
     */
    public Fragment createFragment() {
        return getInitialFragment();
    }

    public Fragment getInitialFragment() {
        return null;
    }

    /**
     * Sets the fragments selectItem switches between. A fragment the fragment manager restored
     * under the same position takes the place of the new one.
     */
    public void setFragments(Fragment[] fragments) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag(fragmentTag(i));
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        this.fragments = fragments;
    }

    /**
     * Shows the fragment at position in the fragment container, adding it the first time, and
     * hides the others.
     */
    public void selectItem(int position) {
        if (fragments == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == position) {
                if (!fragment.isAdded()) {
                    // Added hidden first, so that its first showing is told to it
                    // (onHiddenChanged) like every later one.
                    getSupportFragmentManager().beginTransaction().add(getFragmentContainerId(), fragment, fragmentTag(i))
                            .hide(fragment).commitNowAllowingStateLoss();
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Committed at once, so the next selectItem already sees the fragment as added.
        transaction.commitNowAllowingStateLoss();
    }

    private String fragmentTag(int position) {
        return getClass().getName() + ":fragment:" + position;
    }

    /**
     * @return the first fragment of that class among setFragments' and the fragment manager's,
     * or null
     */
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragmentClass.isInstance(fragment)) {
                    return fragmentClass.cast(fragment);
                }
            }
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /**
     * @return the intent extras, or an empty bundle when there are none
     */
    @NonNull
    public Bundle getBundle() {
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        return extras != null ? extras : new Bundle();
    }

    @NonNull
    public Bundle getExtrasBundle() {
        return getBundle();
    }

    @NonNull
    public Bundle getArgumentBundle() {
        return getBundle();
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    @CallSuper
    @Override
    public void onMessage(Message msg) {
        // showNow adds the dialog at once, so isAdded is current for the next message. Showing
        // after the state is saved throws; such exceptions are printed and not rethrown.
        try {
            switch (msg.what) {
                case showLoadingWhat:
                    if (loadingDialog != null && !loadingDialog.isAdded()) {
                        loadingDialog.showNow(getSupportFragmentManager(), "loading_dialog");
                    }
                    break;
                case hideLoadingWhat:
                    if (loadingDialog != null && loadingDialog.isAdded()) {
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
    public void showLoading() {
        handler.sendEmptyMessage(showLoadingWhat);
    }

    /**
     * 在UI主线程中隐藏Loading对话框
     */
    public void hideLoading() {
        handler.sendEmptyMessage(hideLoadingWhat);
    }

    /**
     * Hides the loading dialog without going through hideLoading, which subclasses may override.
     */
    public void hideLoadingDialog() {
        handler.sendEmptyMessage(hideLoadingWhat);
    }

    /**
     * Only flag 14 shows the loading dialog; any other flag is ignored.
     */
    @Override
    public void showState(int stateFlag) {
        if (stateFlag == 14) {
            handler.sendEmptyMessage(showLoadingWhat);
        }
    }

    /**
     * Hides the loading dialog whatever the flag.
     */
    @Override
    public void hideState(int stateFlag) {
        handler.sendEmptyMessage(hideLoadingWhat);
    }

    @Override
    public void onSuccess3(@NonNull RESPONSE data) {
        onSuccess(data);
    }

    public void onSuccess(@NonNull RESPONSE data) {
        onDataLoaded(data);
    }

    public void onDataLoaded(@NonNull RESPONSE data) {
        onDataReceived(data);
    }

    public void onDataReceived(@NonNull RESPONSE data) {
        onProductsResult(data);
    }

    public void onProductsResult(@NonNull RESPONSE data) {
        //do nothing
    }

    @Override
    public void onError2(int type, String message) {
        onError(type, message);
    }

    public void onError(int errorCode, String errorMessage) {
        onRequestFailed(errorCode, errorMessage);
    }

    public void onRequestFailed(int requestType, String errorMessage) {
        onLoadFailed(requestType, errorMessage);
    }

    public void onLoadFailed(int status, String message) {
        //do nothing
    }

    @Override
    public void onFailure(@NonNull String error) {
        showToast(error);
    }

    public void showToast(@NonNull String message) {
        ToastUtil.showShortToast(message);
    }

    public void showMessage(@NonNull String message) {
        showToast(message);
    }

    @Override
    public void showMessageResId(@StringRes int resId) {
        ToastUtil.showShortToastRes(resId);
    }

    /**
     * Shows the text as the screen title.
     */
    @Override
    public void showInfo(@NonNull CharSequence message) {
        setTitle(message);
    }

    @Override
    public void setTitleResId(@StringRes int resource) {
        setTitle(resource);
    }

    @Override
    public void setIconResId(@DrawableRes int resource) {
        setTitleIcon(resource);
    }

    /**
     * Shows the drawable as the toolbar logo.
     */
    public void setTitleIcon(@DrawableRes int iconRes) {
        if (toolbar != null) {
            toolbar.setLogo(iconRes);
        }
    }

    /**
     * post message event to {@link EventBus}
     *
     * @param event event
     */
    public void postEvent(@NonNull Object event) {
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
}
