package com.talvara.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talvara.bean.user.CountDownTimerBean;
import com.talvara.util.CountdownTicker;

/**
 * 订单倒计时
 * Shows the time left as HH:MM:SS, hours counted past 24. A list row binds the ticker of its
 * order to countDownTimer; ticks from any other ticker, such as one bound to this recycled view
 * earlier, are ignored.
 */
public class CountDownTimerView extends AppCompatTextView implements CountDownTimerBean.OnRefreshView {

    public CountdownTicker countDownTimer;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refresh(CountdownTicker ticker, String hours, String minutes, String seconds) {
        if (ticker == countDownTimer) {
            setText(hours + ":" + minutes + ":" + seconds);
        }
    }

    @Override
    public void refresh(CountdownTicker ticker, String days, String hours, String minutes, String seconds) {
        // Every tick also comes through the overload above, which shows the total hours.
    }
}
