/*
 * Asks the user to confirm an email address in a yes/no dialog that back and outside touch cannot
 * close, and reports the choice as a boolean. The constructor inflates dialog_emailcheck and
 * embeds the address between two string resources. It also wires both buttons to onClick and posts
 * a runnable that resizes the buttons once the view has a measured width. show() displays it;
 * either button calls the listener and then dismisses, which clears mView.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;

public class EmailCheckDialog implements View.OnClickListener {
	
	private OnSelection mListener = null;
	private Dialog mDialog = null;
	private View mView = null;
	
	public EmailCheckDialog(final Context context, String email, final OnSelection listener) {
		
		if ( context != null ) {
			
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_emailcheck, null);
			
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mView);
			
			mListener = listener;
			
			TextView mContent = (TextView)mView.findViewById(R.id.content);
			// The address is joined with one space on each side, content1 + " " + email + " " +
			// content2; a null email appears as the text "null" by Java string concatenation.
			String content = context.getString(R.string.emailcheck_dialog_content1) + " " + email + " " + context.getString(R.string.emailcheck_dialog_content2);
			mContent.setText(content);
			
			mView.findViewById(R.id.no).setOnClickListener(this);
			mView.findViewById(R.id.yes).setOnClickListener(this);
			
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					mView = null;
				}
			});
			
			// Posted rather than run now because the view has no measured width yet in the
			// constructor. Each button gets half the width minus half of 1dp, rounded down by
			// integer division: 600px at 3px per dp gives 300 - 1 = 299px each.
			mView.post(new Runnable() {
				
				@Override
				public void run() {
					int mWidth = mView.getMeasuredWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth/2 - DisplayUtils.pxFromDp(context, 1.0F)/2, LinearLayout.LayoutParams.MATCH_PARENT);
					mView.findViewById(R.id.no).setLayoutParams(params);
					mView.findViewById(R.id.yes).setLayoutParams(params);
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		
		// No maps to false and Yes to true; the listener is called before the dialog is dismissed.
		switch(view.getId()) {
			case R.id.no :
				mListener.onSelection(false);
				break;
			case R.id.yes :
				mListener.onSelection(true);
				break;
		}
		
		mDialog.dismiss();
	}
	
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	public interface OnSelection {
		public void onSelection(boolean isOk);
	} 

}
