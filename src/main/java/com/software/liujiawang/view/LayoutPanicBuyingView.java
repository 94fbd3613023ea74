/*
 * Builds hour, minute and second boxes separated by colons in code, and counts down against
 * SystemClock.elapsedRealtime. setTime stores the end time and posts tick, and each tick
 * recomputes the remaining seconds from the clock instead of subtracting one, so delays in the
 * message queue do not add up. Both setTime and detaching remove pending ticks, so only one chain
 * runs at a time.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.R;

import java.util.Locale;

/**
 * 抢购倒计时：时:分:秒，设置剩余秒数后自己每秒刷新，到0为止
 */
public class LayoutPanicBuyingView extends LinearLayout {
	private TextView tv_hour, tv_minute, tv_second;
	/** 倒计时结束的时刻（SystemClock.elapsedRealtime） */
	private long endTime;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Rounds up: 1,500 ms left shows 2 s, and any time at or past the end gives 0 or less,
			// which shows 00 and stops the chain.
			long remaining = (endTime - SystemClock.elapsedRealtime() + 999) / 1000;
			showTime(remaining);
			if (remaining > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public LayoutPanicBuyingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		tv_hour = addNumber(context);
		addColon(context);
		tv_minute = addNumber(context);
		addColon(context);
		tv_second = addNumber(context);
		showTime(0);
	}

	private TextView addNumber(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(getResources().getColor(R.color.TextColorBlack));
		tv.setTextSize(12);
		// 2 dp of horizontal padding, converted to pixels.
		int p = (int) (2 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, 0, p, 0);
		addView(tv);
		return tv;
	}

	private void addColon(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(getResources().getColor(R.color.TextColorBlack));
		tv.setTextSize(12);
		tv.setText(":");
		addView(tv);
	}

	private void showTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours are not capped at 24, so 90,000 seconds shows 25:00:00.
		tv_hour.setText(String.format(Locale.US, "%02d", seconds / 3600));
		tv_minute.setText(String.format(Locale.US, "%02d", seconds % 3600 / 60));
		tv_second.setText(String.format(Locale.US, "%02d", seconds % 60));
	}

	/**
	 * 设置剩余时间（秒）并开始倒计时
	 */
	public void setTime(long remainingTime) {
		removeCallbacks(tick);
		endTime = SystemClock.elapsedRealtime() + remainingTime * 1000;
		showTime(remainingTime);
		if (remainingTime > 0) {
			// The first tick comes one second later, because showTime has already drawn the
			// starting value.
			postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(tick);
	}
}
