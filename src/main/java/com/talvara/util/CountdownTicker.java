/*
 * Counts down with a one-second tick and turns the remaining milliseconds into zero-padded strings
 * for a listener. Each tick reports twice: once as hours, minutes and seconds, and once with whole
 * days split off. onFinish is passed straight through, and a null listener simply receives
 * nothing.
 */
package com.talvara.util;

import android.os.CountDownTimer;

/**
 * @describe 计时器
 */

public class CountdownTicker extends CountDownTimer {

    private int MS_PER_SECOND = 1000;
    private int MS_PER_MINUTE = MS_PER_SECOND * 60;
    private int MS_PER_HOUR = MS_PER_MINUTE * 60;
    private CountdownListener listener;

    public CountdownTicker(long startTimeInFuture, CountdownListener countdownListener) {
        super(startTimeInFuture, 1000);
        listener = countdownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //将总毫秒数解析成时分秒
        long hours = millisUntilFinished / MS_PER_HOUR;
        // Integer division truncates, so 1500 ms left shows as 00:00:01.
        long minutes = (millisUntilFinished - hours * MS_PER_HOUR) / MS_PER_MINUTE;
        long seconds = (millisUntilFinished - hours * MS_PER_HOUR - minutes * MS_PER_MINUTE) / MS_PER_SECOND;


        String sHour = padTwoDigits(hours);
        String sMinute = padTwoDigits(minutes);
        String sSecond = padTwoDigits(seconds);


        if (listener != null) {
            listener.refresh(sHour, sMinute, sSecond);

            // For 90,061,000 ms the first call gets ("25", "01", "01"); then day is 1 and the hour
            // becomes "01".
            long day = hours / 24;
            sHour = padTwoDigits(hours % 24);

            listener.refresh(day + "", sHour, sMinute, sSecond);
        }
    }

    private String padTwoDigits(long num) {
        // Values of 10 or more are left as they are, so 100 hours stays "100".
        return num >= 10 ? String.valueOf(num) : "0" + num;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface CountdownListener {
        void refresh(String h, String m, String s);

        void refresh(String day, String h, String m, String s);

        void onFinish();
    }
}
