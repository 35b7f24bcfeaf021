/*
 * TextView that counts down a 60-second resend wait in one-second steps, disabling itself while it
 * ticks and showing the seconds left. It stores the start time in UserPreferences under
 * START_TIME, so a new instance can resume the remaining wait. startCount must run before
 * stopCount, which cancels the timer that startCount created.
 */
package com.zt.publicmodule.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zt.publicmodule.core.util.UserPreferences;

@SuppressLint("AppCompatCustomView")
public class CountDownTextView extends TextView {
	private VerifyCountDownTimer mCountDownTimer;
	public static final String START_TIME = "current_time";
	private boolean mIsFirstTimeTick = false;
	public static final long START_TIME_DEFAULT = -1;
	private Context mContext;
	private static final long TIME_TO_COUNT = 60 * 1000;
	private static final long COUNT_INTERVAL = 1 * 1000;

	public CountDownTextView(Context context) {
		super(context);
		mContext = context;
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public long getLastStartTime() {
		return UserPreferences.getInstance().getLong(START_TIME,
				START_TIME_DEFAULT);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * Example: a start stored 20,000 ms ago gives 60,000 - 20,000 = 40,000 ms left. A negative
	 * value, or one older than 60 s, restarts the full minute and marks the next tick to record a
	 * fresh start. This includes the 0 written on finish, since now minus 0 exceeds the minute.
	 */
	public void startCount() {
		long startTime = UserPreferences.getInstance().getLong(START_TIME,
				START_TIME_DEFAULT);
		long mTimeToCount;
		if (startTime < 0) {
			mIsFirstTimeTick = true;
			mTimeToCount = TIME_TO_COUNT;
		} else {
			long currentTime = System.currentTimeMillis();
			mTimeToCount = TIME_TO_COUNT - (currentTime - startTime);
		}
		if (mTimeToCount < 0) {
			mIsFirstTimeTick = true;
			mTimeToCount = TIME_TO_COUNT;
		}
		mCountDownTimer = new VerifyCountDownTimer(mTimeToCount, COUNT_INTERVAL);
		mCountDownTimer.setListener(new VerifyCountDownTimer.Listener() {

			@Override
			public void onFinish() {
				mIsFirstTimeTick = true;
				setEnabled(true);
				setText("重新发送");
				UserPreferences.getInstance().putLong(START_TIME, 0L);
			}

			@Override
			public void onTick(String time) {
				if (CountDownTextView.this.isEnabled()) {
					setEnabled(false);
				}
				// The start time is saved on the first tick only, so a resumed countdown keeps its
				// original start.
				if (mIsFirstTimeTick) {
					UserPreferences.getInstance().putLong(START_TIME,
							System.currentTimeMillis());
					mIsFirstTimeTick = false;
				}
				
				mContext.getResources();

				String text = String.format("重新发送（%1$s 秒）", time);
				CountDownTextView.this.setText(text);
			}

		});
		mCountDownTimer.start();
	}

	public void stopCount() {

		mCountDownTimer.cancel();
		
	}

}
