package com.ixdatro.simkoong3.utils;

/**
 * One row of an ExpandingListView: a title and a sub line, and the text that shows when the row
 * is expanded. collapsedHeight is the row's height in px while collapsed.
 */
public class ExpandableListItem {

	private final String mTitle;
	private final String mSub;
	private final String mText;
	private final int mCollapsedHeight;
	private boolean mExpanded = false;

	public ExpandableListItem(String title, String sub, String text, int collapsedHeight) {
		mTitle = title;
		mSub = sub;
		mText = text;
		mCollapsedHeight = collapsedHeight;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSub() {
		return mSub;
	}

	public String getText() {
		return mText;
	}

	public int getCollapsedHeight() {
		return mCollapsedHeight;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}
}
