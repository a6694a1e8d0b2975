package com.talvara.view.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到底部加载更多的ScrollView
 * Tells its listener each time the content reaches or leaves the bottom, and asks it for the
 * next page on each arrival at the bottom while there is more to load.
 */
public class LoadMorScrollView extends ScrollView {

    public interface OnLoadMoreListener {
        void onLoadMore();

        /**
         * @param isAtBottom true when the bottom of the content has just come into view
         */
        void onScrollBottom(boolean isAtBottom);
    }

    private OnLoadMoreListener listener;
    private boolean hasMore = true;
    private boolean atBottom;

    public LoadMorScrollView(Context context) {
        super(context);
    }

    public LoadMorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Whether another page can be loaded; false stops the load-more calls.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        boolean bottom = t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (bottom == atBottom) {
            return;
        }
        atBottom = bottom;
        if (listener != null) {
            listener.onScrollBottom(bottom);
            if (bottom && hasMore) {
                listener.onLoadMore();
            }
        }
    }
}
