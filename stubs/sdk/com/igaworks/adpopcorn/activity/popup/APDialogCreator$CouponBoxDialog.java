package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the AdPOPcorn coupon box dialog (an ad service, not rebuilt here). e_2 imports it
 * by its binary name, so it is a top-level class literally named APDialogCreator$CouponBoxDialog.
 */
public class APDialogCreator$CouponBoxDialog extends Dialog {

	public APDialogCreator$CouponBoxDialog(Context context) {
		super(context);
	}
}
