/*
 * Offers a choice of payment type in a dialog that back and outside touch cannot close, and
 * returns the chosen type as a localized label string. init inflates dialog_paytype2 and builds
 * the dialog, keeping the context for later string lookups. The constructor then wires the card,
 * gift, Google and cancel buttons to onClick. Each pick calls the listener and then dismisses,
 * while cancel only dismisses.
 */
package com.ixdatro.simkoong3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixdatro.simkoong3.R;

public class PayType2Dialog implements View.OnClickListener {
	
	private onPayType2 mListener = null;
	private Dialog mDialog = null;
	private View mView = null;
	/**
	 * Held so onClick can resolve the label strings after construction.
	 */
	private Context mContext;
	
	public PayType2Dialog(final Context context, final onPayType2 listener) {
		
		init(context);
		mListener = listener;
		
		mView.findViewById(R.id.paytype2_card).setOnClickListener(this);
		mView.findViewById(R.id.paytype2_gift).setOnClickListener(this);
		mView.findViewById(R.id.paytype2_google).setOnClickListener(this);
		mView.findViewById(R.id.paytype2_cancel).setOnClickListener(this);
	}
	
	private void init(final Context context) {
		
		if ( context != null ) {
			
			mContext = context;
			mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_paytype2, null);
			
			mDialog = new Dialog(mContext);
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
		
		// The result is display text from resources, so callers compare it against the same
		// pay_google, pay_card or pay_gift strings rather than fixed literals.
		switch(view.getId()) {
			case R.id.paytype2_google :
				mListener.onPayType2(mContext.getString(R.string.pay_google));
				break;
			case R.id.paytype2_card :
				mListener.onPayType2(mContext.getString(R.string.pay_card));
				break;
			case R.id.paytype2_gift :
				mListener.onPayType2(mContext.getString(R.string.pay_gift));
				break;
		}
		
		// Cancel matches no case and comes straight here, closing the dialog with no listener
		// call.
		mDialog.dismiss();
	}
	
	public void show() {
		try{
			mDialog.show();
		} catch(WindowManager.BadTokenException e) {
			
		}
	}
	
	public interface onPayType2 {
		public void onPayType2(String result);
	} 

}
