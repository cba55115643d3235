/*
 * Repeats a toast through a main-thread handler every three seconds until an end time passes or
 * hide is called. show and hide set mShowing and mEndTime, and the runnable checks both each time
 * it runs.
 */
package com.welrono.dialer.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Keeps a toast on screen longer than Toast allows by showing it again before it fades.
 */
public class LongToast {

	private static final long SHOW_AGAIN_MILLIS = 3000;

	private final Toast mToast;
	private final Handler mHandler;
	private long mEndTime;
	private boolean mShowing = false;

	private final Runnable mShow = new Runnable() {
		public void run() {
			if (!mShowing) {
				return;
			}
			// Example: show(10000) at uptime 1000 sets the end to 11000. The toast is shown at
			// 1000, 4000, 7000 and 10000, and the run at 13000 hides it. An end of -1 skips this
			// test.
			if (mEndTime >= 0 && SystemClock.uptimeMillis() >= mEndTime) {
				hide();
				return;
			}
			mToast.show();
			mHandler.postDelayed(this, SHOW_AGAIN_MILLIS);
		}
	};

	public LongToast(Context context, Toast toast) {
		mToast = toast;
		// Posting through the main looper keeps the toast calls on the UI thread, whichever thread
		// calls show.
		mHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Shows the toast for the given milliseconds; -1 keeps it until hide() is called.
	 */
	public void show(int duration) {
		mEndTime = duration < 0 ? -1 : SystemClock.uptimeMillis() + duration;
		mShowing = true;
		// Removing any pending run first stops a second show from starting another repeat chain.
		mHandler.removeCallbacks(mShow);
		mHandler.post(mShow);
	}

	public void hide() {
		mShowing = false;
		mHandler.removeCallbacks(mShow);
		mToast.cancel();
	}
}
