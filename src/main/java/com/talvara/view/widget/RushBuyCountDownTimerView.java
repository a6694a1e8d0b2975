/*
 * Shows a countdown as six single-digit text views: tens and ones of hours, minutes and seconds.
 * setTime loads the digits, and startTimer schedules CountDownTask on a java.util.Timer thread
 * once per tick interval. The task decrements the digits under the view's lock, then posts a
 * message to handler, which redraws and calls the RushBuyTimerListener on the handler's thread.
 * Message 0 means finished, 1 started and 2 one tick. When every digit would drop below zero, the
 * task stops the timer and posts 0.
 */
package com.talvara.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.util.DateTimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RushBuyCountDownTimerView extends LinearLayout
{
	private final Context context;
	/**
	 * Tick period in milliseconds, used both as the Timer period and as the delay of the start
	 * message.
	 */
	private final long tickInterval = 1000l;

	private Timer timer;
	private CountDownTask timerTask;

	/**
	 * 1 selects the layout with a background container; any other value selects the plain layout.
	 */
	private int viewType = 0;

	private int hourOneValue, hourTenValue, minOneValue, minTenValue, secOneValue, secTenValue;

	private TextView hourOneView, hourTenView, minOneView, minTenView, secOneView, secTenView;

	private LinearLayout backgroundLayout;

	private RushBuyTimerListener rushBuyListener;

	private OnTimerCreatedListener timerCreatedListener;

	private OnDetachedTimeListener detachListener;

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		readStyleAttributes(attrs);

		initViews();
	}

	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		Logger.debug("RushBuyCountDownTimerView--->>TypeId--->>", viewType + "");
		// backgroundLayout is found only for type 1, and setBackground touches it only for that
		// type.
		if (1 == viewType)
		{
			view = inflater.inflate(R.layout.rush_buy_count_down_timer_view, this);
			backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background);
		}
		else
			view = inflater.inflate(R.layout.rush_order_count_down_timer_view, this);
		hourTenView = (TextView) view.findViewById(R.id.tv_hour_ten);
		hourOneView = (TextView) view.findViewById(R.id.tv_hour_one);
		minTenView = (TextView) view.findViewById(R.id.tv_min_ten);
		minOneView = (TextView) view.findViewById(R.id.tv_min_one);
		secTenView = (TextView) view.findViewById(R.id.tv_sec_ten);
		secOneView = (TextView) view.findViewById(R.id.tv_sec_one);
	}

	private void readStyleAttributes(AttributeSet attrs)
	{
		TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.RushBuyCountDownTimerView);
		// Index 0 is the first attribute of the RushBuyCountDownTimerView styleable; 0 is used
		// when it is absent.
		viewType = styleAttr.getInteger(0, 0);
		Logger.debug("RushBuyCountDownTimerView--->>TypeId--->>", viewType + "");
		styleAttr.recycle();
	}

	public synchronized void startTimer()
	{
		// A second call does nothing until stopTimer clears timer. The first tick runs at once,
		// with delay 0, so the display drops by one second right after starting.
		if (timer == null)
		{
			timer = new Timer();
			timerTask = new CountDownTask();
			timer.schedule(timerTask, 0, tickInterval);
			if (timerCreatedListener != null)
			{
				timerCreatedListener.onTimerCreated(timer);
			}

			handler.sendEmptyMessageDelayed(1, tickInterval);
		}
	}

	public synchronized void stopTimer()
	{
		// Queued start and tick messages are removed as well, so their redraws and listener calls
		// do not arrive after stopping.
		handler.removeCallbacksAndMessages(null);
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	private synchronized void updateTimeViews(boolean finish)
	{
		// Forces every digit to 0 before drawing; the finish message uses this.
		if (finish)
		{
			hourTenValue = 0;
			hourOneValue = 0;
			minTenValue = 0;
			minOneValue = 0;
			secTenValue = 0;
			secOneValue = 0;
		}
		Logger.debug("timer", "updateTime>>>>>>>" + secOneValue);
		hourTenView.setText(String.valueOf(hourTenValue));
		hourOneView.setText(String.valueOf(hourOneValue));
		minTenView.setText(String.valueOf(minTenValue));
		minOneView.setText(String.valueOf(minOneValue));
		secTenView.setText(String.valueOf(secTenValue));
		secOneView.setText(String.valueOf(secOneValue));
	}

	// Counts the digits down once per tick, borrowing from the next digit
	public class CountDownTask extends TimerTask
	{
		@Override
		public void run()
		{
			synchronized (RushBuyCountDownTimerView.this)
			{
				// Each digit borrows from the next when it drops below 0: tens wrap to 5 and ones
				// to 9, so 01:00:00 becomes 00:59:59. From 00:00:00 the hour tens would reach -1,
				// so the finish message is sent instead of a tick.
				if (--secOneValue < 0)
				{
					secOneValue = 9;
					if (--secTenValue < 0)
					{
						secTenValue = 5;
						if (--minOneValue < 0)
						{
							minOneValue = 9;
							if (--minTenValue < 0)
							{
								minTenValue = 5;
								if (--hourOneValue < 0)
								{
									hourOneValue = 9;
									if (--hourTenValue < 0)
									{
										stopTimer();
										handler.sendEmptyMessage(0);
										return;
									}
								}
							}
						}
					}
				}
				// Views are changed only by handler, since this code runs on the Timer thread.
				handler.sendEmptyMessage(2);
			}
		}
	}

	public synchronized void setTime(long time)
	{
		// Restores the active colors in case an earlier countdown set the finished look.
		setBackground(false);
		// Expects three colon-separated fields of at least two characters each; the first two
		// characters of each become the tens and ones digits.
		String timeStr = DateTimeUtil.formatHms(time);
		String[] timeSplit = timeStr.split(":");
		hourTenValue = NumberParser.parseInt(String.valueOf(timeSplit[0].charAt(0)));
		hourOneValue = NumberParser.parseInt(String.valueOf(timeSplit[0].charAt(1)));
		minTenValue = NumberParser.parseInt(String.valueOf(timeSplit[1].charAt(0)));
		minOneValue = NumberParser.parseInt(String.valueOf(timeSplit[1].charAt(1)));
		secTenValue = NumberParser.parseInt(String.valueOf(timeSplit[2].charAt(0)));
		secOneValue = NumberParser.parseInt(String.valueOf(timeSplit[2].charAt(1)));

		updateTimeViews(false);
	}

	public void setBackground(boolean isFinish)
	{
		if (isFinish)
		{
			if (1 == viewType)
			{
				backgroundLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				hourTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				hourOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				minTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				minOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				secTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
				secOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_b1b1b1));
			}
		}
		else if (1 == viewType)
		{
			backgroundLayout.setBackgroundColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			hourTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			hourOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			minTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			minOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			secTenView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
			secOneView.setTextColor(ResourceUtil.getColor2(R.color.color_daily_deal_ffa000));
		}
	}

	public interface RushBuyTimerListener
	{
		public void onCountdownStart();

		public void onCountdownTick(int count);

		public void onCountdownFinish();
	}

	/**
	 * Created on the thread that constructs the view, so messages posted from the timer thread are
	 * handled on that thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					updateTimeViews(true);
					if (rushBuyListener != null)
						rushBuyListener.onCountdownFinish();
					break;
				case 1:
					if (rushBuyListener != null)
						rushBuyListener.onCountdownStart();
					break;
				case 2:
					updateTimeViews(false);
					if (rushBuyListener != null)
						rushBuyListener.onCountdownTick(1);
					break;
			}
		}
	};

	public void setRushBuyDownTimerListener(RushBuyTimerListener listener)
	{
		// Only the first listener is kept; later calls leave it unchanged.
		if (this.rushBuyListener == null)
			this.rushBuyListener = listener;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	public interface OnTimerCreatedListener
	{
		void onTimerCreated(Timer timer);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The timer is stopped on detach only when a detach listener is set; that listener first
		// receives the current time in milliseconds.
		if (detachListener != null)
		{
			detachListener.onDetached(System.currentTimeMillis());
			stopTimer();
		}
	}

	public void setOnFragmentDestroyListener(OnTimerCreatedListener listener)
	{
		// Same first-listener rule as setRushBuyDownTimerListener.
		if (this.timerCreatedListener == null)
			this.timerCreatedListener = listener;
	}

	public void setOnDetachedFromWindowListener(OnDetachedTimeListener listener)
	{
		this.detachListener = listener;
	}

	public interface OnDetachedTimeListener
	{
		void onDetached(long detachedTime);
	}
}
