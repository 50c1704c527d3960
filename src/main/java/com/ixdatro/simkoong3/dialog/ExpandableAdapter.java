/*
 * Feeds a two-level list to an ExpandableListView straight from the lists it is given. It holds
 * those lists without copying them, so changes the caller makes to them show at the next redraw.
 * Rows are inflated only when convertView is null and are reused otherwise, and positions serve as
 * ids. The two selected code ids are fixed in the constructor, and nothing here changes them
 * afterwards.
 */
package com.ixdatro.simkoong3.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;

import java.util.ArrayList;

/**
 * Job groups and, under each, its jobs (children.get(i) belongs to groups.get(i)). Rows show the
 * code names; the job whose group and child code ids are the given ones is checked.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<DataInfoList> mGroupList;
    private ArrayList<ArrayList<DataInfoList>> mChildList;
    private String mGroupId;
    private String mChildId;

    public ExpandableAdapter(Context context, ArrayList<DataInfoList> groupList, ArrayList<ArrayList<DataInfoList>> childList, String groupId, String childId) {
        mLayoutInflater = LayoutInflater.from(context);
        mGroupList = groupList;
        mChildList = childList;
        mGroupId = groupId;
        mChildId = childId;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // mChildList needs an entry for every group index; a shorter list makes get throw
        // IndexOutOfBoundsException when that group is counted or expanded.
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift when a list is reordered; hasStableIds reports
        // false to match, and child ids repeat from one group to the next.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The root of item_expandable_group must be a TextView, because the row is cast to one
        // below.
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.item_expandable_group, parent, false);
        ((TextView) convertView).setText(mGroupList.get(groupPosition).getCodeNm());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.item_expandable_child, parent, false);
        DataInfoList child = mChildList.get(groupPosition).get(childPosition);
        CheckedTextView text = (CheckedTextView) convertView;
        text.setText(child.getCodeNm());
        // setChecked runs on every bind, so a reused row drops a check left from its last use.
        // Both ids must match, so a child with the selected code id under another group stays
        // unchecked. mGroupId and mChildId must be non-null, or equals throws.
        text.setChecked(mGroupId.equals(mGroupList.get(groupPosition).getCodeId()) && mChildId.equals(child.getCodeId()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
