/*
 * Shows a two-level job list in a dialog and reports the group and child positions the user taps.
 * The constructor inflates dialog_job and sets the title. It then hands the caller's group and
 * child lists to an ExpandableAdapter, together with the job group and child currently stored in
 * ProfileInfoPreference. Tapping a child calls the listener and dismisses; group taps fall through
 * to the list's own expand and collapse. Dismissal clears mView.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;

import java.util.ArrayList;

public class ExpandableDialog {
	
	
	private final static String TAG = "JobDialog";
	
	private OnJobSelection mListener = null;
	/**
	 * Stored as the caller's own list objects, not copies, so the positions the listener receives
	 * refer to those same lists.
	 */
	private ArrayList<DataInfoList> mGroupList = null;
	private ArrayList<ArrayList<DataInfoList>> mChildList = null;
	private Dialog mDialog = null;
	private View mView = null;
	
	private ExpandableListView mListView;
	
	public ExpandableDialog(final Context context, ArrayList<DataInfoList> groupList, ArrayList<ArrayList<DataInfoList>> childList, final OnJobSelection listener) {
		
		if ( context != null ) {
			
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_job, null);
			
			// setCancelable is never called here and a Dialog is cancelable by default, so a back
			// press closes it without any listener call.
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);
			
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mView = null;
				}
			});
			
			mListener = listener;
			
			TextView title = (TextView)mView.findViewById(R.id.expandable_title);
			title.setText(R.string.job);
			
			mListView = (ExpandableListView)mView.findViewById(R.id.expandable);
			
			mGroupList = groupList;
			mChildList = childList;
			
			ProfileInfoPreference mProfileInfoPreference = ProfileInfoPreference.getInstance(context);
			
			mListView.setAdapter(new ExpandableAdapter(context, mGroupList, mChildList, mProfileInfoPreference.getProfile_Job_Group(), mProfileInfoPreference.getProfile_Job_Child()));
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				// Returning false lets ExpandableListView handle the tap itself, expanding or
				// collapsing the group.
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return false;
				}
			});
			
			mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				// Reports the tapped positions, then dismisses; returning false leaves the click
				// marked as not consumed by this handler.
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					mListener.OnJobSelection(groupPosition, childPosition);
					mDialog.dismiss();
					return false;
				}
			});
			mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int groupPosition) {
				}
			});
			mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
				}
			});
		}
	}
	
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	/**
	 * Receives the tapped group position and the child's position within that group.
	 */
	public interface OnJobSelection {
		public void OnJobSelection(int group, int child);
	} 

}
