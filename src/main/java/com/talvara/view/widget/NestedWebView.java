/*
 * A WebView that acts as a nested-scrolling child, so a parent can scroll along with the page on
 * vertical drags. Each NestedScrollingChild method hands off to one NestedScrollingChildHelper.
 * onTouchEvent drives the helper: it starts a vertical nested scroll on down, offers each move to
 * the parent before and after the WebView scrolls, and stops on up or cancel. Because the parent
 * can shift this view on screen during a gesture, the touch handler keeps a running offset and
 * passes the WebView a corrected copy of each event.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fenvatec.library.logger.Logger;

public class NestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Out-parameter for the helper that receives how far this view moved in the window during the
     * last dispatch, with y in index 1.
     */
    private final int[] nestedOffset = new int[2];
    /**
     * Out-parameter that receives how much of the offered scroll the parent consumed, with y in
     * index 1.
     */
    private final int[] nestedConsumed = new int[2];
    private final NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Last finger y in view coordinates, adjusted for parent movement so the next delta is
     * measured against the same frame.
     */
    private int lastTouchY;
    /**
     * Sum of the window shifts caused by the parent since the last ACTION_DOWN; it is added to
     * every event so the WebView sees steady coordinates.
     */
    private int scrollOffset;//滚动的高度

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        // Enabled at construction so that ACTION_DOWN can start a nested scroll without the caller
        // turning it on.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 在副本上处理事件，并把嵌套父布局的滚动偏移计入触摸坐标
        MotionEvent motionEvent = MotionEvent.obtain(ev);
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            scrollOffset = 0;
        }
        // Read before the offset is applied, so deltas are computed from the raw position.
        int touchY = (int) motionEvent.getY();
        motionEvent.offsetLocation(0, scrollOffset);
        boolean returnValue = false;
        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(motionEvent);
                stopNestedScroll();
                break;

            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(motionEvent);
                lastTouchY = touchY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: lastTouchY 500 and touchY 480 give
                // 20. If the parent consumes 12 and the view moves up 12 px (nestedOffset[1] =
                // -12), deltaY becomes 8 and lastTouchY becomes 492.
                int deltaY = lastTouchY - touchY;
                if (dispatchNestedPreScroll(0, deltaY, nestedConsumed, nestedOffset)) {
                    deltaY -= nestedConsumed[1];
                    lastTouchY = touchY - nestedOffset[1];
                    motionEvent.offsetLocation(0, -nestedOffset[1]);
                    scrollOffset += nestedOffset[1];
                }
                // The WebView scrolls from the corrected event after the parent has taken its
                // share.
                returnValue = super.onTouchEvent(motionEvent);

                // The leftover deltaY is reported as unconsumed, and any resulting shift of this
                // view is applied to the event, scrollOffset and lastTouchY in the same way as
                // above.
                if (dispatchNestedScroll(0, nestedOffset[1], 0, deltaY, nestedOffset)) {
                    motionEvent.offsetLocation(0, nestedOffset[1]);
                    scrollOffset += nestedOffset[1];
                    lastTouchY -= nestedOffset[1];
                }
                break;
        }
        // The copy made by obtain is recycled here; the original event is left to the caller.
        motionEvent.recycle();

        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // scrollingChildHelper is assigned only after super returns, so a call made during the
        // superclass constructor finds it null; in that case the catch logs instead of throwing.
        try {
            scrollingChildHelper.setNestedScrollingEnabled(enabled);
        } catch (Exception e) {
            Logger.debug("setNestedScrollingEnabled>>>" + e.getMessage());
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
