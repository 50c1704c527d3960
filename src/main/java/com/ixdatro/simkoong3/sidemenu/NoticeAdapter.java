/*
 * Binds notice items to list rows: each row shows the item's title and sub line, and its text only
 * while the item is expanded. Whatever flips an item's expanded flag (ExpandingListView does so on
 * a tap and then redraws) changes what getView draws next time, both the text's visibility and the
 * row height.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.ExpandableListItem;

import java.util.List;

/**
 * Rows of the notice list: the title and the date, and the content below them when the row is
 * expanded. A collapsed row has the item's collapsed height.
 */
public class NoticeAdapter extends ArrayAdapter<ExpandableListItem> {

    /**
     * Layout inflated for new rows; it must hold notice_title, notice_sub and notice_text, or the
     * lookups below return null and the text calls fail.
     */
    private final int mLayoutId;

    public NoticeAdapter(Context context, int layoutId, List<ExpandableListItem> items) {
        super(context, layoutId, items);
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the last item left on it, so every field below, visibility
        // and height included, is set on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);

        ExpandableListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.notice_sub)).setText(item.getSub());
        TextView text = (TextView) convertView.findViewById(R.id.notice_text);
        text.setText(item.getText());
        text.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
        // Fresh params each time: an expanded row wraps its content, a collapsed one is fixed at
        // the item's px height (e.g. 120) whatever its title needs.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                item.isExpanded() ? AbsListView.LayoutParams.WRAP_CONTENT : item.getCollapsedHeight()));
        return convertView;
    }
}
