package com.fenvatec.library.view.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动方向监听：向下滚动（内容上移）超过阈值时调用onScrollDown，向上滚动超过阈值时调用onScrollUp。
 * <p>
 * Each is called once per change of direction, not for every scroll step. onScrollDown goes on to
 * onHide and onScrollUp to onShow, so subclasses override whichever pair they use.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Pixels to scroll in one direction before the listener reacts.
     */
    private static final int SCROLL_THRESHOLD = 20;
    private int scrolledDistance = 0;
    /**
     * Starts true: the first reaction is to a downward scroll.
     */
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only movement away from the current state counts toward the threshold.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
        if (controlsVisible && scrolledDistance > SCROLL_THRESHOLD) {
            controlsVisible = false;
            scrolledDistance = 0;
            onScrollDown();
        } else if (!controlsVisible && scrolledDistance < -SCROLL_THRESHOLD) {
            controlsVisible = true;
            scrolledDistance = 0;
            onScrollUp();
        }
    }

    /**
     * 向下滚动（手指上滑），一般用于隐藏悬浮控件
     */
    public void onScrollDown() {
        onHide();
    }

    /**
     * 向上滚动（手指下滑），一般用于显示悬浮控件
     */
    public void onScrollUp() {
        onShow();
    }

    public void onHide() {
        //do nothing
    }

    public void onShow() {
        //do nothing
    }
}
