package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the AdPOPcorn coupon box dialog (an ad service, not rebuilt here). e_2 imports it
 * nested in APDialogCreator, so as in the SDK its class is named APDialogCreator$CouponBoxDialog.
 */
public class APDialogCreator {

	public static class CouponBoxDialog extends Dialog {

		public CouponBoxDialog(Context context) {
			super(context);
		}
	}
}
