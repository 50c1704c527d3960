/*
 * Pops up a titled list of blood types through BloodListAdapter with the given index checked, and
 * hands the index of the tapped row to OnStringSelection before closing.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;

import java.util.ArrayList;

public class BloodListDialog {

	/** 콜백 리스너 */
	private OnStringSelection mListener = null;

	private Dialog mDialog = null;
	private View mView = null;

	private ListView mList = null;

	/**
	 * title is a string resource id, not text; position is the preselected index passed on to the
	 * adapter.
	 */
	public BloodListDialog(final Context context, int title,  final ArrayList<String> bloodList, int position, OnStringSelection listener) {

		if (context != null) {
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_stringlist, null);
			mList = (ListView) mView.findViewById(R.id.stringlist);
			TextView mtitle = (TextView) mView.findViewById(R.id.stringlist_title);

			mtitle.setText(title);
			// Cancelable is not turned off here, so the back key can close this dialog without
			// calling the listener.
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					mView = null;
				}
			});

			mListener = listener;

			
			BloodListAdapter adapter = new BloodListAdapter(context, bloodList, position);
			mList.setAdapter(adapter);
			
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					mListener.OnStringSelection(position);
					mDialog.dismiss();
				}
			});
		}
	}
	public void show() {
		try {
			mDialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}
	public interface OnStringSelection {
		public void OnStringSelection(int position);
	}

}
