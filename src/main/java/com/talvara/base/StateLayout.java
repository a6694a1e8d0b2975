package com.talvara.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvara.R;

/**
 * Holds a page's content and its state views (loading, empty, error) and shows one of them.
 * <p>
 * States: 0 content, 1 loading, 2 empty, 4 error. The error view holds the retry button
 * errorStateButton. Apart from these, the content may hold a network hint, the view with the id
 * tv_net_work_interruption: the showNetwork... methods set it to show, and state 6 (the network is
 * there, a request starts) and reset hide it. Being part of the content, it shows with the content
 * only; callers use it while rows are on screen, and the error view when there are none.
 */
public class StateLayout extends FrameLayout {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 4;
    /**
     * Not a view of its own: hides the network hint and keeps the current state.
     */
    public static final int STATE_ONLINE = 6;

    /**
     * The state shown: 0, 1, 2 or 4.
     */
    public int state = STATE_CONTENT;
    private View contentView;
    private final SparseArray<View> stateViews = new SparseArray<>();

    public StateLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        setStateView(STATE_LOADING, inflater.inflate(R.layout.progress_loading_view, this, false));
        TextView emptyView = new TextView(context);
        emptyView.setText(R.string.list_is_empty_please_refresh);
        emptyView.setGravity(Gravity.CENTER);
        setStateView(STATE_EMPTY, emptyView);
        setStateView(STATE_ERROR, inflater.inflate(R.layout.error_no_network_view, this, false));
    }

    /**
     * Puts the page content under the state views; null leaves no content.
     */
    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * @return the view shown for the state, or null when it has none
     */
    public View getStateView(int state) {
        return stateViews.get(state);
    }

    /**
     * Replaces the view shown for the state.
     */
    public void setStateView(int state, View view) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(this.state == state ? View.VISIBLE : View.GONE);
    }

    public void addStateView(int state, @LayoutRes int layoutId) {
        setStateView(state, LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setEmptyLayout(int state, @LayoutRes int layoutId) {
        addStateView(state, layoutId);
    }

    /**
     * Shows the state's view and hides the others; state 6 only hides the network hint.
     */
    public void setState(int state) {
        if (state == STATE_ONLINE) {
            setNetworkHintVisible(false);
            return;
        }
        this.state = state;
        if (contentView != null) {
            contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == state ? View.VISIBLE : View.GONE);
        }
    }

    public void showState(int state) {
        setState(state);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    /**
     * A load starts in the given state, e.g. 6 when the network is there.
     */
    public void showLoading(int state) {
        setState(state);
    }

    /**
     * Shows the content if the loading view is shown.
     */
    public void hideLoading() {
        if (state == STATE_LOADING) {
            showContent();
        }
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    /**
     * Shows the content if the error view is shown.
     */
    public void hideError() {
        if (state == STATE_ERROR) {
            showContent();
        }
    }

    /**
     * The error view; the network hint is set to show with the content when that comes back.
     */
    public void showNoNetwork() {
        showError();
        showNetworkHint();
    }

    public void showNetworkHint() {
        setNetworkHintVisible(true);
    }

    public void showNetworkInterruption() {
        showNetworkHint();
    }

    public void showNetworkError() {
        showNetworkHint();
    }

    public void showNetError() {
        showNetworkHint();
    }

    /**
     * Back to the start of a page: loading, without the network hint.
     */
    public void reset() {
        setNetworkHintVisible(false);
        showLoading();
    }

    /**
     * The page's views are set up: shows the content.
     */
    public void onViewReady() {
        showContent();
    }

    private void setNetworkHintVisible(boolean visible) {
        View hint = contentView != null ? contentView.findViewById(R.id.tv_net_work_interruption) : null;
        if (hint != null) {
            hint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
