package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its handler where the scroll stands: message 1 once the bottom of the
 * content (where the rating section is) comes into view, message 0 once it leaves the view again.
 * Each change is sent once.
 */
public class IxdatroScrollview extends ScrollView {

	private Handler mHandler = null;
	private int mLastWhat = -1;

	public IxdatroScrollview(Context context) {
		super(context);
	}

	public IxdatroScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IxdatroScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mHandler == null || getChildCount() == 0)
			return;
		int what = t + getHeight() >= getChildAt(0).getBottom() ? 1 : 0;
		if (what != mLastWhat) {
			mLastWhat = what;
			mHandler.sendEmptyMessage(what);
		}
	}
}
