/*
 * Shows the hours:minutes:seconds left until mEndTime. The remaining time is end minus server time
 * minus the realtime elapsed since setEndTime, so the device's wall clock is never consulted.
 * setServerTime and setTimeBuyFlag must be called before setEndTime, because setEndTime records
 * the base and runs the first tick at once. The ticker reposts itself every second only while the
 * flag is set and time remains.
 */
package com.jalravex.henanyupinhui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 限时抢购倒计时：显示服务器时间到结束时间还剩的 时:分:秒，每秒走一次。
 * 时间为毫秒(TimeUtil.getTime)。
 */
public class TimeView extends TextView {
	private boolean mTimeBuyFlag;	// 限时抢购时倒计时才走
	private long mServerTime;		// 服务器当前时间
	private long mEndTime;			// 结束时间
	private long mBaseTime;		// 设结束时间时的本机时间

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Example: end 10,000,000, server 6,400,000 and 1,000 ms elapsed leave 3,599,000 ms,
			// which shows as 00:59:59.
			long left = mEndTime - mServerTime - (SystemClock.elapsedRealtime() - mBaseTime);
			if (left < 0) {
				left = 0;
			}
			long s = left / 1000;
			// Hours are not wrapped at 24, so a two-day wait shows 48:00:00.
			setText(String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			// Removing the pending tick first keeps at most one queued when setEndTime runs the
			// ticker again.
			removeCallbacks(this);
			if (mTimeBuyFlag && left > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeBuyFlag(boolean flag) {
		mTimeBuyFlag = flag;
	}

	public void setServerTime(long time) {
		mServerTime = time;
	}

	public void setEndTime(long time) {
		mEndTime = time;
		mBaseTime = SystemClock.elapsedRealtime();
		mTicker.run();
	}
}
