package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list of ExpandableListItem rows: a tap on a row expands it to show its text, a second tap
 * collapses it again. The adapter draws each row by the item's state.
 */
public class ExpandingListView extends ListView {

	public ExpandingListView(Context context) {
		super(context);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExpandableListItem item = (ExpandableListItem) getItemAtPosition(position);
				item.setExpanded(!item.isExpanded());
				invalidateViews();
			}
		});
	}
}
