/*
 * Shows a notice that back and outside touch cannot close, in the same dialog_checkattendance
 * layout, with a title, a count line and the caller's content text, and reports the OK press. The
 * constructor calls init to inflate and build the dialog before looking up views, so a null
 * context leaves mView null and the lookups fail. show() displays it; OK calls the listener with
 * true and then dismisses, which clears mView.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.CommonUtils;

public class LikeMeResponseDialog implements View.OnClickListener {
	
	private onCheck mListener = null;
	private Dialog mDialog = null;
	private View mView = null;
	
	
	public LikeMeResponseDialog(final Context context, final String title, final String content, final onCheck listener) {
		
		init(context);
		mListener = listener;
		
		TextView mtitle = (TextView)mView.findViewById(R.id.checkattendance_title);
		mtitle.setText(title);
		
		TextView mcount = (TextView)mView.findViewById(R.id.checkattendance_count);
		// The count text is whatever CommonUtils.getHeartAdd returns for this code followed by the
		// count string resource, e.g. "3" plus the suffix.
		String count = CommonUtils.getHeartAdd(context, "CHG0006") + context.getString(R.string.count);
		mcount.setText(count);
		
		TextView mcontent = (TextView)mView.findViewById(R.id.checkattendance_content);
		mcontent.setText(content);
		
		TextView btn = (TextView)mView.findViewById(R.id.checkattendance_btn);
		btn.setOnClickListener(this);
		btn.setText(context.getString(R.string.ok));
	}
	
	private void init(final Context context) {
		
		if ( context != null ) {
			
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_checkattendance, null);
			
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mView = null;
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		
		// The OK button is the only view wired here, so the listener only ever gets true, and it
		// is called before dismiss.
		switch(view.getId()) {
			case R.id.checkattendance_btn :
				mListener.onCheck(true);
				break;
		}
		
		mDialog.dismiss();
	}
	
	/**
	 * A BadTokenException from an invalid window token is swallowed; the dialog then never appears
	 * and no callback follows.
	 */
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	public interface onCheck {
		public void onCheck(boolean isOk);
	} 

}
