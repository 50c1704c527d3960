package com.ixdatro.simkoong3.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.ixdatro.simkoong3.R;

/**
 * "Press back again to quit": the first back press shows a toast, a second one within 2 s finishes
 * the activity.
 */
public class BackPressCloseHandler {

	private static final long INTERVAL_MS = 2000;

	private final Activity mActivity;
	private long mBackKeyPressedTime = 0;
	private Toast mToast = null;

	public BackPressCloseHandler(Activity activity) {
		mActivity = activity;
	}

	public void onBackPressed() {
		long now = SystemClock.elapsedRealtime();
		if (mToast != null && now <= mBackKeyPressedTime + INTERVAL_MS) {
			mToast.cancel();
			mActivity.finish();
			return;
		}
		mBackKeyPressedTime = now;
		mToast = Toast.makeText(mActivity, R.string.backpress_close_toast, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
