/*
 * Broadcast receiver that passes the Play Store install-referrer broadcast on to the IgawReceiver
 * and the Google Analytics CampaignTrackingReceiver, and ignores every other action.
 */
package com.ixdatro.simkoong3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.igaworks.IgawReceiver;

public class IxdatroReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogFunc.e("IxdatroReceiver", "onReceive");
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			// Forward the install referrer to each tracking SDK
			new IgawReceiver().onReceive(context, intent);

			new CampaignTrackingReceiver().onReceive(context, intent);
		}
	}
}
