/*
 * Compound LinearLayout that inflates a countdown layout and fills its day, hour, minute and
 * second text views from CountDownTimerBean.OnRefreshView callbacks. A tick is shown only when the
 * reporting CountdownTicker is the same object as currentTimer, so the owner must set that field
 * before the view changes. The four-argument refresh is empty, so only the overload that carries a
 * day value updates the display.
 */
package com.talvara.moudel.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.user.CountDownTimerBean;
import com.talvara.util.CountdownTicker;
import com.fenvatec.library.util.StringUtil;

public class SecondKillView extends LinearLayout implements CountDownTimerBean.OnRefreshView {
    public SecondKillView(Context context) {
        super(context);
        initViews();
    }

    public SecondKillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SecondKillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor. It must run before any refresh, because refresh writes to the
     * four TextViews looked up here.
     */
    void initViews() {
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.view_second_kill, this);
        dayView = (TextView) findViewById(R.id.tv_remain_day);
        hourView = (TextView) findViewById(R.id.tv_hour);
        minuteView = (TextView) findViewById(R.id.tv_min);
        secondView = (TextView) findViewById(R.id.tv_sec);
    }

    TextView dayView;
    TextView hourView;
    TextView minuteView;
    TextView secondView;

    @Override
    public void refresh(final CountdownTicker countdownTicker, final String day, final String first, final String middle, final String last) {
        // Identity comparison: ticks from any ticker other than currentTimer are dropped without
        // touching the views.
        if (countdownTicker==currentTimer) {
            // The day string must parse as an integer, or parseInt throws NumberFormatException.
            // For example, "2" shows 2 followed by the remain_day string, while "0" or an empty
            // value hides the day view.
            if (StringUtil.isNotNullOrNull(day) && Integer.parseInt(day) > 0) {
                dayView.setVisibility(VISIBLE);
                dayView.setText(day + getContext().getResources().getString(R.string.remain_day));
            } else {
                dayView.setVisibility(GONE);
            }
            // right-to-left layouts show the time parts in reverse order
            if (MyApplication.getInstance().isArabic()){
                hourView.setText(last);
                minuteView.setText(middle);
                secondView.setText(first);
            } else {
                hourView.setText(first);
                minuteView.setText(middle);
                secondView.setText(last);
            }
        }
    }

    /**
     * Ticks delivered through this overload change nothing on screen.
     */
    @Override
    public void refresh(CountdownTicker countdownTicker, String hours, String minutes, String seconds) {

    }

    /**
     * The ticker this view follows; refresh compares against it by reference.
     */
    public CountdownTicker currentTimer;
}
