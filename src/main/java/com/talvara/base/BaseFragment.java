package com.talvara.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.message.Event;
import com.talvara.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment base: the layout from getLayoutId sits in a {@link StateLayout}, under a title bar
 * when the fragment asks for one, and the fragment is registered on EventBus from onCreate to
 * onDestroy (unless isEventBusEnabled says no).
 * <p>
 * The StateLayout goes by several field names (stateView, stateLayout, statusView, statusLayout,
 * stateHelper, loadingHelper, pageHelper, pageState, progressLayout); all hold the same view.
 * Hooks that go by more than one name hand on to the next one:
 * <ul>
 * <li>layout: getLayoutId, getLayoutResId</li>
 * <li>title bar: showTitleBar, shouldShowTitleBar, isTitleVisible, shouldShowToolbar</li>
 * <li>EventBus: isEventBusEnabled, useEventBus</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    /**
     * A plain progress dialog for the fragment to show; onDestroyView dismisses it.
     */
    protected Dialog loadingDialog;

    protected StateLayout stateView;
    protected StateLayout stateLayout;
    protected StateLayout statusView;
    protected StateLayout statusLayout;
    protected StateLayout stateHelper;
    protected StateLayout loadingHelper;
    protected StateLayout pageHelper;
    protected StateLayout pageState;
    protected StateLayout progressLayout;

    private View rootView;
    private TextView titleView;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = null;
        if (showTitleBar()) {
            titleView = new TextView(context);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(18);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        StateLayout states = new StateLayout(context);
        states.setContentView(createContentView(inflater, states));
        root.addView(states, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        stateView = stateLayout = statusView = statusLayout = stateHelper = loadingHelper = pageHelper = pageState = progressLayout = states;
        loadingDialog = new ProgressDialog(context);
        rootView = root;
        return root;
    }

    /**
     * @return the page content, inflated from getLayoutId
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        int layoutId = getLayoutId();
        return layoutId > 0 ? inflater.inflate(layoutId, parent, false) : null;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        titleView = null;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * @return the layout of the page content, default 0 (none)
     */
    public int getLayoutResId() {
        return 0;
    }

    public boolean showTitleBar() {
        return shouldShowTitleBar();
    }

    public boolean shouldShowTitleBar() {
        return isTitleVisible();
    }

    public boolean isTitleVisible() {
        return shouldShowToolbar();
    }

    /**
     * @return whether a title bar sits above the content; default false
     */
    public boolean shouldShowToolbar() {
        return false;
    }

    /**
     * @return the title bar's text view, or null when there is no title bar
     */
    public TextView getTitleView() {
        return titleView;
    }

    public boolean isEventBusEnabled() {
        return useEventBus();
    }

    /**
     * @return default true
     */
    public boolean useEventBus() {
        return true;
    }

    /**
     * Finds a view in the fragment's views (title bar, content and state views) of its last
     * onCreateView, also for an answer that arrives after the views are gone from the screen.
     */
    public final <VIEW extends View> VIEW findView(@IdRes int viewId) {
        return rootView.findViewById(viewId);
    }

    public final <VIEW extends View> VIEW findViewById(@IdRes int viewId) {
        return findView(viewId);
    }

    /**
     * Posts the event on EventBus.
     */
    public void postEvent(@NonNull Object event) {
        EventBus.getDefault().post(event);
    }

    public void post(@NonNull Object event) {
        postEvent(event);
    }

    /**
     * EventBus accepts every subclass because of this subscriber, including those that declare
     * none of their own.
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {

    }
}
