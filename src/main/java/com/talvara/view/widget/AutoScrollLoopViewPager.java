package com.talvara.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that pages by itself once startAutoScroll is called: every interval it reports the
 * current time to its OnLoopBannerChangeTimeListener and then moves one page in its direction.
 * With cycle on (the default) it loops: past the last page it goes back to the first (and before
 * the first to the last), both when scrolling by itself and when the user swipes over the border.
 * A touch holds the auto-scroll until the finger is lifted.
 */
public class AutoScrollLoopViewPager extends ViewPager {

    /**
     * Directions for setDirection: LEFT moves to the previous page, RIGHT to the next one.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private long interval = 3000;
    private int direction = RIGHT;
    private boolean isCycle = true;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;
    private float downX;
    private int downItem;
    private final int touchSlop;
    private OnLoopBannerChangeTimeListener onLoopBannerChangeTimeListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (onLoopBannerChangeTimeListener != null) {
                onLoopBannerChangeTimeListener.onChangeTime(System.currentTimeMillis());
            }
            // The listener may have stopped (or stopped and restarted) the scrolling.
            if (isAutoScroll) {
                scrollOnce();
                scheduleNext();
            }
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        isStoppedByTouch = false;
        scheduleNext();
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollTask);
    }

    private void scheduleNext() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    /**
     * Moves one page in the direction; at the end it wraps only when cycle is on.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int count = adapter.getCount();
        int next = direction == LEFT ? getCurrentItem() - 1 : getCurrentItem() + 1;
        if (next < 0) {
            if (isCycle) {
                setCurrentItem(count - 1, true);
            }
        } else if (next >= count) {
            if (isCycle) {
                setCurrentItem(0, true);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downItem = getCurrentItem();
            if (isAutoScroll) {
                stopAutoScroll();
                isStoppedByTouch = true;
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP) {
                wrapAtBorder(ev.getX() - downX);
            }
            if (isStoppedByTouch) {
                startAutoScroll();
            }
        }
        return handled;
    }

    /**
     * A swipe that could not leave the first page (toward the previous one) or the last page
     * (toward the next one) goes round to the other end when cycle is on.
     */
    private void wrapAtBorder(float dragX) {
        PagerAdapter adapter = getAdapter();
        if (!isCycle || adapter == null || adapter.getCount() <= 1 || getCurrentItem() != downItem) {
            return;
        }
        int count = adapter.getCount();
        if (downItem == 0 && dragX > touchSlop) {
            setCurrentItem(count - 1, true);
        } else if (downItem == count - 1 && dragX < -touchSlop) {
            setCurrentItem(0, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * @param direction LEFT (0) or RIGHT (1)
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setOnLoopBannerChangeTimeListener(OnLoopBannerChangeTimeListener listener) {
        this.onLoopBannerChangeTimeListener = listener;
    }

    /**
     * Told the current time (System.currentTimeMillis) on every auto-scroll step, before the page
     * moves.
     */
    public interface OnLoopBannerChangeTimeListener {
        void onChangeTime(long currentTime);
    }
}
