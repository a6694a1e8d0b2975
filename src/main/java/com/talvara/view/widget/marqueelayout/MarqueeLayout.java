package com.talvara.view.widget.marqueelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time and, once started, scrolls the next page up into view
 * every 3000 ms, going back to the first after the last. A single page never moves. Each page is
 * inflated and bound once, in setAdapter.
 */
public class MarqueeLayout extends FrameLayout {

    private static final long SWITCH_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private final List<View> pages = new ArrayList<>();
    private int currentPage = 0;
    /**
     * True once start() has run; resume() only restarts a marquee that was started. paused is
     * true between pause() and resume() or start().
     */
    private boolean started = false;
    private boolean paused = false;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pages with the adapter's and shows the first one.
     */
    public void setAdapter(MarqueeJoinAdapter adapter) {
        stopSwitching();
        removeAllViews();
        pages.clear();
        currentPage = 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.bindItem(page, i, adapter.getItem(i));
            page.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
            pages.add(page);
            addView(page);
        }
        if (started && !paused) {
            startSwitching();
        }
    }

    public void start() {
        started = true;
        paused = false;
        startSwitching();
    }

    public void pause() {
        paused = true;
        stopSwitching();
    }

    public void resume() {
        paused = false;
        if (started) {
            startSwitching();
        }
    }

    private void startSwitching() {
        stopSwitching();
        if (pages.size() > 1) {
            postDelayed(switchRunnable, SWITCH_INTERVAL);
        }
    }

    private void stopSwitching() {
        removeCallbacks(switchRunnable);
    }

    /**
     * The current page slides up and out while the next one slides in from below.
     */
    private void showNextPage() {
        final View current = pages.get(currentPage);
        currentPage = (currentPage + 1) % pages.size();
        View next = pages.get(currentPage);
        int distance = getHeight();
        current.animate().cancel();
        next.animate().cancel();
        next.setTranslationY(distance);
        next.setVisibility(VISIBLE);
        next.animate().translationY(0).setDuration(ANIM_DURATION).start();
        current.animate().translationY(-distance).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                current.setVisibility(INVISIBLE);
                current.setTranslationY(0);
            }
        }).start();
    }
}
