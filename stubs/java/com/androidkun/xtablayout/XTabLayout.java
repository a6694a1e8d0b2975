// Stand-in for XTabLayout (com.androidkun.xtablayout), which no registry serves here: a scrolling
// strip with one tab per page title of a ViewPager; a tapped tab selects its page, and the selected
// page's tab is underlined.
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XTabLayout extends HorizontalScrollView {

    /**
     * Fixed text and underline colours; the library takes these from its xTab styling attributes
     * in XML, which this stub never reads, as the attribute set goes only to HorizontalScrollView.
     */
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int NORMAL_COLOR = 0xFF888888;

    private final TabStrip strip;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private int selected = -1;

    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows a tab for each page of the pager's adapter, keeps the tabs in step with the adapter's
     * changes and with the current page, and turns to a tab's page when it is tapped.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagesObserver);
        }
        this.viewPager = viewPager;
        pagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(pagesObserver);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        populateTabs();
    }

    private void populateTabs() {
        strip.removeAllViews();
        selected = -1;
        int count = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        int pad = dp(12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = pagerAdapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                    selectTab(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            selectTab(viewPager != null ? Math.min(viewPager.getCurrentItem(), count - 1) : 0);
        }
    }

    private void selectTab(int position) {
        if (position < 0 || position >= strip.getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            boolean isSelected = i == position;
            tab.setSelected(isSelected);
            tab.setTextColor(isSelected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        }
        strip.invalidate();
        final View tab = strip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The row of tabs; draws the line under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(SELECTED_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (selected >= 0 && selected < getChildCount()) {
                View tab = getChildAt(selected);
                canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), paint);
            }
        }
    }
}
