/*
 * Builds a screen whose fixed layout holds a FrameLayout, into which onViewReady stacks optional
 * top, content, loading, network-error, empty and no-data views, each made by an overridable
 * factory method. setState then switches which of these views is visible from an integer state
 * code. For every state except content, onStateChanged decides whether the content view stays
 * visible. The error view's button, when present, calls retry() after a network check. Most states
 * rely on the views that onViewReady creates.
 */
package com.fenvatec.library.view.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvatec.library.R;
import com.fenvatec.library.presenter.MvpView;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.contract.Retryable;

public abstract class StatefulFragment<PRESENTER extends MvpView, RESPONSE> extends BaseFragment<PRESENTER, RESPONSE> implements Retryable {


    private View topView;
    private FrameLayout contentFrame;
    private View contentView;
    private View networkErrorView;
    private View loadingView;
    private View emptyView;
    private View noDataView;
    /**
     * Last code passed to setState, including codes the switch ignores; it is 0 until onViewReady
     * sets 20.
     */
    private int state;

    /**
     * Final, so every subclass shares this frame layout and supplies its own content through
     * getContentLayoutId or createContentView.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.content_frame_layout;
    }

    @Override
    @CallSuper
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
    }

    @Override
    @CallSuper
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        // Every view below is added to this frame, so the layout's fl_root_view must be a
        // FrameLayout or the cast throws.
        contentFrame = (FrameLayout) findView(R.id.fl_root_view);
        topView = createTopView(layoutInflater);
        noDataView = createNoDataView(layoutInflater);
        networkErrorView = createNetworkErrorView(layoutInflater);
        loadingView = createLoadingView(layoutInflater);
        int contentLayoutId = getContentLayoutId();

        // A positive layout id takes priority over createContentView. Inflating with a null root
        // drops the XML root's layout params, which addToFrame then sets.
        if(contentLayoutId > 0){
            contentView = layoutInflater.inflate(contentLayoutId, null);
        }else {
            contentView = createContentView(layoutInflater);
        }
        emptyView = createEmptyView(layoutInflater);

        int defaultTopHeight = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_55);
        int topViewHeight = getTopViewHeight();
        // A height of zero or less falls back to the dp_55 dimension; for example, the default
        // getTopViewHeight of 0 gives that dimension.
        if(topViewHeight <= 0){
            topViewHeight = defaultTopHeight;
        }

        // Only the content view uses these params. When a top view exists, its height becomes the
        // content's top margin, so the two don't overlap.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        boolean showTopView = topView != null;
        layoutParams.topMargin = showTopView ? topViewHeight : 0;
        layoutParams.gravity = showTopView ? Gravity.BOTTOM : Gravity.CENTER;

        // State views get the FrameLayout's default params and fill the whole frame. Adding order
        // sets drawing order, with later children drawn over earlier ones.
        if (emptyView != null) {
            addToFrame(emptyView);
        }

        if (noDataView != null) {
            addToFrame(noDataView);
        }

        if (loadingView != null) {
            addToFrame(loadingView);
        }

        if (networkErrorView != null) {
            View stateButton = networkErrorView.findViewById(R.id.errorStateButton);
            if(stateButton != null){
                stateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // retry() runs only when checkNetworkAndNotify(true) returns true.
                        if(NetworkUtil.checkNetworkAndNotify(true)){
                            retry();
                        }
                    }
                });
            }
            addToFrame(networkErrorView);
        }

        // Content is added after the state views, so it draws above them; onStateChanged hides it
        // to reveal them.
        if (contentView != null) {
            addToFrame(contentView, layoutParams);
        }

        // Added last so the top bar draws over the content and over the state views, which fill
        // the frame beneath it.
        if (showTopView) {
            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topViewHeight);
            topParams.gravity = Gravity.TOP;
            addToFrame(topView, topParams);
        }

        // 默认显示内容
        setState(20);
    }

    /**
     * Null params let FrameLayout apply its default params; a null view is skipped.
     */
    protected void addToFrame(View view, ViewGroup.LayoutParams layoutParams) {
        if (view != null) {
            if (layoutParams != null) {
                contentFrame.addView(view, layoutParams);
            } else {
                contentFrame.addView(view);
            }
        }
    }

    protected void addToFrame(View view) {
        addToFrame(view, null);
    }

    /**
     * 需返回提示的最顶部view
     */
    public View createTopView(LayoutInflater layoutInflater){
        // Null, the default, means no top view: content then gets no top margin and centered
        // gravity.
        return null;
    }

    /**
     * 内容布局
     */
    public View createContentView(LayoutInflater layoutInflater) {
        // Used only when getContentLayoutId() is not positive; returning null leaves the frame
        // with no content view.
        return null;
    }

    public View createNoDataView(LayoutInflater layoutInflater) {
        TextView tv = new TextView(context);
        tv.setText(R.string.no_data_found);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public View createNetworkErrorView(LayoutInflater layoutInflater) {
        TextView tv = new TextView(context);
        tv.setText(R.string.text_network_interruption);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public View createLoadingView(LayoutInflater layoutInflater) {
        return this.layoutInflater.inflate(R.layout.progress_loading_view, null);
    }

    public View createEmptyView(LayoutInflater layoutInflater) {
        int padding = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_25);
        TextView tv = new TextView(context);
        tv.setText(R.string.list_is_empty_please_refresh);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public boolean isContentState(){
        // True only after setState(20), the call onViewReady ends with.
        return state == 20;
    }

    public void setState(int state) {
        // The code is stored before the switch, so an unmatched value is kept while every
        // visibility stays unchanged.
        this.state = state;
        // The non-content cases call setVisibility on each state view without null checks, so they
        // need all four state factories to have returned views.
        switch (state) {
            // 网络错误
            case 17:
                networkErrorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                onStateChanged(contentView, state);
                emptyView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                break;
            // 加载中
            case 18:
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                onStateChanged(contentView, state);
                emptyView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                break;
            // 空列表
            case 19:
            // 23 shows the same empty view as 19.
            case 23:
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                onStateChanged(contentView, state);
                emptyView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                break;
            // 无数据
            case 16:
                networkErrorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                onStateChanged(contentView, state);
                break;
            // 内容
            case 20:
                // Only this case checks for null views, and it shows the content directly without
                // calling onStateChanged.
                if (networkErrorView != null) networkErrorView.setVisibility(View.GONE);
                if (loadingView != null) loadingView.setVisibility(View.GONE);
                if (contentView != null) contentView.setVisibility(View.VISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);
                if (noDataView != null) noDataView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Zero or less makes onViewReady use the dp_55 default.
     */
    public int getTopViewHeight(){
        return 0;
    }

    public void onStateChanged(View contentView, int state){
        // The default ignores both arguments and hides the stored content view; override it to
        // keep content shown in some states.
        this.contentView.setVisibility(View.GONE);
    }

}
