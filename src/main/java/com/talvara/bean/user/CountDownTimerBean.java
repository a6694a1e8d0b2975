/*
 * Owns a CountdownTicker that starts as soon as the bean is built and passes each tick's time
 * parts to an optional view callback. Ticks that arrive before zafulCountDownTimerView is assigned
 * are dropped. Exceptions thrown by the view are caught and printed, so they never reach the
 * ticker.
 */
package com.talvara.bean.user;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.fenvatec.library.bean.base.BaseBean;
import com.talvara.util.CountdownTicker;

@SuppressLint("ParcelCreator")
public class CountDownTimerBean extends BaseBean implements CountdownTicker.CountdownListener{

    public interface OnRefreshView {
        void refresh(CountdownTicker ticker, String hours, String minutes, String seconds);

        void refresh(CountdownTicker ticker, String days, String hours, String minutes, String seconds);
    }

    public OnRefreshView zafulCountDownTimerView;
    public CountdownTicker zafulCountDownTimer;
    public long time;

    public CountDownTimerBean(long time) {
        // Counting begins here; the time argument goes only to the ticker and is not stored in the
        // time field.
        zafulCountDownTimer = new CountdownTicker(time, this);
        zafulCountDownTimer.start();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // do nothing
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onFinish() {
        if (zafulCountDownTimerView != null) {
            try {
                zafulCountDownTimerView.refresh(zafulCountDownTimer, "00", "00", "00");
                // On finish both refresh forms are sent, so a view using either one shows zeros;
                // the day slot gets an empty string rather than "00".
                zafulCountDownTimerView.refresh(zafulCountDownTimer, "", "00", "00", "00");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(String hours, String minutes, String seconds) {
        if (zafulCountDownTimerView != null) {
            try {
                zafulCountDownTimerView.refresh(zafulCountDownTimer, hours, minutes, seconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(String day, String hours, String minutes, String seconds) {
        if (zafulCountDownTimerView != null) {
            try {
                zafulCountDownTimerView.refresh(zafulCountDownTimer, day, hours, minutes,seconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ticker started in the constructor stops only through this method; a null ticker is
     * skipped.
     */
    public void cancel() {
        if (zafulCountDownTimer != null) {
            try {
                zafulCountDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
