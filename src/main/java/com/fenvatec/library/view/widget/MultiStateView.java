package com.fenvatec.library.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多状态布局：显示内容、加载中、空数据、错误、无网络中的一种。
 * <p>
 * The children declared in the layout are the content. The state views are built in code and
 * added on top of them when inflation finishes. The process view is the one state shown over the
 * content instead of in its place.
 */
public class MultiStateView extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_NO_NETWORK = 4;
    private static final int STATE_PROCESS = 5;

    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    private View processView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.progress_loading_view, this, false);
        processView = inflater.inflate(R.layout.progress_loading_view, this, false);
        // Swallows touches, so the content under the process view cannot be used meanwhile.
        processView.setClickable(true);
        emptyView = createTextView(R.string.no_data_found);
        errorView = createTextView(R.string.text_network_interruption);
        // The whole message is the retry target; callers find it by errorStateButton.
        noNetworkView = createTextView(R.string.text_network_require);
        noNetworkView.setId(R.id.errorStateButton);
        noNetworkView.setClickable(true);
    }

    private TextView createTextView(int textRes) {
        TextView textView = new TextView(getContext());
        textView.setText(textRes);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        // Added after the content so they are drawn over it.
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
        addView(noNetworkView);
        addView(processView);
        setState(STATE_CONTENT);
    }

    private void setState(int state) {
        // The content stays visible under the process view.
        int contentVisibility = state == STATE_CONTENT || state == STATE_PROCESS ? VISIBLE : GONE;
        for (View contentView : contentViews) {
            contentView.setVisibility(contentVisibility);
        }
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        noNetworkView.setVisibility(state == STATE_NO_NETWORK ? VISIBLE : GONE);
        processView.setVisibility(state == STATE_PROCESS ? VISIBLE : GONE);
    }

    public View getNoNetworkView() {
        return noNetworkView;
    }

    public View getProcessView() {
        return processView;
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void showContentView() {
        showContent();
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    public void showNoNetwork() {
        setState(STATE_NO_NETWORK);
    }

    public void showNoNetworkView() {
        showNoNetwork();
    }

    /**
     * Shows the process view over the content, e.g. while a payment is submitted.
     */
    public void showProcessView() {
        setState(STATE_PROCESS);
    }
}
