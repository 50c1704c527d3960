/*
 * Collects the current password, a new password and its confirmation, checks them locally and
 * hands the old and new values to the listener only when every check passes. The constructor
 * inflates dialog_passwordchange, caches the three fields with their background and error-marker
 * views, and switches each field's background on focus. It also wires OK and Cancel and posts a
 * button resize. onClick runs the checks in order and stops at the first failure, leaving the
 * dialog open with one marker shown. Back and outside touch cannot close it, so only a successful
 * OK or Cancel does.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

public class PasswordChangeDialog implements View.OnClickListener {
	
	private final String TAG = "PasswordChangeDialog";
	
	private onPassword mListener = null;
	private Dialog mDialog = null;
	private View mView = null;
	/**
	 * Kept for the UserInfoPreference lookup in onClick, which runs after the constructor has
	 * returned.
	 */
	private Context mContext = null;
	
	private EditText oldPassword, newPassword, checkPassword;
	/**
	 * Background images behind each field, switched between red and gray outlines as focus moves.
	 */
	private ImageView oldPasswordBack, newPasswordBack, checkPasswordBack;
	/**
	 * Error markers, one per field; onClick hides all three before each check run and then shows
	 * at most one.
	 */
	private LinearLayout oldPasswordImg, newPasswordImg, checkPasswordImg;
	
	public PasswordChangeDialog(final Context context, final onPassword listener) {
		
		if ( context != null ) {
			
			mContext = context;
			mListener = listener;
			
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_passwordchange, null);
			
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
			
			oldPassword = (EditText)mView.findViewById(R.id.old_password);
			newPassword = (EditText)mView.findViewById(R.id.new_password);
			checkPassword = (EditText)mView.findViewById(R.id.check_password);
			
			oldPasswordBack = (ImageView)mView.findViewById(R.id.old_password_back);
			newPasswordBack = (ImageView)mView.findViewById(R.id.new_password_back);
			checkPasswordBack = (ImageView)mView.findViewById(R.id.check_password_back);
			
			oldPasswordImg = (LinearLayout)mView.findViewById(R.id.old_password_img);
			newPasswordImg = (LinearLayout)mView.findViewById(R.id.new_password_img);
			checkPasswordImg = (LinearLayout)mView.findViewById(R.id.check_password_img);
			
			// The focused field gets the red outline and goes back to gray on losing focus, so
			// only the field that has focus is red.
			oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					if ( hasFocus )  oldPasswordBack.setBackgroundResource(R.drawable.red_line_filed);
					else oldPasswordBack.setBackgroundResource(R.drawable.gray_line_filed);
				}
			});
			
			newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					if ( hasFocus )  newPasswordBack.setBackgroundResource(R.drawable.red_line_filed);
					else newPasswordBack.setBackgroundResource(R.drawable.gray_line_filed);
				}
			});
			
			checkPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					if ( hasFocus )  checkPasswordBack.setBackgroundResource(R.drawable.red_line_filed);
					else checkPasswordBack.setBackgroundResource(R.drawable.gray_line_filed);
				}
			});
			
			mView.findViewById(R.id.ok).setOnClickListener(this);
			mView.findViewById(R.id.cancel).setOnClickListener(this);
			
			
			// Runs later because the measured width is still 0 during construction; OK and Cancel
			// each get half the width minus half of 1dp, rounded down by integer division.
			mView.post(new Runnable() {
				
				@Override
				public void run() {
					int mWidth = mView.getMeasuredWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth/2 - DisplayUtils.pxFromDp(context, 1.0F)/2, LinearLayout.LayoutParams.MATCH_PARENT);
					mView.findViewById(R.id.ok).setLayoutParams(params);
					mView.findViewById(R.id.cancel).setLayoutParams(params);
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
			case R.id.ok:
				String oldPass = oldPassword.getText().toString();
				String newPass = newPassword.getText().toString();
				String checkPass = checkPassword.getText().toString();
				// Only the three lengths are logged, not the entered text.
				LogFunc.e(TAG, "oldPass length : " + oldPass.length() + ", newPassword length : " + newPass.length() + ", checkPass length : " + checkPass.length());
				
				// Markers from an earlier failed attempt are cleared so only the current failure
				// is shown.
				oldPasswordImg.setVisibility(View.GONE);
				newPasswordImg.setVisibility(View.GONE);
				checkPasswordImg.setVisibility(View.GONE);
				
				// The old password must equal the value stored in UserInfoPreference exactly, case
				// included; a mismatch marks the old field.
				if ( !UserInfoPreference.getInstance(mContext).getPassword().equals(oldPass)) {
					oldPasswordImg.setVisibility(View.VISIBLE);
					return;
				}
				
				// Lengths below 4 fail: "abc" is rejected and "abcd" passes.
				if (TextUtils.isEmpty(oldPass) || oldPass.length() < 4) {
					oldPasswordImg.setVisibility(View.VISIBLE);
					return;
				}
				
				// Same 4-character minimum for the new password, marked on the new field.
				if (TextUtils.isEmpty(newPass) || newPass.length() < 4) {
					newPasswordImg.setVisibility(View.VISIBLE);
					return;
				}
				
				// The confirmation must match the new password exactly; a mismatch marks the
				// confirmation field.
				if (!newPass.equals(checkPass)) {
					checkPasswordImg.setVisibility(View.VISIBLE);
					return;
				}
				
				// Reached only when the new password and confirmation match; a new password equal
				// to the old one, e.g. old "abcd" and new "abcd", is rejected on the new field.
				if ( newPass.equals(checkPass)) {
					if ( oldPass.equals(newPass)) {
						newPasswordImg.setVisibility(View.VISIBLE);
						return;
					} else {
						// The listener gets the values only after every check passes, and the
						// dialog is then dismissed; the stored password is not changed by this
						// class.
						mListener.onPassword(oldPass, newPass);
					}
				}
				
				mDialog.dismiss();
				break;
			// Cancel closes the dialog without calling the listener.
			case R.id.cancel :
				mDialog.dismiss();
				break;
		}
		
	}
	
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	public interface onPassword {
		public void onPassword(String oldPassword, String newPassword);
	} 

}
