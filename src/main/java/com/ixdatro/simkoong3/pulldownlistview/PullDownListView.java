package com.ixdatro.simkoong3.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its bottom. While pulled, the list
 * follows the finger at half its speed and the listener hears the pull height. Released past the
 * header height, the list stays open by that height and onRefreshing reports which end was
 * pulled, until pullUp closes it; released short of it, the list springs back.
 */
public class PullDownListView extends FrameLayout {

	public interface OnPullHeightChangeListener {
		void onTopHeightChange(int headerHeight, int pullHeight);

		void onRefreshing(boolean isTop);

		void onBottomHeightChange(int footerHeight, int pullHeight);
	}

	private final ListView mListView;
	/** Height of the header (and footer) in px: the pull that starts a refresh. */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnPullHeightChangeListener mListener = null;

	private float mLastY;
	private boolean mDragging = false;
	private boolean mPullTop;
	private boolean mRefreshing = false;
	/** The pull in px: above 0 at the top, below 0 at the bottom. */
	private int mPull = 0;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeaderHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullHeightChangeListener(OnPullHeightChangeListener listener) {
		mListener = listener;
	}

	/** Ends the refreshing state and closes the list. */
	public void pullUp() {
		mRefreshing = false;
		setPull(0);
	}

	private boolean isAtTop() {
		View first = mListView.getChildAt(0);
		return first == null || (mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop());
	}

	private boolean isAtBottom() {
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		return last == null || (mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mDragging;
	}

	/** Starts a drag once the finger has moved past the slop, away from an end that is reached. */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				if (!mRefreshing && Math.abs(dy) > mTouchSlop && ((dy > 0 && isAtTop()) || (dy < 0 && isAtBottom()))) {
					mDragging = true;
					mPullTop = dy > 0;
					mLastY = ev.getY();
				}
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// No row took the touch (an empty list): it is followed here.
			track(ev);
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int pull = mPull + Math.round((ev.getY() - mLastY) / 2);
				mLastY = ev.getY();
				setPull(mPullTop ? Math.max(0, pull) : Math.min(0, pull));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				if (Math.abs(mPull) >= mHeaderHeight) {
					mRefreshing = true;
					setPull(mPullTop ? mHeaderHeight : -mHeaderHeight);
					if (mListener != null)
						mListener.onRefreshing(mPullTop);
				} else {
					setPull(0);
				}
				break;
		}
		return true;
	}

	private void setPull(int pull) {
		mPull = pull;
		mListView.setTranslationY(pull);
		if (mListener == null)
			return;
		if (pull >= 0)
			mListener.onTopHeightChange(mHeaderHeight, pull);
		if (pull <= 0)
			mListener.onBottomHeightChange(mHeaderHeight, -pull);
	}
}
