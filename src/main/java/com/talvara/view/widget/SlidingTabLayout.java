package com.talvara.view.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * A TabLayout whose indicator can also be driven by hand from a pager's scroll progress.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the indicator (and the strip's scroll) to position plus the fraction positionOffset of
     * the way to the next tab, leaving the selected tab as it is.
     */
    public void onPageScrolled(int position, float positionOffset) {
        setScrollPosition(position, positionOffset, false);
    }
}
